/*
 * Builds the Gson request: action "appadvert" and a data object whose package name, app info and
 * timestamp callers set through getData(), while platform and advert type start at 1 and 2.
 */
package com.hj.adwall.data;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the ad wall (advert type 2), serialized by Gson.
 */
public class SpreadSubmitData {

	@SerializedName("data")
	private SubData data = new SubData();

	@SerializedName("action")
	private String action = "appadvert";

	public SubData getData() {
		return data;
	}

	/**
	 * Not static, so each SubData is tied to the SpreadSubmitData whose field initializer made it.
	 */
	public class SubData {

		@SerializedName("package_name")
		private String package_name;

		@SerializedName("app_info")
		private String app_info;

		@SerializedName("platform")
		private int platform = PLATFORM_ANDROID;

		@SerializedName("advert_type")
		private int advert_type = ADVERT_TYPE_AD_WALL;

		/**
		 * Left unset, time_stamp stays null, and a default Gson leaves null fields out of the
		 * JSON.
		 */
		@SerializedName("time_stamp")
		private String time_stamp;

		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}

		public void setApp_info(String app_info) {
			this.app_info = app_info;
		}

		public void setTime_stamp(String time_stamp) {
			this.time_stamp = time_stamp;
		}
	}

	public static final int PLATFORM_ANDROID = 1;

	public static final int ADVERT_TYPE_AD_WALL = 2;
}
