package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class ServiceAccountInfo implements BaseJSModelData{

    @c(a = "userID")
    private String mUserID;

    @c(a = "userName")
    private String mUserName;

    public String getUserID() {
        return mUserID;
    }

    public String getUserName() {
        return mUserName;
    }

    /**
     * IDs are strings, so leading zeros or non-numeric values are kept as they are.
     */
    public void setUserID(String userID) {
        this.mUserID = userID;
    }

    public void setUserName(String userName) {
        this.mUserName = userName;
    }
}
