/*
 * Lazily created singleton holding one login/logout Callback that any code in the process can set
 * or read.
 */
package com.quavivik.browser.account;

public class WebBrowserAccountStatus {
    public static interface Callback{
        void onLogin();
        void onLogout();
    }

    private volatile static WebBrowserAccountStatus sInstance = null;

    public static WebBrowserAccountStatus getInstance(){
        if (sInstance == null){
            synchronized (WebBrowserAccountStatus.class){
                if (sInstance == null){
                    sInstance = new WebBrowserAccountStatus();
                }
            }
        }
        return sInstance;
    }


    private WebBrowserAccountStatus(){

    }

    /**
     * Only one listener is held: setCallback replaces any earlier one, null is accepted, and
     * getCallback returns null until a callback is set.
     */
    private Callback mCallback;

    public Callback getCallback() {
        return mCallback;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }
}
