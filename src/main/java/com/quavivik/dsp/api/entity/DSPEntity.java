/*
 * Parses the main ad response into a RestVolleyModel with status, message and one DataBean.
 * DataBean gathers the placement's settings, such as size, colors, play and stop modes and
 * positions, close position, time, click and target link, template and request id, together with
 * three lists: ADInfo records under g0, images under d7 and text links under da. All keys are
 * short codes, and the nested types reuse some of them with other meanings, so a key must be read
 * in the context of its class.
 */
package com.quavivik.dsp.api.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.quavivik.restvolley.webapi.RestVolleyModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class DSPEntity extends RestVolleyModel implements Serializable {
    private static final int STATUS_OK = 0;
    @SerializedName("status")
    private int status;
    @SerializedName("message")
    private String message;
    /**
     * Initialized so a new entity, or one parsed from JSON without a data key, returns an empty
     * DataBean instead of null; Gson keeps the initializer because the class has a no-argument
     * constructor.
     */
    @SerializedName("data")
    private DataBean data =new DataBean();

    /**
     * The code follows status, so the value parsed from the status key or given to setStatus is
     * what the base class sees.
     */
    @Override
    public int getCode() {
        return status;
    }

    /**
     * Has no effect; change the code through setStatus.
     */
    @Override
    public void setCode(int status) {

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
     * Each list starts empty, so iterating imgList, textList or adInfoList after parsing needs no
     * null check unless the JSON or a setter supplies null.
     */
    public static class DataBean {
        /**
         * False when d3 is absent, since Gson leaves the primitive at its default.
         */
        @SerializedName("d3")
        private boolean isDefault;
        /**
         * b2 is read as an int here, while DSPCreativeContentParamEntity holds b2 as a String, so
         * moving the sid into that class needs a conversion.
         */
        @SerializedName("b2")
        private int sid;
        @SerializedName("dm")
        private int closePos;
        @SerializedName("dn")
        private int cType;
        /**
         * dp is a String here but an int in DSPSplashEntity's CListBean, so the same key can't be
         * copied across without conversion.
         */
        @SerializedName("dp")
        private String color;
        @SerializedName("d5")
        private int height;
        @SerializedName("d6")
        private int width;
        @SerializedName("dv")
        private int time;
        /**
         * d4 as an int and e0 as a String are separate keys despite the similar field names, and
         * each defaults on its own when absent.
         */
        @SerializedName("d4")
        private int aType;
        @SerializedName("e0")
        private String adType;
        /**
         * Play and stop each have a mode and a position under their own keys, dj/di and dk/dl; all
         * four stay 0 when absent.
         */
        @SerializedName("dj")
        private int playMode;
        @SerializedName("dk")
        private int stopMode;
        @SerializedName("di")
        private int playPos;
        @SerializedName("dl")
        private int stopPos;
        @SerializedName("dg")
        private int click;
        /**
         * Same dh key that DSPSplashEntity's CListBean reads as its target link.
         */
        @SerializedName("dh")
        private String targetUrl;
        @SerializedName("dx")
        private String templateCode;
        /**
         * Same b3 key that the splash entities read as their request id.
         */
        @SerializedName("b3")
        private String reqID;
        /**
         * Declared as ArrayList, so setAdInfoList accepts only an ArrayList, while the other two
         * lists take any List.
         */
        @SerializedName("g0")
        private ArrayList<ADInfo> adInfoList = new ArrayList<>();
        /**
         * d7 holds an image list here, while in the splash entities the same key holds creative
         * entries.
         */
        @SerializedName("d7")
        private List<ImgListBean> imgList = new ArrayList<>();
        @SerializedName("da")
        private List<TextListBean> textList = new ArrayList<>();

        public boolean isIsDefault() {
            return isDefault;
        }

        public void setIsDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        public int getClosePos() {
            return closePos;
        }

        public void setClosePos(int closePos) {
            this.closePos = closePos;
        }

        public int getCType() {
            return cType;
        }

        public void setCType(int cType) {
            this.cType = cType;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getAType() {
            return aType;
        }

        public void setAType(int aType) {
            this.aType = aType;
        }

        public String getAdType() {
            return adType;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public int getPlayMode() {
            return playMode;
        }

        public void setPlayMode(int playMode) {
            this.playMode = playMode;
        }

        public int getStopMode() {
            return stopMode;
        }

        public void setStopMode(int stopMode) {
            this.stopMode = stopMode;
        }

        public int getPlayPos() {
            return playPos;
        }

        public void setPlayPos(int playPos) {
            this.playPos = playPos;
        }

        public int getStopPos() {
            return stopPos;
        }

        public void setStopPos(int stopPos) {
            this.stopPos = stopPos;
        }

        public int getClick() {
            return click;
        }

        public void setClick(int click) {
            this.click = click;
        }

        public String getTargetUrl() {
            return targetUrl;
        }

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public String getTemplateCode() {
            return templateCode;
        }

        public void setTemplateCode(String templateCode) {
            this.templateCode = templateCode;
        }

        public String getReqID() {
            return reqID;
        }

        public void setReqID(String reqID) {
            this.reqID = reqID;
        }

        /**
         * Returns the live list, so changes the caller makes show in this bean.
         */
        public ArrayList<ADInfo> getAdInfoList() {
            return adInfoList;
        }

        public void setAdInfoList(ArrayList<ADInfo> adInfoList) {
            this.adInfoList = adInfoList;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        public void setImgList(List<ImgListBean> imgList) {
            this.imgList = imgList;
        }

        public List<TextListBean> getTextList() {
            return textList;
        }

        public void setTextList(List<TextListBean> textList) {
            this.textList = textList;
        }

        /**
         * One image: resource id from d10, link from d9 and a flag from d8; d9 is also the link
         * key in the splash creative beans.
         */
        public static class ImgListBean {
            @SerializedName("d10")
            private int resourceID;
            @SerializedName("d9")
            private String url;
            @SerializedName("d8")
            private boolean isDock;

            public int getResourceID() {
                return resourceID;
            }

            public void setResourceID(int resourceID) {
                this.resourceID = resourceID;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean isIsDock() {
                return isDock;
            }

            public void setIsDock(boolean isDock) {
                this.isDock = isDock;
            }
        }

        /**
         * One text link; colors and font size are Strings, so their format is kept exactly as
         * sent.
         */
        public static class TextListBean {
            @SerializedName("db")
            private String hoverColor;
            @SerializedName("dc")
            private String text;
            @SerializedName("dd")
            private String fontSize;
            @SerializedName("de")
            private String fontColor;
            @SerializedName("df")
            private String targetUrl;
            @SerializedName("d11")
            private String textId;
            /**
             * d10 is a long strategy id here but an int resource id in ImgListBean, so the meaning
             * depends on which list the object sits in.
             */
            @SerializedName("d10")
            private long textLinkStrategyId;

            public String getHoverColor() {
                return hoverColor;
            }

            public void setHoverColor(String hoverColor) {
                this.hoverColor = hoverColor;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }

            public String getFontSize() {
                return fontSize;
            }

            public void setFontSize(String fontSize) {
                this.fontSize = fontSize;
            }

            public String getFontColor() {
                return fontColor;
            }

            public void setFontColor(String fontColor) {
                this.fontColor = fontColor;
            }

            public String getTargetUrl() {
                return targetUrl;
            }

            public void setTargetUrl(String targetUrl) {
                this.targetUrl = targetUrl;
            }

            public String getTextId() {
                return textId;
            }

            public void setTextId(String textId) {
                this.textId = textId;
            }

            public long getTextLinkStrategyId() {
                return textLinkStrategyId;
            }

            public void setTextLinkStrategyId(long textLinkStrategyId) {
                this.textLinkStrategyId = textLinkStrategyId;
            }
        }

        /**
         * Same keys and types as DSPCreateContentAdInfo, but these setters store any value
         * including 0, whereas that class skips zero.
         */
        public static class ADInfo {

            /**
             * “d0”
             *
             * 素材所属的投放id
             */
            @SerializedName("d0")
            private long activityId;

            /**
             * “dq"
             *
             * 成本
             */
            @SerializedName("dq")
            private String cost;

            /**
             * “d2"
             *
             * 创意id
             */
            @SerializedName("d2")
            private long creativeId;

            /**
             * "dy"
             *
             * 创意配置id
             */
            @SerializedName("dy")
            private long creativeSettingId;

            /**
             * “d1”
             *
             * 策略id
             */
            @SerializedName("d1")
            private long strategyId;

            /**
             * "dz"
             *
             * 策略类型 ：0 默认策略  1 活动策略 2 测试策略
             */
            @SerializedName("dz")
            private int strategyType;

            public long getActivityId() {
                return activityId;
            }

            /**
             * Stores 0 as well: if this record holds 0 and is copied field by field into a
             * DSPCreateContentAdInfo that already holds 7, that class keeps 7.
             */
            public void setActivityId(long activityId) {
                this.activityId = activityId;
            }

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public long getCreativeId() {
                return creativeId;
            }

            public void setCreativeId(long creativeId) {
                this.creativeId = creativeId;
            }

            public long getCreativeSettingId() {
                return creativeSettingId;
            }

            public void setCreativeSettingId(long creativeSettingId) {
                this.creativeSettingId = creativeSettingId;
            }

            public long getStrategyId() {
                return strategyId;
            }

            public void setStrategyId(long strategyId) {
                this.strategyId = strategyId;
            }

            /**
             * 0 when the dz key is absent, the same value the field comment gives the default
             * strategy.
             */
            public int getStrategyType() {
                return strategyType;
            }

            public void setStrategyType(int strategyType) {
                this.strategyType = strategyType;
            }

        }
    }
}
