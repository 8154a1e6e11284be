/*
 * Test is a Gson data model for a JSON reply with a status code, a message and a list of data
 * entries. Each entry nests an ElementBean and a G0Bean. Every field is tied to its JSON key
 * through @SerializedName, so the Java names can change freely but the key strings must match the
 * payload exactly. The getters and setters only read and write the fields. Gson fills the fields
 * directly when parsing, so the setters are there for code that builds or edits these objects
 * itself.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * If the JSON omits a key, its field keeps the Java default: mData and mMessage stay null and
 * mStatus stays 0, so a status of 0 looks the same as a missing one.
 */
public class Test {

    @SerializedName("data")
    private List<DataBean> mData;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("status")
    private int mStatus;

    public List<DataBean> getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * The list is stored as passed, not copied, so later changes to the caller's list show through
     * getData.
     */
    public void setData(List<DataBean> data) {
        mData = data;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    /**
     * Either nested object is null when its key ("element" or "g0") is missing from the entry.
     */
    public static class DataBean {

        @SerializedName("element")
        private ElementBean mElement;
        @SerializedName("g0")
        private G0Bean mG0;

        public ElementBean getElement() {
            return mElement;
        }

        public G0Bean getG0() {
            return mG0;
        }

        public void setElement(ElementBean element) {
            mElement = element;
        }

        public void setG0(G0Bean g0) {
            mG0 = g0;
        }

        /**
         * When a key is absent, its String fields stay null and its numeric fields stay 0 or 0.0.
         */
        public static class ElementBean {

            @SerializedName("contentId")
            private int mContentId;
            @SerializedName("curl")
            private String mCurl;
            /**
             * mDisc and mSalpri are doubles and take fractional JSON numbers, while mContentId,
             * mPer and mPri are ints, so a value such as 12.5 under "pri" makes Gson fail the
             * parse instead of rounding.
             */
            @SerializedName("disc")
            private double mDisc;
            @SerializedName("exd")
            private String mExd;
            @SerializedName("iurl")
            private String mIurl;
            @SerializedName("per")
            private int mPer;
            @SerializedName("pri")
            private int mPri;
            @SerializedName("salpri")
            private double mSalpri;
            @SerializedName("subtit")
            private String mSubtit;
            @SerializedName("tit")
            private String mTit;

            public int getContentId() {
                return mContentId;
            }

            public String getCurl() {
                return mCurl;
            }

            public double getDisc() {
                return mDisc;
            }

            public String getExd() {
                return mExd;
            }

            public String getIurl() {
                return mIurl;
            }

            public int getPer() {
                return mPer;
            }

            public int getPri() {
                return mPri;
            }

            public double getSalpri() {
                return mSalpri;
            }

            public String getSubtit() {
                return mSubtit;
            }

            public String getTit() {
                return mTit;
            }

            public void setContentId(int contentId) {
                mContentId = contentId;
            }

            public void setCurl(String curl) {
                mCurl = curl;
            }

            public void setDisc(double disc) {
                mDisc = disc;
            }

            public void setExd(String exd) {
                mExd = exd;
            }

            public void setIurl(String iurl) {
                mIurl = iurl;
            }

            public void setPer(int per) {
                mPer = per;
            }

            public void setPri(int pri) {
                mPri = pri;
            }

            public void setSalpri(double salpri) {
                mSalpri = salpri;
            }

            public void setSubtit(String subtit) {
                mSubtit = subtit;
            }

            public void setTit(String tit) {
                mTit = tit;
            }
        }

        /**
         * Holds six int fields and one String field, each read from the short JSON key written
         * above it.
         */
        public static class G0Bean {

            @SerializedName("d0")
            private int mD0;
            @SerializedName("d1")
            private int mD1;
            @SerializedName("d2")
            private int mD2;
            /**
             * mDq is the only String in this bean, so a JSON number under "dq" is read as text,
             * but an object under it fails the parse.
             */
            @SerializedName("dq")
            private String mDq;
            @SerializedName("g1")
            private int mG1;
            @SerializedName("g2")
            private int mG2;
            @SerializedName("g4")
            private int mG4;

            public int getD0() {
                return mD0;
            }

            public int getD1() {
                return mD1;
            }

            public int getD2() {
                return mD2;
            }

            public String getDq() {
                return mDq;
            }

            public int getG1() {
                return mG1;
            }

            public int getG2() {
                return mG2;
            }

            public int getG4() {
                return mG4;
            }

            public void setD0(int d0) {
                mD0 = d0;
            }

            public void setD1(int d1) {
                mD1 = d1;
            }

            public void setD2(int d2) {
                mD2 = d2;
            }

            public void setDq(String dq) {
                mDq = dq;
            }

            public void setG1(int g1) {
                mG1 = g1;
            }

            public void setG2(int g2) {
                mG2 = g2;
            }

            public void setG4(int g4) {
                mG4 = g4;
            }
        }
    }
}
