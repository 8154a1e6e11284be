/*
 * Grid adapter that shows picture thumbnails and toggles a picture in and out of a selection list
 * on tap, refusing to add beyond a maximum count. The selection list belongs to the caller and is
 * changed in place; items are matched by originPath, not by object identity. The context passed in
 * must implement IPictureCheckedListener, which is told after each successful toggle and given
 * that same list. setData swaps the pictures shown while leaving the selection untouched.
 */
package com.quavivik.imageselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.adapter.BaseGridAdapter;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.imagerequest.utils.ScreenUtils;
import com.quavivik.imageselector.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectImagesGridViewAdapter extends
        BaseGridAdapter<ImageItem> {

    private Context mContext;
    private List<ImageItem> mImageItems;
    /**
     * The caller's selection list, shared by reference and changed in place by toggle.
     */
    private ArrayList<ImageItem> mSelectImageItems;
    private IPictureCheckedListener mIPictureCheckedListener;
    private int mMaxImageCount;

    public SelectImagesGridViewAdapter(Context context,
                                       List<ImageItem> models, ArrayList<ImageItem> selectedModels, int maxImages) {
        super(context, models);
        this.mContext = context;
        this.mImageItems = models;
        this.mSelectImageItems = selectedModels;
        // The context must implement IPictureCheckedListener, otherwise this cast throws
        // ClassCastException.
        this.mIPictureCheckedListener = (IPictureCheckedListener) mContext;
        this.mMaxImageCount = maxImages;
    }

    /**
     * Linear search by originPath using TextUtils.equals, which treats two null paths as equal;
     * returns -1 when no selected item has the same path.
     */
    private int getSelectedIndex(ArrayList<ImageItem> selectedImageList,
                                 ImageItem item) {

        int size = selectedImageList.size();

        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(selectedImageList.get(i).originPath,
                    item.originPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns false only when adding would pass the cap: with a maximum of 9 and 9 selected,
     * tapping an unselected picture fails, while tapping a selected one still removes it.
     */
    private boolean toggle(ImageItem model) {

        if (getSelectedIndex(mSelectImageItems, model) < 0) {
            if (mSelectImageItems.size() >= mMaxImageCount) {
                return false;
            }
            mSelectImageItems.add(model);
        } else {
            // The int index selects List.remove(int), which removes by position rather than by
            // object equality.
            mSelectImageItems.remove(getSelectedIndex(mSelectImageItems,
                    model));
        }
        return true;
    }

    @Override
    public int getCount() {
        return mImageItems.size();
    }

    @Override
    public ImageItem getItem(int position) {

        return mImageItems.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    protected void onBindItemView(View convertView, final ImageItem data,
                                  final int position, ViewGroup parent) {

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Binds the picture only while the position is inside the current data; otherwise the
        // placeholder icon is shown.
        if ((mImageItems != null) && (mImageItems.size() > position)) {
            holder.imageView.setTag(data.originPath);
            try {
                // 或者采用：file://+图片具体路径这种方式
                String path = TextUtils.isEmpty(data.thumbnailPath) ? "file://"
                        + data.originPath
                        : "file://" + data.thumbnailPath;
                HJImageLoader.displayImage(path, holder.imageView);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        } else {
            holder.imageView.setImageResource(R.drawable.image_selector_ic_launcher);
        }
        // Recycled cells may carry an earlier state, so the check mark is recomputed from the
        // selection list on every bind.
        holder.checkedImageView
                .setVisibility((getSelectedIndex(mSelectImageItems, data) >= 0) ? View.VISIBLE
                        : View.GONE);
        holder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (toggle(data)) {
                    // On success the mark is flipped in place instead of rebinding the cell; on
                    // failure the toast names the maximum count.
                    holder.checkedImageView.setVisibility(holder.checkedImageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mIPictureCheckedListener
                            .onPictureChecked(mSelectImageItems);
                } else {
                    ToastUtils.show(
                            mContext,
                            mContext.getString(R.string.image_selector_can_not_select_photos_tip,
                                    mMaxImageCount));
                }

            }
        });

    }

    @Override
    protected View onNewItemView(LayoutInflater inflater, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View convertView = inflater.inflate(
                R.layout.image_selector_item_select_photo_gridview, null);
        // Three square cells per row: e.g. on a 1080-pixel-wide screen where 8dp is 24 pixels,
        // each cell is (1080 - 24) / 3 = 352 pixels.
        int width = (ScreenUtils.getScreenSize(mContext).x - ScreenUtils.dp2px(mContext, 8)) / 3;
        convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
        holder.imageView = (RoundedImageView) convertView
                .findViewById(R.id.image_view);
        holder.checkedImageView = (ImageView) convertView
                .findViewById(R.id.checked_image_view);
        holder.checkedImageView.setImageResource(ImageSelector.getInstance().getCheckImageResourceID());
        convertView.setTag(holder);
        return convertView;
    }

    public interface IPictureCheckedListener {
        void onPictureChecked(ArrayList<ImageItem> selectedItems);
    }

    @Override
    public void setData(List<ImageItem> data) {
        super.setData(data);
        this.mImageItems = data;
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        RoundedImageView imageView;
        ImageView checkedImageView;
    }
}
