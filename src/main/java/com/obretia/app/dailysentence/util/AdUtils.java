/*
 * Each time an ad is shown, stores today's date as an eight-digit yyyyMMdd string under ad_date in
 * a private preferences file that is opened once and kept in a static field.
 */
package com.obretia.app.dailysentence.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AdUtils {

    private static SharedPreferences prefs;

    public static void markAdShown(Context context) {
        String currentDate = DateFormatUtil.formatDate(new Date(), "yyyyMMdd");

        initPrefs(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("ad_date", currentDate);
        editor.commit();

    }

    private static void initPrefs(Context context) {
        if ((prefs == null)) {
            prefs = context.getSharedPreferences("key", 0);
        }
    }

}
