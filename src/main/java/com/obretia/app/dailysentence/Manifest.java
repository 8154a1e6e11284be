/*
 * Holds the app's custom permission name as a constant for code to reference.
 */
package com.obretia.app.dailysentence;

public final class Manifest {
    public static final class permission {
        /**
         * 接收 JPush 消息的权限
         */
        public static final java.lang.String JPUSH_MESSAGE="com.obretia.app.dailysentence.permission.JPUSH_MESSAGE";
    }
}
