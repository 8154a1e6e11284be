/*
 * Tags captured journal records with a log type based on their action. Page start and resume
 * records are stamped with the current time and queued in a static queue that every instance
 * shares. A later page end or pause record with the same activity name takes over the queued
 * record's timestamp and is tagged ACTIVITY, and the queued record is removed. The remaining
 * actions map directly to EVENT, ERROR, UPLOAD_FILE or CLIENT.
 */
package com.quavivik.journalbi.journal.capture;

import android.text.TextUtils;

import com.quavivik.basejournal.capture.BaseJournalCaptureHandler;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.util.BILog;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 日志抓取工具，负责做ACTIVITY聚合处理，并根据动作设置日志类型
 */
public class BIJournalCaptureHandler extends BaseJournalCaptureHandler<BIJournalData> {
    /**
     * Holds pending page starts in arrival order. Because it is static, every handler instance
     * shares it, and an entry stays until an end or pause record with the same activity name
     * removes it.
     */
    private static ConcurrentLinkedQueue<BIJournalData> sPages = new ConcurrentLinkedQueue<>();

    public BIJournalCaptureHandler(TaskCounter taskCounter, BaseJournalCaptureHandler.OnJournalCaptureListener listener) {
        super(taskCounter, listener);
        BILog.i("capture init.");
    }

    /**
     * 添加页面操作
     *
     * @param data
     */
    private synchronized void addPage(BIJournalData data) {
        // matchPage later copies this start time onto the closing record, so the ACTIVITY log
        // carries when the page began.
        data.setTimeStamp(System.currentTimeMillis());
        boolean add = sPages.add(data);
        BILog.i("match: add page->" + data.getActivityName() + ",add:" + add + ", size:" + sPages.size());
    }

    /**
     * 获取页面操作
     *
     * @param newData
     */
    private synchronized BIJournalData getPage(BIJournalData newData) {
        // Scans from the oldest entry, so with two queued starts for one activity the earlier one
        // is matched first. Returns null when no entry has that name; names are compared with
        // TextUtils.equals, so two null names match.
        Iterator<BIJournalData> iterator = sPages.iterator();
        while (iterator.hasNext()) {
            BIJournalData next = iterator.next();
            if (TextUtils.equals(next.getActivityName(), newData.getActivityName())) {
                return next;
            }
        }
        BILog.i("onMatchError:" + newData.getActivityName());
        return null;
    }

    /**
     * 匹配页面操作
     *
     * @param newData
     */
    private synchronized void matchPage(BIJournalData newData) {
        // Example: a resume for activity A is queued at 1000 ms, then a pause for A arrives. The
        // pause record gets timestamp 1000 and type ACTIVITY, and the queued entry is dropped.
        BIJournalData removedData = getPage(newData);
        if (removedData != null) {
            newData.setTimeStamp(removedData.getTimeStamp());
            newData.setLogType(BILogType.ACTIVITY);
            removePage(removedData);
        } else {
            // With no queued start, the record keeps the timestamp and log type it arrived with.
            BILog.i("onMatchError.");
        }
    }

    /**
     * 删除页面操作
     *
     * @param data
     */
    private synchronized void removePage(BIJournalData data) {
        boolean remove = sPages.remove(data);
        BILog.i("match: remove page->" + data.getActivityName() + ",remove:" + remove + ", size:" + sPages.size());
    }

    @Override
    protected void onHandleCaptureEvent(BIJournalData data) {
        BILog.i("onHandleCaptureEvent.");
        switch (data.getBIAction()) {
            // Start and resume records are only queued and get no log type here.
            case ON_PAGE_START:
            case ON_RESUME:
                addPage(data);
                break;
            case ON_PAGE_END:
            case ON_PAUSE:
                matchPage(data);
                break;

            case ON_EVENT:
                data.setLogType(BILogType.EVENT);
                break;
            case ON_ERROR:
                data.setLogType(BILogType.ERROR);
                break;
            // Both error actions map to the same ERROR type.
            case ON_ERROR_CODE:
                data.setLogType(BILogType.ERROR);
                break;
            case ON_UPLOAD_FILE:
                data.setLogType(BILogType.UPLOAD_FILE);
                break;
            case ON_START_UP:
                data.setLogType(BILogType.CLIENT);
                break;
            default:
                break;
        }
    }
}
