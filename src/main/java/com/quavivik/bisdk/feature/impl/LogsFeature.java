/*
 * Feature of type LOGS whose execute only writes its class name to the info log and returns true.
 */
package com.quavivik.bisdk.feature.impl;

import android.util.Log;

import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;

public class LogsFeature implements Feature {

    @Override
    public boolean execute() {
        Log.i("LogsFeature", "Feature:" + this.getClass().getName());
        return true;
    }

    @Override
    public FeatureType getType() {
        return FeatureType.LOGS;
    }
}
