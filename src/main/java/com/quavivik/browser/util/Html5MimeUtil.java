/*
 * Builds an extension-to-mime-type map from a text asset. It returns an empty map when the asset
 * cannot be opened, and whatever was parsed so far if reading fails partway.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Mime types of the files a page is served from local storage, read from an asset with one
 * "extension=type" per line ("#" starts a comment).
 */
public class Html5MimeUtil {

    public static Map<String, String> getMimeContentType(Context context, String assetName) {
        Map<String, String> mimeTypes = new HashMap<String, String>();
        InputStream inputStream = AssetUtils.getFromAssets(context, assetName);
        if (inputStream == null) {
            return mimeTypes;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                int separator = line.indexOf('=');
                // Skips comment lines, lines with no '=', and lines starting with '=' (an empty
                // extension); for example "htm = text/html" yields key htm and value text/html
                // after trimming.
                if (line.startsWith("#") || separator <= 0) {
                    continue;
                }
                String extension = line.substring(0, separator).trim();
                String type = line.substring(separator + 1).trim();
                if (!TextUtils.isEmpty(type)) {
                    // A later line for the same extension replaces the earlier one, while a line
                    // with a blank type leaves any earlier entry in place.
                    mimeTypes.put(extension, type);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return mimeTypes;
    }
}
