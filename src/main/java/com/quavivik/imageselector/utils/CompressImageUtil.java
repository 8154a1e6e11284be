package com.quavivik.imageselector.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks an image before upload: at most MAX_SIDE pixels on its longer side, saved as JPEG in the
 * temporary folder (the app's cache folder on Android).
 */
public class CompressImageUtil {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Returns the path of the smaller copy, or null when the file can't be decoded or written; the
     * caller then sends the original.
     */
    public static String compressFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        OutputStream out = null;
        try {
            File file = File.createTempFile("upload_", ".jpg");
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // the copy is written; a failed close changes nothing
                }
            }
        }
    }
}
