/*
 * Process-wide singleton that links the host app with the web screen. It holds the host's
 * SmallBulbsWebCallback, a user token, a test-environment flag and the JavaCallJs target that
 * SmallBulbsActivity registers in onCreate. callJsMethod forwards JavaScript to that target and is
 * dropped when none is registered.
 */
package com.quavivik.bulbs;

import com.quavivik.bulbs.interfaces.JavaCallJs;
import com.quavivik.bulbs.interfaces.SmallBulbsWebCallback;

public class SmallBulbsWebManagement {

    /**
     * SmallBulbsActivity reads this once, in setupData, so set it before the screen opens.
     */
    private SmallBulbsWebCallback mSmallBulbsWebCallback;

    private JavaCallJs mJavaCallJs;

    /**
     * Starts as an empty string, not null.
     */
    private String userToken = "";

    /**
     * 开启测试环境
     */
    private boolean isTestEnvironment;

    private static SmallBulbsWebManagement instance;

    private SmallBulbsWebManagement() {

    }

    /**
     * SmallBulbs webCallback management
     */
    public static synchronized SmallBulbsWebManagement getInstance() {
        // Creating the instance inside the synchronized method yields a single instance even when
        // several threads make the first call.
        if (instance == null) {
            instance = new SmallBulbsWebManagement();
        }
        return instance;
    }

    public SmallBulbsWebCallback getmSmallBulbsWebCallback() {
        return mSmallBulbsWebCallback;
    }

    public void setmSmallBulbsWebCallback(SmallBulbsWebCallback mSmallBulbsWebCallback) {
        this.mSmallBulbsWebCallback = mSmallBulbsWebCallback;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void callJsMethod(String method) {
        if (mJavaCallJs != null) {
            mJavaCallJs.callMethod(method);
        }
    }

    /**
     * Each call replaces the previous target, and nothing here clears it, so the most recently
     * created activity stays registered.
     */
    public void setmJavaCallJs(JavaCallJs mJavaCallJs) {
        this.mJavaCallJs = mJavaCallJs;
    }

    public void setTestEnvironment(boolean isTestEnvironment) {
        this.isTestEnvironment = isTestEnvironment;
    }

    public boolean isTestEnvironment() {
        return isTestEnvironment;
    }

}
