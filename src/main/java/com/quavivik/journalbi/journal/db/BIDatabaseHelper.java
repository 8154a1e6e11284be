/*
 * Stores journal records in a single SQLite table until they are uploaded, through one instance
 * per process. insert turns a record into JSON, encrypts it and saves it as not uploaded. query
 * reads the newest not-uploaded rows back through BIJournalDBData, updateStatus marks rows by id,
 * and deleteAllUploadedData clears rows marked uploaded. Writes take the write half of a
 * read/write lock and reads take the read half, so queries can overlap each other but never a
 * write. Failed status updates are kept by id in an in-memory map.
 */
package com.quavivik.journalbi.journal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.journalbi.journal.constant.BIConstant;
import com.quavivik.journalbi.journal.util.BICovertDataUtils;
import com.quavivik.journalbi.journal.util.BILog;
import com.quavivik.journalbi.journal.util.BISecurityUtils;
import com.quavivik.restvolley.GsonUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 本地缓存日志数据库操作类
 */

public class BIDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Package-private so that BIJournalDBData can look up cursor columns by the same names.
     */
    static final String COLUMN_ID = "_id";
    static final String COLUMN_STATUS = "status";
    static final String COLUMN_ACTION_TYPE = "action_type";
    static final String COLUMN_CONTENT = "content";
    static final String COLUMN_CREATE_TIME = "_create_time";
    static final String COLUMN_LAST_MODIFIED = "_lastModified";

    private static String DB_NAME = "database_analytics";
    private static final String DB_TABLE_NAME = "table_analytics";
    /**
     * Raising this triggers onUpgrade, which handles only the step from 1 to 2.
     */
    private static final int DB_VERSION = 2;

    private static final String[] ALL_COLUMNS = {COLUMN_ID, COLUMN_STATUS, COLUMN_ACTION_TYPE, COLUMN_CONTENT, COLUMN_CREATE_TIME, COLUMN_LAST_MODIFIED};

    private static final int DEFAULT_ERROR_CODE = -1;
    private Context mContext;

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built helper.
     */
    private static volatile BIDatabaseHelper sInstance;

    private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private Lock mReadLock = mLock.readLock();
    private Lock mWriteLock = mLock.writeLock();

    /**
     * Maps a row id to the status value whose update result was SQL_ERROR_CODE, either after a
     * caught SQLException or a -1 result.
     */
    private ConcurrentHashMap<Long, Long> mUpdateUploadedDataErrorPool = new ConcurrentHashMap<>();

    /**
     * The first caller's context is kept for the life of the instance, and later contexts are
     * ignored.
     */
    public static BIDatabaseHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BIDatabaseHelper.class) {
                if (sInstance == null) {
                    sInstance = new BIDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    private BIDatabaseHelper(Context context) {
        this(context, DB_NAME);
    }

    private BIDatabaseHelper(Context context, String name) {
        super(context, name, null, DB_VERSION);
        mContext = context;
    }

    /**
     * 删除上传完成数据
     */
    public void deleteAllUploadedData() {
        try {
            mWriteLock.lock();
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            // Removes every row whose status equals UPLOADED's value, 1. Rows still at 0 stay for
            // the next query.
            int ret = sqLiteDatabase.delete(DB_TABLE_NAME, COLUMN_STATUS + "=?",
                    new String[]{NumberUtils.toString(BIJournalDBData.UploadStatus.UPLOADED.getValue())});
            if (ret == BIConstant.SQL_ERROR_CODE) {
                BILog.e("delete uploaded error");
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * 数据库插入数据
     *
     * @param data
     * @return
     */
    public long insert(BIJournalData data) {
        // Returns -1 without touching the database when there is no record or no log type, because
        // the type fills the action_type column.
        if (data == null || data.getLogType() == null) {
            return DEFAULT_ERROR_CODE;
        }
        try {
            mWriteLock.lock();
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            long currentTimeMillis = System.currentTimeMillis();
            // The record is converted and serialized to JSON here, then encrypted before it is
            // stored. getArrayFromCursor decrypts it on the way back.
            String covertString = GsonUtils.optToJsonString(BICovertDataUtils.covertJournalData(mContext, data));
            BILog.i("insert content: " + covertString);
            ContentValues values = new ContentValues();
            // New rows start as not uploaded (0), the only status that query selects.
            values.put(COLUMN_STATUS, BIJournalDBData.UploadStatus.NO_UPLOAD.getValue());
            values.put(COLUMN_CREATE_TIME, currentTimeMillis);
            values.put(COLUMN_LAST_MODIFIED, currentTimeMillis);
            values.put(COLUMN_ACTION_TYPE, data.getLogType().getValue());
            values.put(COLUMN_CONTENT, BISecurityUtils.AES.encrypt(covertString));
            // Returns the new row id, or -1 from SQLite when the insert fails.
            return sqLiteDatabase.insert(DB_TABLE_NAME, null, values);
        } finally {
            mWriteLock.unlock();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BILog.i("db onCreate.");
        // Dropping first means create always starts from an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME + ";");
        //创建表
        db.execSQL("CREATE TABLE " + DB_TABLE_NAME + "(" +
                COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COLUMN_ACTION_TYPE + " INTEGER, " +
                COLUMN_CONTENT + " TEXT, " +
                COLUMN_STATUS + " INTEGER, " +
                COLUMN_CREATE_TIME + " TEXT, " +
                COLUMN_LAST_MODIFIED + " INTEGER DEFAULT 0" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BILog.i("db onUpgrade: old->" + oldVersion + ", new->" + newVersion);
        // Only the exact step from 1 to 2 is handled. The added status column defaults to 0, so
        // rows from version 1 count as not uploaded, and their create time is filled with the
        // upgrade time. A SQLException, such as one for a column that already exists, is only
        // printed.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                db.execSQL("ALTER TABLE " + DB_TABLE_NAME + " ADD " + COLUMN_STATUS + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + DB_TABLE_NAME + " ADD " + COLUMN_CREATE_TIME + " TEXT DEFAULT " + System.currentTimeMillis());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取未上传数据列表
     *
     * @param limitCount
     * @return
     */
    public CopyOnWriteArrayList<BIJournalDBData> query(int limitCount) {
        try {
            mReadLock.lock();
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            // Selects status 0 (NO_UPLOAD), newest id first, at most limitCount rows. For example,
            // with limitCount 50 and 120 pending rows, the 50 highest ids come back.
            Cursor cursor = sqLiteDatabase.query(DB_TABLE_NAME, ALL_COLUMNS, COLUMN_STATUS + "=?", new String[]{"0"}, null, null, COLUMN_ID + " " +  "DESC", NumberUtils.toString(limitCount)); //默认倒序
            return BIJournalDBData.getArrayFromCursor(cursor);
        } finally {
            mReadLock.unlock();

        }
    }

    /**
     * 获取数据数量
     *
     * @return
     */
    public long queryCount() {
        try {
            mReadLock.lock();
            SQLiteDatabase sqLiteDatabase = getReadableDatabase();
            // Counts every row, whether uploaded or not.
            return DatabaseUtils.queryNumEntries(sqLiteDatabase, DB_TABLE_NAME);
        } finally {
            mReadLock.unlock();
        }
    }

    public int updateStatus(long id, BIJournalDBData.UploadStatus uploadState) {
        int ret = DEFAULT_ERROR_CODE;
        if (uploadState == null) {
            return ret;
        }

        try {
            mWriteLock.lock();
            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_STATUS, uploadState.getValue());
            values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());

            try {
                // update returns the number of rows changed, so an id that no longer exists yields
                // 0, which is not treated as an error.
                ret = sqLiteDatabase.update(DB_TABLE_NAME, values, COLUMN_ID + "=?", new String[]{NumberUtils.toString(id)});
            } catch (SQLException e) {
                e.printStackTrace();
                ret = BIConstant.SQL_ERROR_CODE;
            }

            // A caught SQLException sets the result to -1, which records the id and the wanted
            // status in the error pool.
            if (ret == BIConstant.SQL_ERROR_CODE) {
                BILog.e("update status error");
                if (mUpdateUploadedDataErrorPool != null) {
                    //更新失败后，记录待修改状态
                    mUpdateUploadedDataErrorPool.put(id, (long) uploadState.getValue());
                }
            }
        } finally {
            mWriteLock.unlock();
        }

        return ret;
    }

    public int updateStatus(BIJournalDBData.UploadStatus uploadState, long... id) {
        int ret = DEFAULT_ERROR_CODE;

        // Returns -1 for a null or empty id list or a null status.
        if (id == null || id.length <= 0 || uploadState == null) {
            return ret;
        }

        try {
            mWriteLock.lock();

            SQLiteDatabase sqLiteDatabase = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_STATUS, uploadState.getValue());
            values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());

            // Builds one placeholder per id. For ids 4, 7 and 9 the clause is _id in(?,?,?) with
            // arguments "4", "7" and "9".
            String[] paramsIds = new String[id.length];
            StringBuilder whereLimit = new StringBuilder();
            whereLimit.append(COLUMN_ID).append(" in(");
            int length = id.length;
            for (int i = 0; i < length; i++) {
                whereLimit.append(i == length - 1 ? "?)" : "?,");
                paramsIds[i] = NumberUtils.toString(id[i]);
            }

            try {
                ret = sqLiteDatabase.update(DB_TABLE_NAME, values, whereLimit.toString(), paramsIds);
            } catch (SQLException e) {
                e.printStackTrace();
                ret = BIConstant.SQL_ERROR_CODE;
            }
            if (ret == BIConstant.SQL_ERROR_CODE) {
                BILog.e("update status error");
                // On failure, each id in the batch is recorded with the wanted status.
                for (long tempId : id) {
                    if (mUpdateUploadedDataErrorPool != null) {
                        //更新失败后，记录待修改状态
                        mUpdateUploadedDataErrorPool.put(tempId, (long) uploadState.getValue());
                    }
                }
            }

        } finally {
            mWriteLock.unlock();
        }

        return ret;
    }

}
