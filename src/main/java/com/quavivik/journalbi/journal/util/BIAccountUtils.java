/*
 * Stores and reads the user id and login type as strings in PreferenceHelper, through the context
 * held by BIContext, so neither works until BIContext has a context.
 */
package com.quavivik.journalbi.journal.util;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

/**
 * The user id and login type bound through BIApi, kept in preferences so every record carries
 * them.
 */
public class BIAccountUtils {

    private static final String BI_PREFERENCE_KEY_USER_ID = "bi_preference_key_user_id";
    private static final String BI_PREFERENCE_KEY_LOGIN_TYPE = "bi_preference_key_login_type";

    public static void saveUserID(String userID) {
        put(BI_PREFERENCE_KEY_USER_ID, userID);
    }

    public static void saveLoginType(String loginType) {
        put(BI_PREFERENCE_KEY_LOGIN_TYPE, loginType);
    }

    public static String getUserID() {
        return get(BI_PREFERENCE_KEY_USER_ID);
    }

    public static String getLoginType() {
        return get(BI_PREFERENCE_KEY_LOGIN_TYPE);
    }

    private static void put(String key, String value) {
        // With no context yet, the value is dropped silently, so a save made too early is lost.
        Context context = BIContext.getInstance().getContext();
        if (context != null) {
            PreferenceHelper.instance(context).putString(key, value);
        }
    }

    private static String get(String key) {
        Context context = BIContext.getInstance().getContext();
        // Gives "" both for a key that was never saved and for a missing context, so callers
        // cannot tell the two apart.
        return context != null ? PreferenceHelper.instance(context).getString(key, "") : "";
    }
}
