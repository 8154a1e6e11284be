/*
 * Binds a list of recommended-app items to list rows showing an icon, title and description, and
 * opens an item's link when its row is tapped. Rows are recycled through a holder kept as the
 * row's tag. Each icon is fetched through an async image cache and tagged with its URL, so a late
 * load lands only on a row that still shows that URL. A placeholder drawable fills the icon until
 * the image arrives.
 */
package com.obretia.app.dailysentence;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obretia.app.dailysentence.model.MoreAppItem;
import com.obretia.app.dailysentence.util.AsyncImageCache;
import com.obretia.app.dailysentence.util.Logger;

import java.util.List;

public class RecommendAdapter extends ArrayAdapter<MoreAppItem>
{
    /**
     * Holds the cached child views of one row plus the link of the item it currently shows; the
     * click listener reads the link from here.
     */
    public class RecommendViewHolder
    {
        ImageView icon;
        TextView title;
        TextView desc;
        String url;

        public RecommendViewHolder()
        {
            this.url = "";
        }
    }

    private Context context;
    private AsyncImageCache imageCache;
    private List<MoreAppItem> items;
    /**
     * Searched by tag when an image finishes loading, to find the row icon that still wants that
     * image.
     */
    private ListView listView;
    /**
     * When true, icon URLs are rewritten to the "_120" gif variant.
     */
    private boolean smallImage;

    public RecommendAdapter(Activity activity, List<MoreAppItem> objects,
            ListView listView, boolean smallImage)
    {
        super(activity, 0, objects);
        this.listView = listView;
        this.imageCache = new AsyncImageCache();
        this.items = objects;
        this.context = activity;
        this.smallImage = smallImage;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final MoreAppItem moreitem = this.items.get(position);

        RecommendViewHolder viewHolder = null;

        // A new row gets its holder here. Its tag is set further down after binding, and that same
        // step also covers reused rows.
        if (convertView == null)
        {
            viewHolder = new RecommendViewHolder();

            LayoutInflater vi = ((Activity) this.getContext())
                    .getLayoutInflater();
            convertView = vi.inflate(R.layout.recommend_item, null);

            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.recommend_image_icon);
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.recommend_text_title);
            viewHolder.desc = (TextView) convertView
                    .findViewById(R.id.recommend_text_desc);
        } else
        {
            viewHolder = (RecommendViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(moreitem.getTitle());
        viewHolder.desc.setText(moreitem.getDescription());
        viewHolder.url = moreitem.getUrl();

        String thumb_url = moreitem.getIconUrl();
        // replace changes every ".gif" in the URL, so "x/icon.gif" becomes "x/icon_120.gif".
        if (this.smallImage)
        {
            thumb_url = thumb_url.replace(".gif", "_120.gif");
        }
        // The tag has to be set before the cache call, because the callback finds this view by
        // matching the same URL string.
        viewHolder.icon.setTag(thumb_url);

        Drawable drawable = this.imageCache.getDrawable(thumb_url,
                new AsyncImageCache.ImageCallback()
                {
                    @Override
                    public void onImageLoaded(Drawable imageDrawable, String imageUrl)
                    {
                        // The view is looked up again instead of captured, since the row may have
                        // been recycled for another item by the time the image arrives. In that
                        // case no view matches and the image is not set.
                        ImageView imageViewByTag = (ImageView) RecommendAdapter.this.listView
                                .findViewWithTag(imageUrl);
                        if (imageViewByTag != null)
                        {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
        // A null result means the image is not ready yet, so the placeholder shows until the
        // callback sets the real one.
        if (drawable == null)
        {
            viewHolder.icon.setImageResource(R.drawable.hj);
        } else
        {
            viewHolder.icon.setImageDrawable(drawable);
        }

        convertView.setTag(viewHolder);

        // The listener reads the holder from the clicked view instead of capturing this position,
        // so the link always follows the item currently bound to the row.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                RecommendViewHolder holderTmp = (RecommendViewHolder) v
                        .getTag();
                // the url holds a primary and a fallback link separated by '|'
                String[] recommendUrls = holderTmp.url.split("\\|", 2);
                // If starting the first link throws, for example because no app handles it, the
                // error is logged and the second link is opened instead.
                try
                {
                    Uri uri = Uri.parse(recommendUrls[0]);
                    Intent intent = new Intent("android.intent.action.VIEW",
                            uri);
                    context.startActivity(intent);
                } catch (Exception e)
                {
                    Logger.log("error", e.toString());
                    Uri uri = Uri.parse(recommendUrls[1]);
                    Intent intent = new Intent("android.intent.action.VIEW",
                            uri);
                    context.startActivity(intent);
                }
            }
        });

        return convertView;
    }
}
