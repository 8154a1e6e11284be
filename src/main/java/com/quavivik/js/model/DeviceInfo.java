/*
 * Gson model holding a device id and an IP address as plain strings, read from the keys "ID" and
 * "ip"; key names must match exactly, case included.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class DeviceInfo implements BaseJSModelData{

    @SerializedName("ID")
    private String mID;

    @SerializedName("ip")
    private String mIP;

    public String getID() {
        return mID;
    }

    public String getIP() {
        return mIP;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public void setIP(String IP) {
        this.mIP = IP;
    }
}
