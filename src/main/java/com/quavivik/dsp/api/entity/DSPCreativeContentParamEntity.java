/*
 * Builds the parameter body for a material request: a list of DSPCreateContentAdInfo under g0, the
 * placement id as a String under b2, and a VisitID under visitId.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送物料的参数
 */

public class DSPCreativeContentParamEntity {

    /**
     * “g0”
     * 信息
     */
    @SerializedName("g0")
    private List<DSPCreateContentAdInfo> mAdInfos = new ArrayList<>();

    /**
     * "b2"
     *
     * sid(运营位id)
     */
    @SerializedName("b2")
    private String mAdId;

    /**
     * 设备id
     */
    @SerializedName("visitId")
    private VisitID mVisitId;


    public String getAdId() {
        return mAdId;
    }

    /**
     * Returns the live list, which starts empty, so callers can add records to it directly instead
     * of calling setAdInfos.
     */
    public List<DSPCreateContentAdInfo> getAdInfos() {
        return mAdInfos;
    }

    public VisitID getVisitId() {
        return mVisitId;
    }

    public void setAdId(String adId) {
        this.mAdId = adId;
    }

    public void setAdInfos(List<DSPCreateContentAdInfo> adInfos) {
        this.mAdInfos = adInfos;
    }

    public void setVisitId(VisitID visitId) {
        this.mVisitId = visitId;
    }

}
