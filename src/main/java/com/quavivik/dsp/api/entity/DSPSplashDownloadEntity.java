/*
 * Parses the splash download response into a RestVolleyModel: status, message and one DataBean
 * naming the sid, request id, a String under bf and a list of creative entries with ids and a
 * link. The code reported to the base class is the status, with 0 as the success code.
 */
package com.quavivik.dsp.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;
import java.util.List;

/**
 * 开屏序列广告下载实体
 */
@Keep
public class DSPSplashDownloadEntity extends RestVolleyModel implements Serializable {
    private static final int STATUS_OK = 0;
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Unlike DSPEntity, data has no initial value, so getData returns null when the response lacks
     * a data key.
     */
    @SerializedName("data")
    private DataBean data;

    @Override
    public int getCode() {
        return status;
    }

    /**
     * Has no effect; status is the only source of the code.
     */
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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * cList also has no initial value, so a response without d7 leaves getCList null and callers
     * iterating it need a null check.
     */
    public static class DataBean {
        /**
         * b2 : 542
         * b3 : 0c0d04e53760cf5a4e8c
         * bf:页面ID
         * d7 : [{"d2":1248,"d0":1952,"d1":1471},{"d2":3705,"d0":6267,"d1":4134}]
         * 若reqId为空，以后的传“0”
         */

        @SerializedName("b2")
        private int sID;
        @SerializedName("b3")
        private String reqID;
        /**
         * Filled from the bf key as a String.
         */
        @SerializedName("bf")
        private String appKey;
        @SerializedName("d7")
        private List<cListBean> cList;

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public int getSID() {
            return sID;
        }

        public void setSID(int sID) {
            this.sID = sID;
        }

        public String getReqID() {
            return reqID;
        }

        public void setReqID(String reqID) {
            this.reqID = reqID;
        }

        public List<cListBean> getCList() {
            return cList;
        }

        public void setCList(List<cListBean> cList) {
            this.cList = cList;
        }

        /**
         * Each entry maps d2, d0 and d1 to int ids and d9 to a link; the sample above has no d9,
         * in which case url stays null.
         */
        public static class cListBean {
            /**
             * d2 : 1248
             * d0 : 1952
             * d1 : 1471
             */

            @SerializedName("d2")
            private int cID;
            @SerializedName("d0")
            private int caID;
            @SerializedName("d1")
            private int stID;
            @SerializedName("d9")
            private String url;

            public int getCID() {
                return cID;
            }

            public void setCID(int cID) {
                this.cID = cID;
            }

            public int getCaID() {
                return caID;
            }

            public void setCaID(int caID) {
                this.caID = caID;
            }

            public int getStID() {
                return stID;
            }

            public void setStID(int stID) {
                this.stID = stID;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
