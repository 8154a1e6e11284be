/*
 * Wraps a string-to-string map of event extra data that a fluent builder fills. append and put add
 * entries, setData swaps in a whole map, and build hands the builder's current map to the new
 * object, which returns it from getData.
 */
package com.quavivik.bisdk.model;

import java.util.HashMap;

/**
 * Desc: 事件附加数据Model 事件定制，需自行定义常量
 */
@Deprecated
public class EventExtraData {
    private final HashMap<String, String> data;

    private EventExtraData(EventExtraData.Builder builder) {
        // The map is shared, not copied, so builder calls made after build still change this
        // object's data.
        this.data = builder.data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public HashMap<String, String> getData() {
        return this.data;
    }

    public static class Builder {
        private HashMap<String, String> data = new HashMap();

        public Builder() {
        }

        public Builder append(String key, String value) {
            this.data.put(key, value);
            return this;
        }

        public EventExtraData build() {
            return new EventExtraData(this);
        }

        public Builder put(String key, String value) {
            this.data.put(key, value);
            return this;
        }

        /**
         * Replaces the map outright, so entries added earlier are dropped, and a null here makes
         * any later append or put throw NullPointerException.
         */
        public Builder setData(HashMap<String, String> data) {
            this.data = data;
            return this;
        }
    }
}
