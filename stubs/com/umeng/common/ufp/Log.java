// Stand-in for the umeng SDK's log helper com.umeng.common.ufp.Log (no served jar): android's log.
package com.umeng.common.ufp;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
