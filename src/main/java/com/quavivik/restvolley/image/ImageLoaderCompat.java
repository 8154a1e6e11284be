package com.quavivik.restvolley.image;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's ImageLoader behind the listener and container types the callers use.
 */
public class ImageLoaderCompat {

    public interface ImageListener {
        void onErrorResponse(VolleyError error);

        /** isImmediate is true when the bitmap came from memory during the call to get. */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public static class ImageContainer {
        private final Bitmap mBitmap;
        private final String mRequestUri;

        ImageContainer(Bitmap bitmap, String requestUri) {
            mBitmap = bitmap;
            mRequestUri = requestUri;
        }

        /** null while the image is still loading. */
        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUri() {
            return mRequestUri;
        }

        @Override
        public String toString() {
            return "ImageContainer{" + mRequestUri + ", bitmap=" + mBitmap + "}";
        }
    }

    private final ImageLoader mImageLoader;

    public ImageLoaderCompat(RequestQueue queue, ImageLoader.ImageCache cache) {
        mImageLoader = new ImageLoader(queue, cache);
    }

    /** Must be called on the main thread. */
    public void get(final String url, final ImageListener listener) {
        mImageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                listener.onResponse(new ImageContainer(response.getBitmap(), url), isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
    }

    public boolean isCached(String url) {
        return mImageLoader.isCached(url, 0, 0);
    }
}
