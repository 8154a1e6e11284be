/*
 * Parses the splash ad response into a RestVolleyModel whose data is a list of DataBean, each
 * tying a sid and request id to one CListBean of creative details. DataBean is Comparable on the
 * creative's dr value, so sorting the list puts the smallest dr first. Keys in the sample JSON
 * that have no field, such as d3, d8 and dx, are skipped by Gson, and mapped keys missing from it,
 * such as d1, d9 and dh, stay 0 or null.
 */
package com.quavivik.dsp.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;
import java.util.List;

/**
 * 开屏广告实体
 */
@Keep
public class DSPSplashEntity extends RestVolleyModel implements Serializable {
    private static final int STATUS_OK = 0;
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * No initial value, so getData returns null when the response has no data key.
     */
    @SerializedName("data")
    private List<DataBean> data;

    @Override
    public int getCode() {
        return status;
    }

    @Override
    public void setCode(int code) {

    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public int successCode() {
        return STATUS_OK;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * d7 is a single object here, not a list, although the field is named cList.
     */
    public static class DataBean implements Comparable<DataBean> {
        /**
         * b2 : 5512
         * b3 : 601aaf076d7ef457d4fc
         * d7 : {"d2":3637,"d3":7126,"d0":5575,"dr":1447134356,"ds":1,"d8":1443696000,"dp":2,"dx":0,"do":2000,"dn":1,"dg":2}
         */

        @SerializedName("b2")
        private int sId;
        @SerializedName("b3")
        private String reqID;
        @SerializedName("d7")
        private CListBean cList;

        public DSPSplashEntity.DataBean.CListBean getCList() {
            return cList;
        }

        public void setCList(DSPSplashEntity.DataBean.CListBean cList) {
            this.cList = cList;
        }

        public int getSId() {
            return sId;
        }

        public void setSId(int sId) {
            this.sId = sId;
        }

        public String getReqID() {
            return reqID;
        }

        public void setReqID(String reqID) {
            this.reqID = reqID;
        }

        /**
         * Orders by CListBean.getEDate ascending: dr 100 against dr 250 gives -150, so the first
         * sorts earlier. Both beans need a non-null cList, since getCList is dereferenced without
         * a check.
         */
        @Override
        public int compareTo(DataBean o) {
            return this.getCList().getEDate() - o.getCList().getEDate();
        }

        /**
         * Every numeric key here is read as an int, including dr, the sort key, and dp, which
         * DSPEntity reads as a String.
         */
        public static class CListBean {
            /**
             * d2 : 3637
             * d3 : 7126
             * d0 : 5575
             * dr : 1447134356
             * ds : 1
             * d8 : 1443696000
             * dp : 2
             * dx : 0
             * do : 2000
             * dn : 1
             * dg : 2
             */

            @SerializedName("dn")
            private int cType;
            @SerializedName("dg")
            private int click;
            @SerializedName("d0")
            private int caId;
            @SerializedName("d2")
            private int cId;
            @SerializedName("d1")
            private int stId;
            /**
             * dp is an int here but a String in DSPEntity.DataBean.
             */
            @SerializedName("dp")
            private int color;
            @SerializedName("do")
            private int time;
            /**
             * The only value compareTo reads.
             */
            @SerializedName("dr")
            private int eDate;
            /**
             * Read from ds but not used by compareTo, so two entries with equal dr compare as
             * equal whatever their priority.
             */
            @SerializedName("ds")
            private int priority;
            @SerializedName("d9")
            private String url;

            public int getCaId() {
                return caId;
            }

            public void setCaId(int caId) {
                this.caId = caId;
            }

            public int getCId() {
                return cId;
            }

            public void setCId(int cId) {
                this.cId = cId;
            }

            public int getStId() {
                return stId;
            }

            public void setStId(int stId) {
                this.stId = stId;
            }

            public int getEDate() {
                return eDate;
            }

            public void setEDate(int eDate) {
                this.eDate = eDate;
            }

            public int getPriority() {
                return priority;
            }

            public void setPriority(int priority) {
                this.priority = priority;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            /**
             * Reads the dh field declared at the end of the class; its position has no effect on
             * Gson mapping.
             */
            public String getTargetUrl() {
                return targetUrl;
            }

            public void setTargetUrl(String targetUrl) {
                this.targetUrl = targetUrl;
            }

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }

            public int getCType() {
                return cType;
            }

            public void setCType(int cType) {
                this.cType = cType;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getClick() {
                return click;
            }

            public void setClick(int click) {
                this.click = click;
            }

            /**
             * Maps the dh key, the same key DSPEntity.DataBean reads as its target link.
             */
            @SerializedName("dh")
            private String targetUrl;
        }
    }
}
