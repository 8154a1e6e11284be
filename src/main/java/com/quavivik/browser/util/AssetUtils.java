package com.quavivik.browser.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.quavivik.common.util.FileUtils;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtils {

    /**
     * Get inputStream from file in assets directory.
     *
     * @param context  Your activity
     * @param fileName File's path in assets directory
     */
    public static InputStream getFromAssets(Context context, String fileName) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * Get String from file in assets directory.
     *
     * @param context  Your activity
     * @param fileName File's path in assets directory
     */
    public static String getStringFromAssets(Context context, String fileName) {
        InputStreamReader inputReader = null;
        String result = "";
        try {
            inputReader = new InputStreamReader(context.getResources().getAssets().open
                    (fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        } finally {
            FileUtils.close(inputReader);
        }
        return result;
    }

    /**
     * 取得assets的一个目录下的文件列表
     *
     * @param context   上下文对象
     * @param path      目录名
     *
     * @return 一个目录下的文件名列表
     */
    public String[] getfileListFromAssets(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }
}
