package com.quavivik.imageselector.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Prepares the file a camera app writes a photo into, and remembers its path until the photo comes
 * back.
 */
public class CropImageUtil {

    private static String sPath;

    /**
     * Creates an empty JPEG file in the app's picture folder and returns the Uri a camera app writes
     * it through (from Android 7 a content Uri that FileProvider grants, as another app may not be
     * handed a file Uri), or null when no file can be made there.
     */
    public static Uri createImageFileTest(Context context) {
        sPath = null;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        sPath = file.getAbsolutePath();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".imageselector.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * A camera intent that writes the photo to outputUri.
     */
    public static Intent getTakePhotoIntent(Uri outputUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    /**
     * Path of the file the last createImageFileTest made; null when it failed.
     */
    public static String getPath() {
        return sPath;
    }
}
