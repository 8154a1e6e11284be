package com.quavivik.js.model;

import com.a.a.a.c;
import com.quavivik.js.BaseJSModelData;

public class DeviceInfo implements BaseJSModelData{

    @c(a = "ID")
    private String mID;

    @c(a = "ip")
    private String mIP;

    public String getID() {
        return mID;
    }

    public String getIP() {
        return mIP;
    }

    /**
     * ID and IP are stored as given, with no format check; both may be null.
     */
    public void setID(String ID) {
        this.mID = ID;
    }

    public void setIP(String IP) {
        this.mIP = IP;
    }
}
