/*
 * Renders the activity's decor view into an ARGB bitmap and writes it to the given file as a JPEG
 * at quality 90, creating missing parent folders first.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the activity's window into a bitmap and saves it as a JPEG, making the file's folders
 * first.
 */
public class ScreenShotUtil {

    public static void takeScreenShotToMemory(Activity activity, File file) {
        View decorView = activity.getWindow().getDecorView();
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects zero dimensions,
        // so no file is written in that case.
        if (decorView.getWidth() <= 0 || decorView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled whether or not the write succeeded, so it must not be used
            // after this method.
            bitmap.recycle();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
