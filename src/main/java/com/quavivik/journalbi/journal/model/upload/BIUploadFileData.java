package com.quavivik.journalbi.journal.model.upload;

import com.google.gson.annotations.SerializedName;
import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.bisdk.api.model.BIExtraData;

/**
 * One file upload (a crash log) on top of the BICommonData fields. The path is only kept until
 * the upload; the file itself goes as a multipart part.
 */
public class BIUploadFileData extends BICommonData {

    // 待上传文件路径
    @SerializedName("a1")
    private String mFilePath;

    // 上传时所在的模块
    @SerializedName("a2")
    private String mActivityName;

    // 业务方自定义数据
    @SerializedName("a3")
    private BIExtraData mExtJson;

    public void setFilePath(String filePath) {

        mFilePath = filePath;
    }

    public void setActivityName(String activityName) {

        mActivityName = activityName;
    }

    public void setExtJson(BIExtraData extJson) {

        mExtJson = extJson;
    }
}
