/*
 * Exposes one content provider that routes each request by Uri path to a pluggable
 * AbstractDataProvider, and stores which implementation classes are registered so they are rebuilt
 * whenever the provider is created. Registration goes through the content resolver.
 * registerProvider inserts a class name at the default path, and insert checks the class, stores
 * the name through CommonDataSQLHelper and calls loadProvider. loadProvider creates the instance
 * by reflection and maps each of its paths to a hashed code in the shared UriMatcher and
 * sProviders map. The data operations look up the code for the incoming Uri and delegate, and
 * unknown paths fall back to the built-in DefaultDataProvider that onCreate installs before it
 * reloads the stored class names.
 */
package com.quavivik.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.quavivik.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * <p>
 * 统一的数据 Provider，用于向外暴露数据内容。
 * </p>
 * <p>
 * 请求按 Uri 路径委托给注册过的 {@link AbstractDataProvider}，
 * 未匹配的路径交给内部默认的 Provider 处理。
 * </p>
 * <p>
 * 注册 <code>CommonDataProvider</code> 到 AndroidManifest.xml 文件。
 * 
 * <pre>
 * {@code
 * &lt;provider
 *     android:name="com.quavivik.common.CommonDataProvider"
 *     android:authorities="com.quavivik.xx.CommonDataProvider"
 *     android:exported="true"
 *     android:multiprocess="true" &gt;
 * &lt;/provider&gt;
 * }
 * </pre>
 * 
 * 其中 <code>"com.quavivik.xx.CommonDataProvider"</code>，请使用本 App 包名
 * 作为前缀。例如包名为 <code>com.quavivik.vip</code>，那么使用
 * <code>"com.quavivik.vip.CommonDataProvider"</code>。
 * 
 * <p>
 * 创建一个实现 {@link AbstractDataProvider} 的类。
 * 
 * <pre>
 * {@code public class WorldDataProvider extends AbstractDataProvider} 
 * </pre>
 * 
 * 然后，通过 {@link CommonDataProvider#registerProvider(Context, Class)} 方法，
 * 注册到 <code>CommonDataProvider</code> 中。
 *
 */


@Keep
public class CommonDataProvider extends ContentProvider {

    /**
     * Shared by every instance in the process; a matched code is the key into sProviders, and
     * getProvider and loadProvider lock on it around each match or addURI.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Maps a UriMatcher code to the provider registered for that path, so one provider appears
     * under one key for each content path it reports.
     */
    private static ConcurrentHashMap<Integer, AbstractDataProvider> sProviders = new ConcurrentHashMap<Integer, AbstractDataProvider>();

    /**
     * Set in onCreate and returned by getProvider for any Uri whose code has no entry in
     * sProviders.
     */
    private DefaultDataProvider mDefaultProvider;

    /**
     * Cached authority, filled by the first getAuthority call that passes a non-null context.
     */
    private static String AUTHORITIES = null;

    /**
     * Builds the authority from the package name and caches it. For package com.example.app the
     * result is com.example.app.CommonDataProvider, and later calls return that cached value
     * whatever context they pass. With a null context the cache is returned as it is, which is
     * null if no call has supplied a context yet.
     */
    public static String getAuthority (Context context) {
        String result = "";
        if (context == null) {
            result = AUTHORITIES;
        } else {
            if (AUTHORITIES == null) {
                AUTHORITIES = context.getPackageName() + ".CommonDataProvider";
            }
            result = AUTHORITIES;
        }
        return result;
    }

    /**
     * 获取真实的 {@link AbstractDataProvider}
     * 
     * @param uri
     * @return
     */
    private AbstractDataProvider getProvider (Uri uri) {
        int code;
        synchronized (mUriMatcher) {
            // For an unknown path match gives UriMatcher.NO_MATCH (-1), the lookup below finds
            // nothing under that key, and the default provider answers instead.
            code = mUriMatcher.match(uri);
        }
        AbstractDataProvider provider = sProviders.get(code);
        if (provider == null) {
            provider = mDefaultProvider;
        }
        return provider;
    }

    /**
     * 通过 {@link Class#forName(String, boolean, ClassLoader)} 创建 {@link AbstractDataProvider}
     * 
     * @param fullClassPath
     */
    private void loadProvider (String fullClassPath) {
        // The class is loaded without running its static initializers, and asSubclass throws
        // ClassCastException for a class outside the AbstractDataProvider hierarchy. The class
        // also needs a public constructor that takes a Context. Any exception is printed and
        // swallowed, so a bad name changes no routing unless the failure comes partway through the
        // path loop.
        try {
            Class<? extends AbstractDataProvider> clazz = Class
                    .forName(fullClassPath, false, CommonDataProvider.class.getClassLoader())
                    .asSubclass(AbstractDataProvider.class);
            // 使用参数为 Context 的构造方法
            AbstractDataProvider provider = clazz.getConstructor(Context.class)
                    .newInstance(getContext());
            String[] paths = provider.getContentPaths();
            if (!ArrayUtils.isEmpty(paths)) {
                for (String path : paths) {
                    if (!TextUtils.isEmpty(path)) {
                        // Clearing the sign bit keeps the code non-negative, so it can never equal
                        // NO_MATCH; for example a hash of -5 becomes 2147483643. Two paths with
                        // the same masked hash share a key, and the later put replaces the earlier
                        // provider.
                        int code = path.hashCode() & Integer.MAX_VALUE;
                        sProviders.put(code, provider);
                        synchronized (mUriMatcher) {
                            // Paths are registered under the authority derived from the provider's
                            // own context, which getAuthority has usually cached already.
                            mUriMatcher.addURI(getAuthority(provider.getContext()), path, code);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断类名是否对应一个 {@link AbstractDataProvider} 的实现类（不初始化该类）
     *
     * @param className
     * @return
     */
    private static boolean isProviderClass (String className) {
        // Checks assignability without initializing the class, so a bad name sent to insert is
        // rejected before anything is stored. A missing class and a linkage failure both give
        // false.
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            Class<?> clazz = Class.forName(className, false, CommonDataProvider.class.getClassLoader());
            return AbstractDataProvider.class.isAssignableFrom(clazz);
        } catch (ClassNotFoundException e) {
            return false;
        } catch (LinkageError e) {
            return false;
        }
    }

    /**
     * 注册一个 {@link AbstractDataProvider} 到公开 Provider
     * 
     * @param context
     * @param providerClass
     */
    public static <T extends AbstractDataProvider> void registerProvider (Context context, Class<T> providerClass) {
        // The insert reaches this provider's insert at the default path, which stores the class
        // name and loads the class there.
        ContentValues values = new ContentValues();
        values.put(CommonDataSQLHelper.COLUMN_PROVIDER_NAME, providerClass.getName());
        context.getContentResolver().insert(DefaultDataProvider.buildUri(context, DefaultDataProvider.URI_PATH),
                values);
    }

    /**
     * 从公开 Provider 注销一个 {@link AbstractDataProvider}
     * 
     * @param context
     * @param providerClass
     */
    public static <T extends AbstractDataProvider> void unRegisterProvider (Context context, Class<T> providerClass) {
        // The class name travels in selectionArgs[0], where delete reads it; the selection string
        // is not used.
        context.getContentResolver().delete(DefaultDataProvider.buildUri(context, DefaultDataProvider.URI_PATH), null,
                new String[] { providerClass.getName() });
    }

    @Override
    public int delete (Uri uri, String selection, String[] selectionArgs) {
        int result = 0;
        AbstractDataProvider provider = getProvider(uri);
        // Default-path requests, like any unmatched path, are registry operations rather than data
        // deletes, and they report 0 rows.
        if (provider instanceof DefaultDataProvider) {
            // Null selectionArgs or an empty first entry makes the call do nothing.
            if (selectionArgs != null && !TextUtils.isEmpty(selectionArgs[0])) {
                String className = selectionArgs[0];
                // 从数据库中删除注册记录，已加载的 provider 不会被卸载
                CommonDataSQLHelper.instance(getContext()).removeProvider(className);
            }
        } else {
            result = provider.delete(uri, selection, selectionArgs);
        }
        return result;
    }

    @Override
    public String getType (Uri uri) {
        // An unmatched path gets null from the default provider.
        String result = getProvider(uri).getType(uri);
        return result;
    }

    @Override
    public Uri insert (Uri uri, ContentValues values) {
        Uri result = null;
        AbstractDataProvider provider = getProvider(uri);
        // A registration request. A name that is not an AbstractDataProvider subclass is skipped
        // silently, but the default-path Uri is still returned.
        if (provider instanceof DefaultDataProvider) {
            String className = values.getAsString(CommonDataSQLHelper.COLUMN_PROVIDER_NAME);
            // Registering the same class again leaves a single database row, while loadProvider
            // still builds a fresh instance that replaces the old one under the same codes.
            if (isProviderClass(className)) {
                // 数据库存储注册的类名
                CommonDataSQLHelper.instance(getContext()).addProvider(className);
                // 加载类
                loadProvider(className);
            }
            result = AbstractDataProvider.buildUri(getContext(), DefaultDataProvider.URI_PATH);
        } else {
            result = provider.insert(uri, values);
        }
        return result;
    }

    /**
     * 当前内部 {@link AbstractDataProvider} 接口，主要是用于注册相关的 {@link AbstractDataProvider}
     * 
     *
     */
    private static class DefaultDataProvider extends AbstractDataProvider {
        /**
         * Routing key for the registration requests handled by insert and delete.
         */
        public static final String URI_PATH = "default";

        public DefaultDataProvider (Context context) {
            super(context);
        }

        /**
         * Each operation does nothing, so a query or update on an unmatched path yields null or 0.
         */
        @Override
        public int delete (Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String getType (Uri uri) {
            return null;
        }

        @Override
        public Uri insert (Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public String[] getContentPaths() {
            return new String[] { URI_PATH };
        }
    }

    @Override
    public boolean onCreate() {
        // sdk 内部提供的 provider 必须在此处设置
        mDefaultProvider = new DefaultDataProvider(getContext());
        // The default route is installed before the stored classes load, so every unmatched Uri
        // has a fallback from the first request on.
        int code = DefaultDataProvider.URI_PATH.hashCode();
        sProviders.put(code, mDefaultProvider);
        mUriMatcher.addURI(getAuthority(mDefaultProvider.getContext()),
                DefaultDataProvider.URI_PATH, code);

        // 获取已经注册的 provider
        List<String> classNames = CommonDataSQLHelper.instance(getContext()).getProviders();
        // Each stored class is built again. A class that now fails to load is skipped, but its
        // name stays in the database.
        if (!ArrayUtils.isEmpty(classNames)) {
            for (String className : classNames) {
                loadProvider(className);
            }
        }
        return true;
    }

    @Override
    public Cursor query (Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unmatched path reaches the default provider and returns a null cursor.
        Cursor cursor = getProvider(uri).query(uri, projection, selection, selectionArgs, sortOrder);
        return cursor;
    }

    @Override
    public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = getProvider(uri).update(uri, values, selection, selectionArgs);
        return result;
    }

    /**
     * 简单的数据库存储已经注册的 {@link AbstractDataProvider} 类名
     * 
     *         在读写锁保护下对数据库进行读写操作，以单例形式存在。
     * 
     */
    static class CommonDataSQLHelper extends SQLiteOpenHelper {
        private static final String DB_NAME = "common_data.db";
        private static final int VERSION = 1;
        private static final String TABLE_PROVIDERS = "providers";
        /**
         * Also the ContentValues key that registerProvider and insert use for the class name.
         */
        private static final String COLUMN_PROVIDER_NAME = "_name";
        private static final String COLUMN_ID = "_id";
        private static final String[] COLUMNS = new String[] { COLUMN_ID, COLUMN_PROVIDER_NAME };

        // 读写锁：读操作共享，写操作互斥
        private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
        private Lock mReadLock = mLock.readLock();
        private Lock mWriteLock = mLock.writeLock();

        /**
         * One helper per process; only the context from the first instance call is kept.
         */
        private static CommonDataSQLHelper sInstance;

        /**
         * Double-checked creation under the class lock; once the helper exists, later calls ignore
         * their context argument.
         */
        public static CommonDataSQLHelper instance(Context context) {
            if (sInstance == null) {
                synchronized (CommonDataSQLHelper.class) {
                    if (sInstance == null) {
                        sInstance = new CommonDataSQLHelper(context);
                    }
                }
            }
            return sInstance;
        }

        /**
         * @param context
         */
        public CommonDataSQLHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        /**
         * 注册一个（新）的 provider
         * 
         * @param providerName
         *            {@link AbstractDataProvider} className
         */
        public void addProvider(String providerName) {
            // Empty names are ignored. A repeated name violates the UNIQUE column, and the
            // exception from insertOrThrow is swallowed, so repeated registration leaves one row.
            if (!TextUtils.isEmpty(providerName)) {
                try {
                    mWriteLock.lock();
                    SQLiteDatabase db = getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_PROVIDER_NAME, providerName);
                    db.insertOrThrow(TABLE_PROVIDERS, null, values);
                } catch (Exception e) {
                    // 重复注册等插入失败时忽略
                } finally {
                    mWriteLock.unlock();
                }
            }
        }

        /**
         * 移除一个 provider
         * 
         * @param providerName
         */
        public void removeProvider(String providerName) {
            if (!TextUtils.isEmpty(providerName)) {
                try {
                    mWriteLock.lock();
                    SQLiteDatabase db = getWritableDatabase();
                    // Deletes by exact class name; a name that is not stored deletes nothing.
                    db.delete(TABLE_PROVIDERS, COLUMN_PROVIDER_NAME + "=?", new String[] { providerName });
                } finally {
                    mWriteLock.unlock();
                }
            }
        }

        /**
         * 返回所有的 AbstractDataProvider className
         * 
         * @return
         */
        public List<String> getProviders() {
            // Returns an empty list when the table has no rows, and empty names are skipped.
            List<String> classes = new ArrayList<String>();
            String className = null;
            try {
                mReadLock.lock();
                SQLiteDatabase db = getReadableDatabase();
                Cursor c = db.query(TABLE_PROVIDERS, COLUMNS, null, null, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        do {
                            className = c.getString(c.getColumnIndex(COLUMN_PROVIDER_NAME));
                            if (!TextUtils.isEmpty(className)) {
                                classes.add(className);
                            }
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            } finally {
                mReadLock.unlock();
            }
            return classes;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + DB_NAME + ";");

            StringBuilder builder = new StringBuilder();
            // Builds CREATE TABLE providers(_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT NOT
            // NULL UNIQUE); the UNIQUE constraint is what makes addProvider reject a repeated
            // name.
            builder.append("CREATE TABLE ").append(TABLE_PROVIDERS).append("(")
            // create id
                    .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    // create provider name
                    .append(COLUMN_PROVIDER_NAME).append(" TEXT NOT NULL UNIQUE);");
            db.execSQL(builder.toString());

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}
