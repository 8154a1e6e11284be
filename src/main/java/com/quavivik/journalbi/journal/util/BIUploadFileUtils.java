/*
 * Sends files to the server through BIJournalAPI in two ways. uploadFile runs as a TaskScheduler
 * task that converts the journal data into an upload record. It fills in the app key, device id,
 * device name and screen resolution, then serialises the record to JSON and posts it with the
 * journal's file. After a success reply the local file is deleted; a failure is only logged.
 * uploadCommonFile posts a file under a given path from the calling thread and passes the outcome
 * to an optional callback.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;

import com.quavivik.bisdk.api.callback.UploadFileCallback;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BIResponseData;
import com.quavivik.common.concurrent.Task;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.helper.BICommonDataHelper;
import com.quavivik.journalbi.journal.model.upload.BIUploadFileData;
import com.quavivik.journalbi.journal.upload.BIJournalAPI;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.File;
import java.util.Map;

public class BIUploadFileUtils {


    public static void uploadFile(final Context context,final BIJournalData biJournalData) {
        TaskScheduler.execute(new Task<BIJournalData,Boolean>(biJournalData) {

            @Override
            protected Boolean onDoInBackground(final BIJournalData journalData) {
                // Converts the outer biJournalData, the same object the Task receives as
                // journalData. The cast needs the converter to return a BIUploadFileData for this
                // journal.
                BIUploadFileData uploadFileData = (BIUploadFileData) BICovertDataUtils.covertJournalData(context, biJournalData);
                uploadFileData.setAppKey(BICommonDataHelper.getAppKey(context));
                uploadFileData.setDeviceID(BICommonDataHelper.getDeviceId(context));
                uploadFileData.setDeviceName(DeviceUtils.getDeviceName());
                uploadFileData.setResolution(BICommonDataHelper.getResolution().toString());
                // The path is cleared from the JSON metadata; the file itself is passed as a
                // separate argument below.
                uploadFileData.setFilePath(null);

                // The outcome arrives only through this callback, not through the task's return
                // value.
                BIJournalAPI.uploadFile(context,GsonUtils.optToJsonString(uploadFileData), journalData.getUploadFile(), new RestVolleyCallback<BIResponseData>() {
                    @Override
                    public void onFail(int i, BIResponseData biResponseData, Map<String, String> map, boolean b, long l, String s) {
                        // On failure the file is left on disk and nothing else is retried here.
                        BILog.e("upload file: " + journalData.getUploadFile().getPath() + ", fail, code: " + i
                                + "message: " + s + ",data: " + biResponseData);
                    }

                    @Override
                    public void onSuccess(int i, BIResponseData biResponseData, Map<String, String> map, boolean b, long l, String s) {
                        BILog.i("upload file: " + journalData.getUploadFile().getPath() + ", success, code: " + i
                                + "message: " + s + ",data: " + biResponseData.toString());


                        // The file is deleted only after a success reply; if the delete fails,
                        // that is logged and the file stays.
                        if (null != journalData.getUploadFile() && journalData.getUploadFile().exists()) {
                            if (!journalData.getUploadFile().delete()) {
                                BILog.e("delete file :" + journalData.getUploadFile().getPath() + ", fail.");
                            }
                        }
                    }
                });
                // The Boolean result carries nothing, since onPostExecuteForeground ignores it.
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Boolean aBoolean) {}
        });

    }


    /**
     * Not wrapped in a Task, so BIJournalAPI is called on the caller's thread, and the file is not
     * deleted afterwards.
     */
    public static void uploadCommonFile(Context context, final String filePath, File file, final UploadFileCallback<BIResponseData> callback) {
        BIJournalAPI.uploadCommonFile(context, filePath, file, new RestVolleyCallback<BIResponseData>() {
            @Override
            public void onFail(int i, BIResponseData biResponseData, Map<String, String> map, boolean b, long l, String s) {
                // A null callback is allowed, and the result is then dropped.
                if (null != callback) {
                    // Only the code, message and response data are forwarded; headers and the
                    // other callback values are dropped.
                    callback.onFail(i, s, biResponseData);
                }
            }

            @Override
            public void onSuccess(int i, BIResponseData biResponseData, Map<String, String> map, boolean b, long l, String s) {
                if (null != callback) {
                    callback.onSuccess(i, s, biResponseData);
                }
            }
        });
    }

}
