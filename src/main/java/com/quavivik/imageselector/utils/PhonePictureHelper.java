package com.quavivik.imageselector.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.quavivik.imageselector.ImageBucket;
import com.quavivik.imageselector.ImageItem;
import com.quavivik.imageselector.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store. Both queries block, so callers run them off the
 * main thread.
 */
public class PhonePictureHelper {

    private static final String[] PROJECTION = {MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

    private Context mContext;

    public static PhonePictureHelper newInstance() {
        return new PhonePictureHelper();
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * All images, the most recently modified first. Empty when the store can't be read.
     */
    public ArrayList<ImageItem> getAllImagesByDateModifiedDESC() {
        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        for (String[] row : queryImages()) {
            ImageItem item = new ImageItem();
            item.originPath = row[0];
            images.add(item);
        }
        return images;
    }

    /**
     * The albums: first one that holds every image, then one per folder, in the order of each
     * folder's newest image.
     */
    public List<ImageBucket> getImageFolders() {
        List<ImageBucket> buckets = new ArrayList<ImageBucket>();
        List<String[]> rows = queryImages();
        if (rows.isEmpty()) {
            return buckets;
        }
        ImageBucket all = new ImageBucket();
        all.bucketName = mContext.getString(R.string.image_selector_all_pictures);
        buckets.add(all);
        Map<String, ImageBucket> folders = new LinkedHashMap<String, ImageBucket>();
        for (String[] row : rows) {
            ImageItem item = new ImageItem();
            item.originPath = row[0];
            ImageBucket folder = folders.get(row[1]);
            if (folder == null) {
                folder = new ImageBucket();
                folder.bucketName = row[1];
                folders.put(row[1], folder);
                buckets.add(folder);
            }
            folder.imageList.add(item);
            all.imageList.add(item);
        }
        for (ImageBucket bucket : buckets) {
            bucket.count = bucket.imageList.size();
        }
        return buckets;
    }

    /**
     * Rows of {path, folder name}, newest first; rows without a path are left out.
     */
    private List<String[]> queryImages() {
        List<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PROJECTION, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return rows;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (!TextUtils.isEmpty(path)) {
                    rows.add(new String[]{path, cursor.isNull(1) ? "" : cursor.getString(1)});
                }
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
