/*
 * Keeps objects in a memory map of soft references, backed by Java-serialized files, and hands
 * them back through a callback. put and putWithPath update the map at once and queue the file
 * write on a dedicated save thread. get and getWithPath answer from memory when the referent is
 * still alive, and otherwise queue a file read on a separate load thread. The single instance from
 * getInstance shares the map, both threads and the cache directory. init must set that directory
 * before the key-based methods run, because their file paths are built from it.
 */
package com.quavivik.common.storage;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ObjectCache
{
    /**
     * Soft references let the collector reclaim values under memory pressure; a cleared entry
     * stays in the map and counts as a miss. Callers and the background threads both touch the
     * map, so every access synchronizes on the map itself.
     */
    private HashMap<String, SoftReference<Object>> mCache = new HashMap<String, SoftReference<Object>>();
    private File mCacheDir;
    /**
     * volatile so that the double-checked lazy creation publishes a fully built instance to other
     * threads.
     */
    private static volatile ObjectCache mInstance;
    private Handler mSaveHandler;
    private Handler mLoadHandler;
    /**
     * Both threads are started in the constructor, and each runs its queued jobs one at a time in
     * post order.
     */
    private HandlerThread mSaveHandlerThread = new HandlerThread("save_thread");
    private HandlerThread mLoadHandlerThread = new HandlerThread("load_thread");
    /**
     * Results read from disk are posted here, so those callbacks run on the main thread rather
     * than on the load thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ObjectCache()
    {
        mSaveHandlerThread.start();
        mLoadHandlerThread.start();
    }

    /**
     * The key is appended as a file name, e.g. key "user" under ".../object" gives
     * ".../object/user". Needs init first, since mCacheDir is otherwise null.
     */
    private String buildPath(String key)
    {
        return mCacheDir.getAbsolutePath() + File.separator + key;
    }

    public static ObjectCache getInstance()
    {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from making two instances.
        if (mInstance == null)
            synchronized (ObjectCache.class)
            {
                if (mInstance == null)
                    mInstance = new ObjectCache();
            }
        return mInstance;
    }

    /**
     * A live memory entry is delivered synchronously on the calling thread before get returns.
     * Otherwise the callback runs later on the main thread, with the deserialized object or with
     * null.
     */
    public <D> void get(final String key, final ObjectCacheCallback<D> cacheCallback)
    {
        if (cacheCallback == null)
        {
            throw new IllegalArgumentException("cacheCallback should not be null");
        }
        SoftReference<Object> object;
        synchronized (mCache)
        {
            object = mCache.get(key);
        }
        final Object cached = object != null ? object.get() : null;
        if (cached != null)
        {
            try
            {
                // A ClassCastException raised during this delivery is logged, and the lookup then
                // falls through to the disk read.
                cacheCallback.onCacheLoadFinished((D) cached);
                return;
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        // The handler is made lazily on the first miss; getLooper waits until the started thread
        // has its looper.
        if (mLoadHandler == null)
        {
            mLoadHandler = new Handler(mLoadHandlerThread.getLooper());
        }
        mLoadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ObjectInputStream ois = null;
                File file = new File(ObjectCache.this.buildPath(key));
                if (file.exists())
                {
                    final D data;
                    FileInputStream fis = null;
                    try
                    {
                        fis = new FileInputStream(file);
                        ois = new ObjectInputStream(fis);
                        // The freshly read object is put back into memory so the next get for this
                        // key is served without a disk read.
                        data = (D) ois.readObject();
                        synchronized (ObjectCache.this.mCache)
                        {
                            ObjectCache.this.mCache.put(key, new SoftReference<Object>(data));
                        }
                        ObjectCache.this.mMainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                cacheCallback.onCacheLoadFinished(data);
                            }
                        });
                        // Returning skips the null report below; the finally block still closes
                        // the streams first.
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            fis.close();
                            ois.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Missing or unreadable file: report null
                ObjectCache.this.mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cacheCallback.onCacheLoadFinished(null);
                    }
                });
            }
        });
    }

    /**
     * Same flow as get, but path is used unchanged as both the file location and the memory key,
     * so it does not depend on init.
     */
    public <D> void getWithPath(final String path, final ObjectCacheCallback<D> cacheCallback)
    {
        if (cacheCallback == null)
        {
            throw new IllegalArgumentException("cacheCallback should not be null");
        }
        SoftReference<Object> object;
        synchronized (mCache)
        {
            object = mCache.get(path);
        }
        final Object cached = object != null ? object.get() : null;
        if (cached != null)
        {
            try
            {
                cacheCallback.onCacheLoadFinished((D) cached);
                return;
            }
            catch (ClassCastException e)
            {
                e.printStackTrace();
            }
        }
        if (mLoadHandler == null)
        {
            mLoadHandler = new Handler(mLoadHandlerThread.getLooper());
        }
        mLoadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                ObjectInputStream ois = null;
                File file = new File(path);
                if (file.exists())
                {
                    final D data;
                    FileInputStream fis = null;
                    try
                    {
                        fis = new FileInputStream(file);
                        ois = new ObjectInputStream(fis);
                        data = (D) ois.readObject();
                        synchronized (ObjectCache.this.mCache)
                        {
                            ObjectCache.this.mCache.put(path, new SoftReference<Object>(data));
                        }
                        ObjectCache.this.mMainHandler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                cacheCallback.onCacheLoadFinished(data);
                            }
                        });
                        return;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        try
                        {
                            fis.close();
                            ois.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Missing or unreadable file: report null
                ObjectCache.this.mMainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        cacheCallback.onCacheLoadFinished(null);
                    }
                });
            }
        });
    }

    /**
     * Resolves the object cache directory from HJStorageHelper, creating it when missing. Must run
     * before any key-based get, put or safePut.
     */
    public void init(Context context)
    {
        mCacheDir = HJStorageHelper.getExternalObjectCacheDir(context);
    }

    /**
     * True once init has stored a directory.
     */
    public boolean isInited()
    {
        return mCacheDir != null;
    }

    /**
     * A null or empty key is ignored. The memory entry is replaced at once, so a following get
     * usually sees the new value even before its file is written.
     */
    public void put(final String key, final Object objectData)
    {
        if (!TextUtils.isEmpty(key))
        {
            synchronized (mCache)
            {
                mCache.put(key, new SoftReference<Object>(objectData));
                if (mSaveHandler == null)
                {
                    mSaveHandler = new Handler(mSaveHandlerThread.getLooper());
                }
                // The post happens while the map lock is held, so concurrent puts reach the save
                // queue in the same order as their map updates. The last file written for a key
                // therefore matches the last value put.
                mSaveHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FileOutputStream fos = null;
                        ObjectOutputStream oos = null;
                        try
                        {
                            File file = new File(ObjectCache.this.buildPath(key));
                            if (file.exists())
                            {
                                // The old file is removed and recreated, so the file holds only
                                // this object's serialized form.
                                file.delete();
                            }
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            oos = new ObjectOutputStream(fos);
                            oos.writeObject(objectData);
                            // Stamps the file with the time of this write.
                            file.setLastModified(System.currentTimeMillis());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            try
                            {
                                fos.close();
                                oos.close();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Path variant of put: the given path is both the file written and the memory key.
     */
    public void putWithPath(final String path, final Object data)
    {
        if (!TextUtils.isEmpty(path))
        {
            synchronized (mCache)
            {
                mCache.put(path, new SoftReference<Object>(data));
                if (mSaveHandler == null)
                {
                    mSaveHandler = new Handler(mSaveHandlerThread.getLooper());
                }
                mSaveHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        FileOutputStream fos = null;
                        ObjectOutputStream oos = null;
                        try
                        {
                            File file = new File(path);
                            if (file.exists())
                            {
                                file.delete();
                            }
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            oos = new ObjectOutputStream(fos);
                            oos.writeObject(data);
                            file.setLastModified(System.currentTimeMillis());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            try
                            {
                                fos.close();
                                oos.close();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     *  Safe put method for object.
     *  <p>In case of no sdcard. Call this replace put method.
     *  @param key
     *      The key of object.
     *  @param objectData
     *      The object need cache.
     *  @return boolean
     *      True if put success, said sdcard writable;
     *      False if put failure, said sdcard unwritable.
     */
    public boolean safePut(String key, Object objectData)
    {
        // Checks only that the external storage state is mounted. When it is not, nothing is
        // cached, not even in memory, and false is returned; e.g. with storage unmounted, put is
        // never called.
        boolean isWritable = StorageUtils.isSdCardWritable();
        if (isWritable)
        {
            put(key, objectData);
        }
        return isWritable;
    }

    /**
     * Same check as safePut, wrapped around putWithPath.
     */
    public boolean safePutWithPath(String path, Object data)
    {
        boolean isWritable = StorageUtils.isSdCardWritable();
        if (isWritable)
        {
            putWithPath(path, data);
        }
        return isWritable;
    }

    /**
     * Receives the loaded object, or null when nothing could be read. D is chosen by the caller,
     * and the stored value is cast to it unchecked.
     */
    public interface ObjectCacheCallback<D>
    {
        public void onCacheLoadFinished(D object);
    }
}
