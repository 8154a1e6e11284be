/*
 * Models a response whose status signals success with 0 and whose data is a list of items. Each
 * item pairs a DSPActivityElement under key g0, holding ids, content type, order, template and
 * resource id, with content under key element that is kept as an untyped Object.
 * DSPActivityElement reuses the short keys d0, d1, d2, dq and dz of the ad-info records but reads
 * the ids as int rather than long. ElementContent lays out a product card of image, title, price
 * and click link with plain JSON keys.
 */
package com.quavivik.dsp.api.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营位请求的返回DSPCreativeContentEntity
 */

public class DSPCreativeContentEntity {

    /**
     * 状态码 ：0 表示成功
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * 数据信息
     */
    @SerializedName("data")
    private List<DSPCreativeContentData> mData = new ArrayList<>();

    /**
     * 消息
     */
    @SerializedName("message")
    private String mMessage;

    /**
     * Starts as an empty list, so a fresh entity or a response without a data key gives an empty
     * list; only setData(null) or a JSON null leaves null.
     */
    public List<DSPCreativeContentData> getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getData.
     */
    public void setData(List<DSPCreativeContentData> data) {
        this.mData = data;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    /**
     * One entry of the data list; its g0 object identifies the creative and where it sits, and its
     * element value holds the creative's content.
     */
    public static class DSPCreativeContentData {

        /**
         * 活动元素
         */
        @SerializedName("g0")
        private DSPActivityElement mActivityElements;

        /**
         * 对应创意的图文内容
         */
        @SerializedName("element")
        private Object mElementContents;

        public DSPActivityElement getActivityElements() {
            return mActivityElements;
        }

        /**
         * Declared as Object, so Gson fills it with its generic JSON types, a map for an object, a
         * list for an array and a Double for a number; callers must cast or re-parse it, for
         * example into ElementContent.
         */
        public Object getElementContents() {
            return mElementContents;
        }

        public void setActivityElements(DSPActivityElement activityElements) {
            this.mActivityElements = activityElements;
        }

        public void setElementContents(Object elementContents) {
            this.mElementContents = elementContents;
        }

        /**
         * Reads d0, d1 and d2 as int where DSPCreateContentAdInfo reads them as long, so moving
         * ids from here into that class widens them without loss.
         */
        public static class DSPActivityElement {

            /**
             * 创意id
             */
            @SerializedName("d2")
            private int mCID;

            /**
             * 投放id
             */
            @SerializedName("d0")
            private int mCAID;

            /**
             * 成本
             */
            @SerializedName("dq")
            private String mCost;

            /**
             * 策略类型
             */
            @SerializedName("dz")
            private int mStrategyType;

            /**
             * 策略id
             */
            @SerializedName("d1")
            private int mSTID;

            /**
             * 内容类型：0 图文；1 文本链
             */
            @SerializedName("g1")
            private int mContentType;

            /**
             * 顺序标识
             */
            @SerializedName("g3")
            private int mOrder;

            /**
             * 创意模板id
             */
            @SerializedName("g4")
            private int mCreativeTemplateId;

            /**
             * 内容id
             */
            @SerializedName("g2")
            private int mContentId;

            /**
             * 资源id
             */
            @SerializedName("d10")
            private int mResourceId;

            /**
             * CAID carries the d0 key and CID the d2 key, the keys DSPCreateContentAdInfo stores
             * as activity id and creative id.
             */
            public int getCAID() {
                return mCAID;
            }

            public int getCID() {
                return mCID;
            }

            public int getContentId() {
                return mContentId;
            }

            /**
             * 0 is also what an absent g1 key leaves, so a missing type reads the same as
             * image-and-text.
             */
            public int getContentType() {
                return mContentType;
            }

            public String getCost() {
                return mCost;
            }

            public int getCreativeTemplateId() {
                return mCreativeTemplateId;
            }

            /**
             * An absent g3 key reads as 0, so code ordering items by this value can't tell a
             * missing order from an explicit 0.
             */
            public int getOrder() {
                return mOrder;
            }

            /**
             * Comes from key d10, the same key DSPEntity's image list uses for its resource id.
             */
            public int getResourceId() {
                return mResourceId;
            }

            public int getSTID() {
                return mSTID;
            }

            public int getStrategyType() {
                return mStrategyType;
            }

            public void setCAID(int CAID) {
                this.mCAID = CAID;
            }

            public void setCID(int CID) {
                this.mCID = CID;
            }

            public void setContentId(int contentId) {
                this.mContentId = contentId;
            }

            public void setContentType(int contentType) {
                this.mContentType = contentType;
            }

            public void setCost(String cost) {
                this.mCost = cost;
            }

            public void setCreativeTemplateId(int creativeTemplateId) {
                this.mCreativeTemplateId = creativeTemplateId;
            }

            public void setOrder(int order) {
                this.mOrder = order;
            }

            public void setResourceId(int resourceId) {
                this.mResourceId = resourceId;
            }

            public void setSTID(int STID) {
                this.mSTID = STID;
            }

            public void setStrategyType(int strategyType) {
                this.mStrategyType = strategyType;
            }

        }

        /**
         * Price stays a String as sent, so any arithmetic on it needs parsing first.
         */
        public static class ElementContent {
            /**
             * 商品图片
             */
            @SerializedName("img")
            private String mImg;
            /**
             * 商品名称
             */
            @SerializedName("title")
            private String mTitle;
            /**
             * 商品售价
             */
            @SerializedName("price")
            private String mPrice;
            /**
             * 商品跳转地址
             */
            @SerializedName("click_url")
            private String mClickUrl;

            public String getClickUrl() {
                return mClickUrl;
            }

            public String getImg() {
                return mImg;
            }

            public String getPrice() {
                return mPrice;
            }

            public String getTitle() {
                return mTitle;
            }

            public void setClickUrl(String clickUrl) {
                this.mClickUrl = clickUrl;
            }

            public void setImg(String img) {
                this.mImg = img;
            }

            public void setPrice(String price) {
                this.mPrice = price;
            }

            public void setTitle(String title) {
                this.mTitle = title;
            }

        }

    }
}
