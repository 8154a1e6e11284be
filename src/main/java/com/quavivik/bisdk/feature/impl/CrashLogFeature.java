/*
 * Feature that sends one crash record through a CrashLogReport made per instance, calling its
 * excute with the context, the method string POST and the CrashLogInfo. The report's boolean is
 * returned as the feature's result, and getType reports CRASH_LOG.
 */
package com.quavivik.bisdk.feature.impl;

import android.content.Context;

import com.quavivik.bisdk.analytics.report.CrashLogReport;
import com.quavivik.bisdk.channel.Feature;
import com.quavivik.bisdk.channel.constant.FeatureType;
import com.quavivik.bisdk.model.CommonInfo;
import com.quavivik.bisdk.model.impl.CrashLogInfo;

public class CrashLogFeature implements Feature {

    private CrashLogReport report;
    private final CrashLogInfo crashLogInfo;
    private final Context context;

    /**
     * Copies info and context from the builder; crashLogInfo stays null if no setter was called,
     * and that null goes on to the report.
     */
    public CrashLogFeature(Builder builder) {
        this.crashLogInfo = builder.crashLogInfo;
        this.context = builder.context;
        report = new CrashLogReport();
    }

    public static Builder newBuilder(Context context) {
        return new Builder().bindContext(context);
    }

    @Override
    public boolean execute() {
        return report.excute(context, "POST", crashLogInfo);
    }

    @Override
    public FeatureType getType() {
        return FeatureType.CRASH_LOG;
    }

    public static class Builder {

        private CrashLogInfo crashLogInfo;
        private Context context;

        public Builder bindContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCrashLogInfo(CrashLogInfo crashLogInfo) {
            this.crashLogInfo = crashLogInfo;
            return this;
        }

        /**
         * Builds a fresh CrashLogInfo from the common info and dump-file path, replacing any info
         * set before, so whichever setCrashLogInfo call comes last wins.
         */
        public Builder setCrashLogInfo(CommonInfo commonInfo, String dumpFile) {
            this.crashLogInfo = new CrashLogInfo();
            crashLogInfo.setCommonInfo(commonInfo);
            crashLogInfo.setFile(dumpFile);
            return this;
        }

        public CrashLogFeature build() {
            return new CrashLogFeature(this);
        }
    }
}
