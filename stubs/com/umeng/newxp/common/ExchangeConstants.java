// Stand-in for the umeng ad exchange SDK's com.umeng.newxp.common.ExchangeConstants (no served jar).
package com.umeng.newxp.common;

public class ExchangeConstants {
    public static boolean TIPS_DOWNLOAD = false;
}
