/*
 * Gson model carrying one event name under the key "eventName"; the string is stored and returned
 * without checks.
 */
package com.quavivik.js.model;

import com.google.gson.annotations.SerializedName;
import com.quavivik.js.BaseJSModelData;

public class EventEmitResult implements BaseJSModelData{

    @SerializedName("eventName")
    private String mEventName;

    public String getEventName() {
        return mEventName;
    }

    public void setEventName(String eventName) {
        this.mEventName = eventName;
    }
}
