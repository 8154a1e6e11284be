/*
 * Feature that passes one analytics event, an action code plus an optional key/value map and
 * string parameters, to the AnalyticDataHandler singleton when executed. newBuilder presets the
 * context and action, callers add kvs or params, and build copies the builder fields into final
 * fields. execute logs the event through toString, forwards it and returns true whatever the
 * handler does.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.Context;
import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;

import java.util.HashMap;

import sdk.hujiang.analytics.model.AnalyticDataHandler;

public class AnalyticsFeature implements Feature {

    private final Context context;
    private final int action;
    /**
     * The map and array are held by reference, so later changes by the caller show up when execute
     * runs.
     */
    private final HashMap<String, String> kvs;
    private final String[] params;

    private AnalyticsFeature(Builder builder) {
        context = builder.context;
        action = builder.action;
        kvs = builder.kvs;
        params = builder.params;
    }

    public static Builder newBuilder(Context context, int action) {
        return new Builder().bindContext(context).setAction(action);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("action:").append(action)
                .append(", kvs:").append(kvs == null ? "null" : kvs.toString())
                .append(", params:").append(params == null || params.length == 0 ? "null" : params[0]);
        return sb.toString();
    }

    @Override
    public FeatureType getType() {
        return FeatureType.ANALYTICS;
    }

    @Override
    public boolean execute() {
        Log.i("AnalyticsFeature", "Feature:" + this.getClass().getName() + "--" + toString());
        AnalyticDataHandler.getInstance().doAnalyticsAction(context, action, kvs, params);
        return true;
    }

    public static class Builder {

        private Context context;
        private int action;
        private HashMap<String, String> kvs;
        private String[] params;

        public Builder bindContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setAction(int action) {
            this.action = action;
            return this;
        }

        public Builder setKvs(HashMap<String, String> kvs) {
            this.kvs = kvs;
            return this;
        }

        /**
         * Varargs: setParams() with no arguments stores an empty array, not null, and toString
         * prints it as null.
         */
        public Builder setParams(String... params) {
            this.params = params;
            return this;
        }

        public AnalyticsFeature build() {
            return new AnalyticsFeature(this);
        }
    }
}
