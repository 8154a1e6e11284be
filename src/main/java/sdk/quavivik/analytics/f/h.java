package sdk.quavivik.analytics.f;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text helpers of the old analytics agent.
 */
public class h {

    /**
     * The stack trace of e, as printStackTrace writes it.
     */
    public static String a(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Whether s is null or empty.
     */
    public static boolean a(String s) {
        return TextUtils.isEmpty(s);
    }
}
