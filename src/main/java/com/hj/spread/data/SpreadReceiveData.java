/*
 * Gson model of the ad server's reply: a status code, a message, and a Content block that
 * describes one ad and its list of apps. Each @SerializedName gives the JSON key for its field, so
 * a key missing from the reply leaves the field at its Java default: 0 for numbers and null for
 * objects. The class has only getters.
 */
package com.hj.spread.data;

import com.google.gson.annotations.SerializedName;

public class SpreadReceiveData {
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    @SerializedName("content")
    private Content content;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Content getContent() {
        return content;
    }

    /**
     * Settings for one ad. The Boolean flags are wrapper objects that stay null when their key is
     * missing, so unboxing one to a boolean without a null check throws NullPointerException.
     */
    public class Content {
        @SerializedName("ad_type")
        private int ad_type;

        @SerializedName("ad_name")
        private String ad_name;

        public String getAd_name() {
            return ad_name;
        }

        /**
         * Null when the reply has no ad_app_list key; an empty JSON array gives a zero-length
         * array instead.
         */
        @SerializedName("ad_app_list")
        private AppListItem[] ad_app_list;

        /**
         * The begin, end and last-update times are kept as the raw strings sent and are not parsed
         * in this class.
         */
        @SerializedName("ad_begintime")
        private String ad_begintime;

        @SerializedName("ad_endtime")
        private String ad_endtime;

        @SerializedName("ad_existappisdisplay")
        private Boolean ad_existappisdisplay;

        @SerializedName("ad_israndom")
        private Boolean ad_israndom;

        @SerializedName("ad_lastupdate")
        private String ad_lastupdate;

        @SerializedName("ad_haschange")
        private Boolean ad_haschange;

        @SerializedName("ad_id")
        private int ad_id;

        public int getAd_id() {
            return ad_id;
        }

        public AppListItem[] getAd_app_list() {
            return ad_app_list;
        }

        public int getAd_type() {
            return ad_type;
        }

        public String getAd_begintime() {
            return ad_begintime;
        }

        public String getAd_endtime() {
            return ad_endtime;
        }

        public Boolean getAd_existappisdisplay() {
            return ad_existappisdisplay;
        }

        public Boolean getAd_israndom() {
            return ad_israndom;
        }

        public String getAd_lastupdate() {
            return ad_lastupdate;
        }

        public Boolean getAd_haschange() {
            return ad_haschange;
        }

    }

    /**
     * One app entry in an ad's list. Its int and float fields read 0 when their key is absent,
     * while app_downnum, being a Long, reads null.
     */
    public class AppListItem {
        @SerializedName("app_name")
        private String app_name;

        @SerializedName("app_title")
        private String app_title;

        @SerializedName("app_imageurl")
        private String app_imageurl;

        @SerializedName("app_filesize")
        private float app_filesize;

        @SerializedName("app_actiontype")
        private int app_actiontype;

        /**
         * Names for app_actiontype values: 0 is no action, 1 downloads an APK and 2 opens a URL.
         * Because app_actiontype is 0 when its key is absent, a missing key reads as
         * ACTIONTYPE_NO_ACTION.
         */
        public static final int ACTIONTYPE_NO_ACTION = 0;

        public static final int ACTIONTYPE_DOWNLOADAPK = 1;

        public static final int ACTIONTYPE_OPEN_URL = 2;

        @SerializedName("app_actionurl")
        private String app_actionurl;

        @SerializedName("app_orderby")
        private int app_orderby;

        public String getApp_name() {
            return app_name;
        }

        public String getApp_title() {
            return app_title;
        }

        public String getApp_imageurl() {
            return app_imageurl;
        }

        public float getApp_filesize() {
            return app_filesize;
        }

        public int getApp_actiontype() {
            return app_actiontype;
        }

        public String getApp_actionurl() {
            return app_actionurl;
        }

        public int getApp_orderby() {
            return app_orderby;
        }

        public String getApp_iconurl() {
            return app_iconurl;
        }

        public Long getApp_downnum() {
            return app_downnum;
        }

        public String getApp_summary() {
            return app_summary;
        }

        public String getApp_scheme() {
            return app_scheme;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getApp_slogan() {
            return app_slogan;
        }

        @SerializedName("app_iconurl")
        private String app_iconurl;

        @SerializedName("app_downnum")
        private Long app_downnum;

        @SerializedName("app_summary")
        private String app_summary;

        @SerializedName("app_scheme")
        private String app_scheme;

        @SerializedName("package_name")
        private String package_name;

        @SerializedName("app_slogan")
        private String app_slogan;

    }
}
