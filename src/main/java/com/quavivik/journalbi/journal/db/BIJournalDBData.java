/*
 * Holds one row of the journal table read back from the database and rebuilds it into an upload
 * payload. getArrayFromCursor turns a query cursor into a list, decrypting each content column.
 * toData parses that JSON into the model class chosen by the stored action type, fills in the app
 * key, device id, device name and resolution as they are when it runs, and serializes the result
 * again. The nested UploadStatus enum gives the integer codes written to the status column.
 */
package com.quavivik.journalbi.journal.db;

import android.content.Context;
import android.database.Cursor;

import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.helper.BICommonDataHelper;
import com.quavivik.journalbi.journal.model.upload.BIActivityLogData;
import com.quavivik.journalbi.journal.model.upload.BIClientData;
import com.quavivik.journalbi.journal.model.upload.BIErrorLogData;
import com.quavivik.journalbi.journal.model.upload.BIEventData;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;
import com.quavivik.journalbi.journal.util.BISecurityUtils;
import com.quavivik.restvolley.GsonUtils;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 本地缓存日志数据内部类
 */

public class BIJournalDBData implements Serializable {
    /**
     * Fields mirror the table columns: mActionType holds the BILogType value and mContent holds
     * the decrypted JSON.
     */
    private int mActionType;
    private String mContent;
    private long mCreateTime;
    private long mId;
    private long mModifiedTime;
    private int mUploadStatus;

    /**
     * Returns null for a null cursor and an empty list for a cursor with no rows. A non-null
     * cursor is closed here, so callers must not reuse it.
     */
    public static CopyOnWriteArrayList<BIJournalDBData> getArrayFromCursor(Cursor cursor) {
        CopyOnWriteArrayList<BIJournalDBData> list = null;
        if (cursor != null) {
            list = new CopyOnWriteArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    BIJournalDBData data = new BIJournalDBData();
                    data.setId(cursor.getLong(cursor.getColumnIndex(BIDatabaseHelper.COLUMN_ID)));
                    data.setCreateTime(cursor.getLong(cursor.getColumnIndex(BIDatabaseHelper.COLUMN_CREATE_TIME)));
                    data.setModifiedTime(cursor.getLong(cursor.getColumnIndex(BIDatabaseHelper.COLUMN_LAST_MODIFIED)));
                    data.setUploadStatus(cursor.getInt(cursor.getColumnIndex(BIDatabaseHelper.COLUMN_STATUS)));
                    data.setActionType(cursor.getInt(cursor.getColumnIndex(BIDatabaseHelper.COLUMN_ACTION_TYPE)));
                    // Decrypts with the same AES helper that BIDatabaseHelper.insert used to
                    // encrypt.
                    data.setContent(BISecurityUtils.AES.decrypt(cursor.getString(cursor.getColumnIndex(BIDatabaseHelper.COLUMN_CONTENT))));
                    list.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    /**
     * The values are the integers stored in the status column: 0 for rows waiting to upload, and 1
     * for rows that deleteAllUploadedData removes.
     */
    public enum UploadStatus {
        NO_UPLOAD(0),
        UPLOADED(1);

        private int mValue;

        private UploadStatus(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    public int getActionType() {
        return mActionType;
    }

    public String getContent() {
        return mContent;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getId() {
        return mId;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public int getUploadStatus() {
        return mUploadStatus;
    }

    public void setActionType(int actionType) {
        mActionType = actionType;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public void setId(long id) {
        mId = id;
    }

    public void setModifiedTime(long modifiedTime) {
        mModifiedTime = modifiedTime;
    }

    public void setUploadStatus(int uploadStatus) {
        mUploadStatus = uploadStatus;
    }

    /**
     * The stored action type picks the model class. Each branch fills the same four device fields
     * from the given context and the device, so these values are taken when toData runs.
     */
    public String toData(Context context) {
        String returnData;
        switch (BILogType.to(getActionType())) {
            case ACTIVITY:
                // If the content does not parse, the null result goes straight to serialization
                // without the device fields.
                BIActivityLogData activityData = GsonUtils.optFromJsonString(getContent(), BIActivityLogData.class);
                if (activityData != null) {
                    activityData.setAppKey(BICommonDataHelper.getAppKey(context));
                    activityData.setDeviceID(BICommonDataHelper.getDeviceId(context));
                    activityData.setDeviceName(DeviceUtils.getDeviceName());
                    activityData.setResolution(BICommonDataHelper.getResolution().toString());
                }
                returnData = GsonUtils.optToJsonString(activityData);
                break;

            case CLIENT:
                BIClientData clientData = GsonUtils.optFromJsonString(getContent(), BIClientData.class);
                if (clientData != null) {
                    clientData.setAppKey(BICommonDataHelper.getAppKey(context));
                    clientData.setDeviceID(BICommonDataHelper.getDeviceId(context));
                    clientData.setDeviceName(DeviceUtils.getDeviceName());
                    clientData.setResolution(BICommonDataHelper.getResolution().toString());
                }
                returnData = GsonUtils.optToJsonString(clientData);
                break;

            case ERROR:
                BIErrorLogData errorData = GsonUtils.optFromJsonString(getContent(), BIErrorLogData.class);
                if (errorData != null) {
                    errorData.setAppKey(BICommonDataHelper.getAppKey(context));
                    errorData.setDeviceID(BICommonDataHelper.getDeviceId(context));
                    errorData.setDeviceName(DeviceUtils.getDeviceName());
                    errorData.setResolution(BICommonDataHelper.getResolution().toString());
                }
                returnData = GsonUtils.optToJsonString(errorData);
                break;

            case EVENT:
                BIEventData eventData = GsonUtils.optFromJsonString(getContent(), BIEventData.class);
                if (eventData != null) {
                    eventData.setAppKey(BICommonDataHelper.getAppKey(context));
                    eventData.setDeviceID(BICommonDataHelper.getDeviceId(context));
                    eventData.setDeviceName(DeviceUtils.getDeviceName());
                    eventData.setResolution(BICommonDataHelper.getResolution().toString());
                }
                returnData = GsonUtils.optToJsonString(eventData);
                break;


            case UPLOAD_FILE:
                BIUploadFileData fileData = GsonUtils.optFromJsonString(getContent(), BIUploadFileData.class);
                if (fileData != null) {
                    fileData.setAppKey(BICommonDataHelper.getAppKey(context));
                    fileData.setDeviceID(BICommonDataHelper.getDeviceId(context));
                    fileData.setDeviceName(DeviceUtils.getDeviceName());
                    fileData.setResolution(BICommonDataHelper.getResolution().toString());
                    // 文件接口不需要传输文件路径，一并过滤
                    fileData.setFilePath(null);
                }
                returnData = GsonUtils.optToJsonString(fileData);
                break;

            default:
                // Action types without a branch here produce an empty string.
                returnData = "";
                break;
        }

        return returnData;
    }
}
