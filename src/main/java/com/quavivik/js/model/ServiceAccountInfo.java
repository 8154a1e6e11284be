/*
 * Gson model pairing a "userID" with a "userName", both kept as strings; a missing key leaves its
 * field null, and the id is never parsed as a number.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class ServiceAccountInfo implements BaseJSModelData{

    @SerializedName("userID")
    private String mUserID;

    @SerializedName("userName")
    private String mUserName;

    public String getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }
}
