/*
 * Gson model of the request that asks for ads. It holds a fixed action string and a SubData block
 * with the package name, app info, platform, ad type and a time stamp.
 */
package com.hj.spread.data;

import com.google.gson.annotations.SerializedName;

public class SpreadSubmitData {

    @SerializedName("data")
    private SubData data = new SubData();

    /**
     * The action has a getter but no setter, so every request built from this class carries
     * "appadvert".
     */
    @SerializedName("action")
    private String action = "appadvert";

    public String getAction() {
        return action;
    }

    public SubData getData() {
        return data;
    }

    public void setData(SubData data) {
        this.data = data;
    }

    /**
     * SubData is a non-static inner class, so building one to pass to setData needs an enclosing
     * instance, as in outer.new SubData().
     */
    public class SubData {

        @SerializedName("package_name")
        private String package_name;

        @SerializedName("app_info")
        private String app_info;

        /**
         * No setter changes platform or advert_type, so each SubData keeps PLATFORM_ANDROID (1)
         * and ADVERT_TYPE_AD_INSERT (4).
         */
        @SerializedName("platform")
        private int platform = 1;

        @SerializedName("advert_type")
        private int advert_type = 4;

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_info() {
            return app_info;
        }

        public void setApp_info(String app_info) {
            this.app_info = app_info;
        }

        public int getPlatform() {
            return platform;
        }

        public int getAdvert_type() {
            return advert_type;
        }

        public String getTime_stamp() {
            return time_stamp;
        }

        public void setTime_stamp(String time_stamp) {
            this.time_stamp = time_stamp;
        }

        @SerializedName("time_stamp")
        private String time_stamp;

    }

    public static final int PLATFORM_ANDROID = 1;

    public static final int PLATFORM_IOS = 2;

    public static final int ADVERT_TYPE_AD_WALL_BINNER = 1;

    public static final int ADVERT_TYPE_AD_WALL = 2;

    public static final int ADVERT_TYPE_AD_BOTTOM_BANNER = 3;

    public static final int ADVERT_TYPE_AD_INSERT = 4;

}
