package com.quavivik.common.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * storage related methods.
 * 
 */
public class StorageUtils
{

    private static final String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/";

    public static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 10;

    /**
     * Deletes recursively files from storage.
     * 
     * @param file
     *            root.
     * @return success or not.
     */
    public static boolean delete(File file)
    {

        boolean needsReboot = false;

        if (file.exists()) {
            long now = System.currentTimeMillis();
            File tombstone = new File(file + "_" + now);
            needsReboot = file.renameTo(tombstone);
            if (needsReboot) {
                return realDelete(tombstone);
            }
        } else {
            Log.e(null, "File does not exist.");
            return false;
        }

        return needsReboot;
    }

    /**
     * format file size to a readable String.
     * 
     * @param size
     *            the length to convert.
     * @return a readable string.
     */
    public static String formatFileSize(long size)
    {
        if (size / (1024 * 1024) > 0) {
            float tmpSize = (float) size / (float) (1024 * 1024);
            DecimalFormat df = new DecimalFormat("#.##");
            return "" + df.format(tmpSize) + "MB";
        } else if (size / 1024 > 0) {
            return "" + (size / (1024)) + "KB";
        } else
            return "" + size + "B";
    }

    /**
     * format file size to a readable String.
     * 
     * @param context
     *          Context.
     * @param size
     *            the length to convert.
     * @return a readable string.
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Returns the still available size on the passed path parameter.
     * @param path
     * @return
     */
    public static long getAvailableSize(final String path)
    {
        File fpath = new File(path);
        // There are cases when the path is specified as "/sdcard", but the directory
        // has not yet been created. This does not happen through Environment APIs,
        // but the user can still type it in. In that case, we want to return the
        // size of "/" so we walk up the path hierarchy until we find an existing
        // "parent".
        while (!fpath.exists())
        {
            File parent = fpath.getParentFile();
            if (parent != null)
                fpath = parent;
            else
                break;
        }
        long size = 0;
        try
        {
            StatFs stat = new StatFs(fpath.getAbsolutePath());
            long blocks = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            size = blocks * blockSize;
        }
        catch (RuntimeException e)
        {
            size = 0;// Return 0 if any exception
        }
        return size;
    }

    /**
     * Returns the still available size on the storage.
     * Returns 0 if size cannot be determined.
     */
    public static long getAvailableStorage()
    {
        String storageDirectory = Environment.getExternalStorageDirectory().toString();
        long size = 0;
        try
        {
            StatFs stat = new StatFs(storageDirectory);
            long blocks = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            size = blocks * blockSize;
        }
        catch (RuntimeException e)
        {
            size = 0;// Return 0 if any exception
        }
        return size;
    }
    
    /**
     * @return The paths of the writable external storage directories for the device,
     *         the primary one first if it is mounted.
     */
    public static List<String> getExtSDCardPaths()
    {
        List<String> paths = new ArrayList<String>();
        String extFileStatus = Environment.getExternalStorageState();
        File extFile = Environment.getExternalStorageDirectory();
        if (extFileStatus.equals(Environment.MEDIA_MOUNTED)
                && extFile.exists() && extFile.isDirectory() && extFile.canWrite())
        {
            paths.add(extFile.getAbsolutePath());
        }
        try
        {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            try
            {
            while ((line = br.readLine()) != null)
            {
                if ((line.contains("fat") || line.contains("fuse") || line.contains("storage"))
                        && !line.contains("secure") && !line.contains("asec")
                        && !line.contains("firmware") && !line.contains("shell")
                        && !line.contains("obb") && !line.contains("legacy")
                        && !line.contains("data"))
                {
                    String[] fields = line.split(" ");
                    if (1 < fields.length) {
                        String path = fields[1];
                        if (path.contains("/") && !path.contains("data") && !path.contains("Data")) {
                            File fpath = new File(path);
                            if(fpath.exists() && fpath.isDirectory() && fpath.canWrite()){ //Just add writtable directory as secondary sdcard.
                                //primary sdcard(getExternalStorageDirectory()) is included in the results, so just exclude it.
                                if (!path.equals(extFile.getAbsolutePath())) {
                                    paths.add(path);            
                                }
                            }
                        }
                    }
                }
            }
            }
            finally
            {
                br.close();
                proc.destroy();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return paths;
    }
    
    /**
     * Returns the still free size on the passed path parameter.
     * @param path
     * @return
     */
    public static long getFreeSpace(final String path)
    {
        File fpath = new File(path);
        // There are cases when the path is specified as "/sdcard", but the directory
        // has not yet been created. This does not happen through Environment APIs,
        // but the user can still type it in. In that case, we want to return the
        // size of "/" so we walk up the path hierarchy until we find an existing
        // "parent".
        while (!fpath.exists())
        {
            File parent = fpath.getParentFile();
            if (parent != null)
                fpath = parent;
            else
                break;
        }
        long size = 0;
        try
        {
            StatFs stat = new StatFs(fpath.getAbsolutePath());
            long blocks = stat.getFreeBlocks();
            long blockSize = stat.getBlockSize();
            size = blocks * blockSize;
        }
        catch (RuntimeException e)
        {
            size = 0;// Return 0 if any exception
        }
        return size;
    }

    /**
     * Returns the size of the passed path parameter.
     * @param path
     * @return
     */
    public static long getTotalSize(final String path)
    {
        File fpath = new File(path);
        // There are cases when the path is specified as "/sdcard", but the directory
        // has not yet been created. This does not happen through Environment APIs,
        // but the user can still type it in. In that case, we want to return the
        // size of "/" so we walk up the path hierarchy until we find an existing
        // "parent".
        while (!fpath.exists())
        {
            File parent = fpath.getParentFile();
            if (parent != null)
                fpath = parent;
            else
                break;
        }
        long size = 0;
        try
        {
            StatFs stat = new StatFs(fpath.getAbsolutePath());
            long blocks = stat.getBlockCount();
            long blockSize = stat.getBlockSize();
            size = blocks * blockSize;
        }
        catch (RuntimeException e)
        {
            size = 0;// Return 0 if any exception
        }
        return size;
    }

    /**
     * @return whether the storage is running low on space.
     */
    public static boolean hasNoMoreFreeSpace()
    {
        return (getAvailableStorage() < LOW_STORAGE_THRESHOLD);
    }
    
    /**
     * @param path, the path need to check.
     * @return whether the path is running low on space.
     */
    public static boolean hasNoMoreFreeSpace(String path)
    {
        return (getFreeSpace(path) < LOW_STORAGE_THRESHOLD);
    }
    
    public static boolean isSDCardPresent()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isSdCardWritable()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    private static boolean realDelete(File file) {

        boolean flag = true;

        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File childFile : files) {
                    flag &= delete(childFile);
                }
                flag &= file.delete();
            }
            if (file.isFile())
                flag &= file.delete();
            if (!flag)
                Log.e(null, "Delete failed;");
        } else {
            Log.e(null, "File does not exist.");
            flag = false;
        }

        return flag;
    }
}
