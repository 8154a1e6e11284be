/*
 * injectDoraemon asks the doraemon loader for config.json and, once it arrives, stores its text in
 * preferences if it parses into the competitor info model. getCompetitorAppStatus reads that
 * stored text back and lets BIPackageUtils check the listed packages against the device. The two
 * methods meet only through the preference key, so the last accepted config stays until another
 * one parses.
 */
package com.quavivik.journalbi.journal.util;

import android.app.Application;
import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.journalbi.journal.model.BIDoraemonConfigCompetitorInfo;
import com.quavivik.journalbi.journal.model.BIDoraemonConfigCompetitorResult;
import com.quavivik.restvolley.GsonUtils;

/**
 * BI's part of the app's doraemon config: the competitor package list ("p"). It is kept in
 * preferences, and each client record reports which of those apps are installed.
 */
public class BIDoraemonUtils {

    private static final String CONFIG_NAME = "config.json";
    private static final String BI_PREFERENCE_KEY_COMPETITOR = "bi_preference_key_competitor";

    public static void injectDoraemon(final Application application, IDoraemon doraemon) {
        // Without an application or a loader, nothing is requested and the stored list is kept.
        if (application == null || doraemon == null) {
            return;
        }
        doraemon.loadResource(application, new HJKitResource(CONFIG_NAME, HJKitResourceType.CONFIG), new DoraemonCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D result) {
                // Only a config result that has a config object is looked at; other results are
                // ignored.
                if (result instanceof HJKitConfigAssembledResourceModel
                        && ((HJKitConfigAssembledResourceModel) result).getConfig() != null) {
                    String config = ((HJKitConfigAssembledResourceModel) result).getConfig().toString();
                    // Text that does not parse into the competitor model is not stored, so a bad
                    // config leaves the previous list in place.
                    if (GsonUtils.optFromJsonString(config, BIDoraemonConfigCompetitorInfo.class) != null) {
                        PreferenceHelper.instance(application).putString(BI_PREFERENCE_KEY_COMPETITOR, config);
                    }
                }
            }
        });
    }

    /**
     * Installed and missing apps of the competitor list, or null while no list has arrived.
     */
    static BIDoraemonConfigCompetitorResult getCompetitorAppStatus(Context context) {
        BIDoraemonConfigCompetitorInfo info = GsonUtils.optFromJsonString(
                PreferenceHelper.instance(context).getString(BI_PREFERENCE_KEY_COMPETITOR, null), BIDoraemonConfigCompetitorInfo.class);
        // A stored config without package names counts as no list at all.
        if (info == null || info.getPackageNames() == null) {
            return null;
        }
        return BIPackageUtils.getCompetitorAppStatus(context, info.getPackageNames());
    }
}
