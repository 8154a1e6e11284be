package com.quavivik.common.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.SystemUtils;

import java.io.File;

public class HJStorageHelper
{
    private static final String PARENT_SHORT_PATH = "/HJApp";

    private static String sSDCardStorePath;

    /**
     *  Get the external app cache directory.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return File
     *      External app cache dir.
     */
    public static File getExternalAppCacheDir(Context context)
    {
        File file = new File(getExternalCachePath(context) + File.separator + "app");
        if (!file.exists())
        {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    /**
     *  Get the external app cache directory absolute path.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return String
     *      External app cache dir.
     */
    public static String getExternalAppCachePath(Context context)
    {
        return getExternalAppCacheDir(context).getAbsolutePath();
    }

    /**
     *  Get the external audio cache directory.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return File
     *      External audio cache dir.
     */
    public static File getExternalAudioCacheDir(Context context)
    {
        File file = new File(getExternalCachePath(context) + File.separator + "audio");
        if (!file.exists())
        {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    /**
     *  Get the external audio cache directory absolute path.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return String
     *      External audio cache dir.
     */
    public static String getExternalAudioCachePath(Context context)
    {
        return getExternalAudioCacheDir(context).getAbsolutePath();
    }

    /**
     *  Get the external cache directory.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context. 使用ApplicationContext
     *  @see #SDK LEVEL 8
     *  @return File
     *      External application cache dir.
     */
    public static File getExternalCacheDir(final Context context)
    {
        // Before Froyo we need to construct the external cache dir ourselves
        File file = null;
        if (SystemUtils.hasFroyo())
            file = context.getExternalCacheDir();
        if (file == null)
        {
            final String cacheDir = "/Android/data/" + context.getPackageName();
            file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + cacheDir);
        }
        if (file != null && !file.exists())
        {
            FileUtils.createFolder(file);
            FileUtils.createFile(file.getAbsolutePath() + "/.nomedia");
        }
        return file;
    }

    /**
     *  Get the external cache directory absolute path.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @see #SDK LEVEL 8
     *  @return String
     *      External application cache dir.
     */
    public static String getExternalCachePath(Context context)
    {
        return getExternalCacheDir(context).getAbsolutePath();
    }

    /**
     *  Get the external data cache directory.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return File
     *      External data cache dir.
     */
    public static File getExternalDataCacheDir(Context context)
    {
        File file = new File(getExternalCachePath(context) + File.separator + "data");
        if (!file.exists())
        {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    /**
     *  Get the external data cache directory absolute path.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return String
     *      External data cache dir.
     */
    public static String getExternalDataCachePath(Context context)
    {
        return getExternalDataCacheDir(context).getAbsolutePath();
    }

    /**
     *  Get the external private files directory.
     *  <p>Media files which can scanned are stored in this directory, such as movies, songs and so on.
     *  <p>This directory is app private.The files will be deleted while the app uninstalled.
     *  @param context
     *      Context.
     *  @return File
     *      External application files dir.
     */
    public static File getExternalFilesDir(Context context)
    {
        return context.getExternalFilesDir(null);
    }

    /**
     *  Get the external private files directory absolute path.
     *  <p>Media files which can scanned are stored in this directory, such as movies, songs and so on.
     *  <p>This directory is app private.The files will be deleted while the app uninstalled.
     *  @param context
     *      Context.
     *  @return String
     *      External application files dir.
     */
    public static String getExternalFilesPath(Context context)
    {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     *  Get the external image cache directory.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return File
     *      External image cache dir.
     */
    public static File getExternalImageCacheDir(Context context)
    {
        File file = new File(getExternalCachePath(context) + File.separator + "image");
        if (!file.exists())
        {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    /**
     *  Get the external image cache directory absolute path.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return String
     *      External image cache dir.
     */
    public static String getExternalImageCachePath(Context context)
    {
        return getExternalImageCacheDir(context).getAbsolutePath();
    }

    /**
     *  Get the external object cache directory.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return File
     *      External object cache dir.
     */
    public static File getExternalObjectCacheDir(Context context)
    {
        File file = new File(getExternalCachePath(context) + File.separator + "object");
        if (!file.exists())
        {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    /**
     *  Get the external object cache directory absolute path.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return String
     *      External object cache dir.
     */
    public static String getExternalObjectCachePath(Context context)
    {
        return getExternalObjectCacheDir(context).getAbsolutePath();
    }

    /**
     *  Get the external video cache directory.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return File
     *      External video cache dir.
     */
    public static File getExternalVideoCacheDir(Context context)
    {
        File file = new File(getExternalCachePath(context) + File.separator + "video");
        if (!file.exists())
        {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    /**
     *  Get the external video cache directory absolute path.
     *  <p>Media files cache directory abandoned and file can be deleted.
     *  <p>应用私有文件,会在卸载应用时删除
     *  @param context
     *      Context.
     *  @return String
     *      External video cache dir.
     */
    public static String getExternalVideoCachePath(Context context)
    {
        return getExternalVideoCacheDir(context).getAbsolutePath();
    }

    public static File getSDCardStoreDir(Context context)
    {
        File file = new File(makeSDCardStorePath(context));
        if (!file.exists())
        {
            file = FileUtils.createFolder(file);
        }
        return file;
    }

    public static String getSDCardStorePath(Context context)
    {
        return getSDCardStoreDir(context).getAbsolutePath();
    }

    private static String makeSDCardStorePath(Context context)
    {
        String packageName = "";
        if (TextUtils.isEmpty(sSDCardStorePath))
        {
            packageName = context.getPackageName();
            int index = packageName.lastIndexOf('.');
            if (index >= 0)
                packageName = packageName.substring(index + 1);
            StringBuilder path = new StringBuilder();
            path.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            path.append(PARENT_SHORT_PATH);
            path.append("/");
            path.append(packageName);
            sSDCardStorePath = path.toString();
        }
        return sSDCardStorePath;
    }

    public static void setSDCardStorePath(String path)
    {
        if (!TextUtils.isEmpty(path))
            sSDCardStorePath = path;
    }
}
