package sdk.quavivik.analytics.e;

import android.content.Context;

import com.quavivik.bisdk.api.BISDK;

/**
 * Settings of the old analytics agent, handed to the BI pipeline.
 */
public class b {

    private static final String KEY_USER_ID = "user_id";

    /**
     * Sets one agent setting; the user id is bound to every later BI record.
     */
    public static void a(Context context, String key, Object value) {
        if (KEY_USER_ID.equals(key)) {
            BISDK.instance().bindUserID(value != null ? value.toString() : null);
        }
    }

    /**
     * Debug mode on or off.
     */
    public static void a(boolean debug) {
        sdk.quavivik.analytics.b.a.a = debug;
    }
}
