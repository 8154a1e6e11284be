/*
 * Rows are inflated once and reused through a view holder kept as the row tag. Its app field is
 * refreshed on every bind, so the row's single click listener opens whichever app the row
 * currently shows. Icons come from a shared soft-reference cache. On a miss, a default icon is
 * shown and a thread downloads the icon, caches it, then posts to the main thread to set it on the
 * list's ImageView that still carries that URL tag. Cache reads and writes lock the shared map.
 */
package com.quavivik.appwall;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.appwall.utils.AppInfo;
import com.quavivik.appwall.utils.MoreAppCache;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * Lists recommended apps: icon (loaded in the background, kept in MoreAppCache's image cache), name
 * and description. Tapping a row opens its link, or its download address when the link can't be
 * opened.
 */
public class RecommendAdapter extends ArrayAdapter<AppInfo> {

	private static final String TAG = "RecommendAdapter";

	static class RecommendViewHolder {
		ImageView icon;
		TextView title;
		TextView desc;
		AppInfo app;
	}

	private Context context;
	private ListView listView;
	/**
	 * Bound to the main looper so the download threads can hand results back to the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public RecommendAdapter(Context context, List<AppInfo> objects, ListView listView) {
		super(context, 0, objects);
		this.context = context;
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.appwall_item, parent, false);
			viewHolder = new RecommendViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.appwall_item_icon);
			viewHolder.title = (TextView) convertView.findViewById(R.id.appwall_item_title);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.appwall_item_desc);
			convertView.setTag(viewHolder);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder is read at click time, so a recycled row opens its current app.
					open(((RecommendViewHolder) v.getTag()).app);
				}
			});
		} else {
			viewHolder = (RecommendViewHolder) convertView.getTag();
		}
		AppInfo app = getItem(position);
		viewHolder.app = app;
		viewHolder.title.setText(app.getAppName());
		viewHolder.desc.setText(app.getDesc());

		// the icon is tagged with its url, so a loaded image finds the row still showing it
		String iconUrl = app.getAppIcon();
		viewHolder.icon.setTag(iconUrl);
		Drawable icon = cachedIcon(iconUrl);
		if (icon != null) {
			viewHolder.icon.setImageDrawable(icon);
		} else {
			viewHolder.icon.setImageResource(R.drawable.appwall_icon_default);
			loadIcon(iconUrl);
		}
		return convertView;
	}

	private void open(AppInfo app) {
		try {
			context.startActivity(view(app.getLinkUrl()));
		} catch (Exception e) {
			Log.w(TAG, "link " + app.getLinkUrl() + ": " + e);
			context.startActivity(view(app.getDownUrl()));
		}
	}

	private static Intent view(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets startActivity work when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static Drawable cachedIcon(String url) {
		HashMap<String, SoftReference<Drawable>> cache = MoreAppCache.getInsance().getImageCache();
		synchronized (cache) {
			SoftReference<Drawable> ref = cache.get(url);
			// A cleared soft reference gives null and counts as a miss.
			return ref == null ? null : ref.get();
		}
	}

	private void loadIcon(final String url) {
		// With a null or empty URL, the default icon stays and nothing is fetched.
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable;
				try {
					InputStream in = new URL(url).openStream();
					try {
						// Returns null when the data can't be decoded; that case is dropped below
						// without caching.
						drawable = Drawable.createFromStream(in, "src");
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Log.w(TAG, "icon " + url + ": " + e);
					return;
				}
				if (drawable == null) {
					return;
				}
				HashMap<String, SoftReference<Drawable>> cache = MoreAppCache.getInsance().getImageCache();
				synchronized (cache) {
					cache.put(url, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the row was recycled for another URL, no view matches; the icon is
						// then only cached and is used on the next bind.
						ImageView view = (ImageView) listView.findViewWithTag(url);
						if (view != null) {
							view.setImageDrawable(drawable);
						}
					}
				});
			}
		}.start();
	}
}
