/*
 * Parses a fallback response into a RestVolleyModel holding status, message and one DataBean with
 * a creative id, click value, sid, target and image links, a resolution and a request id. The
 * RestVolleyModel methods map onto these fields: the code is the status and the success code is
 * the constant 0.
 */
package com.quavivik.dsp.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;

/**
 * 默认替换的DSPEntity
 */

@Keep
public class DSPDefaultEntity extends RestVolleyModel implements Serializable {
    private static final int STATUS_OK = 0;
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private DataBean data;

    /**
     * The code is read from status, so the value parsed from the status key or given to setStatus
     * is what getCode reports; setCode leaves it unchanged.
     */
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
     * Payload of the fallback response; data itself has no initial value, and each field here
     * stays 0 or null when its key is missing.
     */
    public static class DataBean{
        @SerializedName("cId")
        private int cId;
        @SerializedName("click")
        private int click;
        @SerializedName("sId")
        private int sId;
        @SerializedName("targetUrl")
        private String targetUrl;
        /**
         * Has no SerializedName, so Gson maps it by field name to the JSON key requestID.
         */
        private String requestID;
        @SerializedName("resolution")
        private String resolution;
        @SerializedName("url")
        private String url;

        public int getCId() {
            return cId;
        }

        public void setCId(int cId) {
            this.cId = cId;
        }

        public int getClick() {
            return click;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public int getSId() {
            return sId;
        }

        public void setSId(int sId) {
            this.sId = sId;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String getRequestID() {
            return requestID;
        }

        public void setRequestID(String requestID) {
            this.requestID = requestID;
        }

        public String getResolution() {
            return resolution;
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
