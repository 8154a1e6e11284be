package com.quavivik.restvolley.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.quavivik.restvolley.R;

import java.io.File;

/**
 * Loads images over Volley, with bitmaps kept in memory and the downloaded files in Volley's disk
 * cache under the app's cache folder.
 */
public class RestVolleyImageLoader {

    private static RestVolleyImageLoader sInstance;

    private final RequestQueue mRequestQueue;
    private final ImageLoaderCompat mImageLoader;

    private RestVolleyImageLoader(Context context) {
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "restvolley_images")),
                new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
        final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mImageLoader = new ImageLoaderCompat(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return memory.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                memory.put(url, bitmap);
            }
        });
    }

    public static synchronized RestVolleyImageLoader instance(Context context) {
        if (sInstance == null) {
            sInstance = new RestVolleyImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Loads url; the listener is called on the main thread. */
    public void loadImage(String url, ImageLoaderCompat.ImageListener listener) {
        mImageLoader.get(url, listener);
    }

    /** Shows url in imageView once loaded, unless the view was given another url meanwhile. */
    public void displayImage(final String url, final ImageView imageView) {
        imageView.setTag(R.id.restvolley_image_imageview_tag, url);
        loadImage(url, new ImageLoaderCompat.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null && url.equals(imageView.getTag(R.id.restvolley_image_imageview_tag))) {
                    imageView.setImageBitmap(response.getBitmap());
                }
            }
        });
    }

    /** In memory, or in the disk cache. */
    public boolean isCached(String url) {
        return mImageLoader.isCached(url) || mRequestQueue.getCache().get(cacheKey(url)) != null;
    }

    /** The disk cache file for url (it exists once the image was downloaded). */
    public String getDiskCachePath(String url) {
        return ((DiskBasedCache) mRequestQueue.getCache()).getFileForKey(cacheKey(url)).getAbsolutePath();
    }

    private static String cacheKey(String url) {
        // the key Volley's Request.getCacheKey() gives an image GET
        return Request.Method.GET + ":" + url;
    }
}
