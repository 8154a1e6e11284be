/*
 * Groups stored journal rows into one upload payload made of four lists, keyed eventInfo,
 * clientData, activityInfo and errorInfo. addLog is called once per BIJournalDBData row. It maps
 * the row's action type through BILogType, parses the row's JSON content into the matching model
 * class and appends the result to that list. Only the client and event lists have accessors.
 */
package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIJournalDBData;
import com.quavivik.restvolley.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BIBatchUploadData extends BICommonData {

    // 行为日志
    @SerializedName("eventInfo")
    private List<BIEventData> mBIEventDataList = new ArrayList<>();


    // 客户端信息
    @SerializedName("clientData")
    private List<BIClientData> mBIClientDataList = new ArrayList<>();


    // 页面信息
    @SerializedName("activityInfo")
    private List<BIActivityLogData> mBIActivityLogDataList = new ArrayList<>();


    // 异常信息
    @SerializedName("errorInfo")
    private List<BIErrorLogData> mBIErrorLogDataList = new ArrayList<>();

    /**
     * A row whose type matches none of the four cases is dropped without notice. Within each list,
     * entries keep the order in which addLog was called.
     */
    public void addLog(BIJournalDBData dbData) {

        switch (BILogType.to(dbData.getActionType())) {

            case CLIENT:
                mBIClientDataList.add(GsonUtils.optFromJsonString(dbData.getContent(), BIClientData.class));
                break;

            case EVENT:
                mBIEventDataList.add(GsonUtils.optFromJsonString(dbData.getContent(), BIEventData.class));
                break;

            case ACTIVITY:
                mBIActivityLogDataList.add(GsonUtils.optFromJsonString(dbData.getContent(), BIActivityLogData.class));
                break;

            case ERROR:
                mBIErrorLogDataList.add(GsonUtils.optFromJsonString(dbData.getContent(), BIErrorLogData.class));
                break;

            default:
                break;
        }
    }

    public List<BIClientData> getBIClientDataList() {

        return mBIClientDataList;
    }

    public List<BIEventData> getBIEventDataList() {

        return mBIEventDataList;
    }

    /**
     * addLog appends to whatever list is stored, so a replacement list passed here must not be
     * null if more rows will be added afterwards.
     */
    public void setBIClientDataList(List<BIClientData> BIClientDataList) {

        mBIClientDataList = BIClientDataList;
    }

    public void setBIEventDataList(List<BIEventData> BIEventDataList) {

        mBIEventDataList = BIEventDataList;
    }

}
