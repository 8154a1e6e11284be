/*
 * Process-wide account entry point that forwards every AccountHandler call to a delegate installed
 * through setAccountHandler. Until a delegate is set, calls reach AccountHandler.NULL and yield
 * its empty answers.
 */
package com.quavivik.browser.account;

import android.content.Context;

public class AccountIntruder implements AccountHandler {

    /**
     * volatile is what makes the double-checked locking in getInstance correct, since other
     * threads then never see a partly constructed instance.
     */
    private volatile static AccountIntruder sInstance = null;

    public static AccountIntruder getInstance(){
        // The unlocked check skips synchronization once the instance exists.
        if (sInstance == null){
            synchronized (AccountIntruder.class){
                // Checked again under the lock because two threads can both pass the first check,
                // and only one of them may create the instance.
                if (sInstance == null){
                    sInstance = new AccountIntruder();
                }
            }
        }
        return sInstance;
    }


    private AccountIntruder(){

    }

    /**
     * Starts as NULL so the forwarding methods never dereference null before a handler is
     * installed.
     */
    private AccountHandler mAccountHandler = AccountHandler.NULL;

    /**
     * A null argument is ignored, so the previous handler, NULL at first, stays in place.
     */
    public void setAccountHandler(AccountHandler accountHandler){
        if (accountHandler != null){
            mAccountHandler = accountHandler;
        }
    }

    @Override
    public int getInvalidAccessTokenCode() {
        return mAccountHandler.getInvalidAccessTokenCode();
    }

    @Override
    public String getUserToken() {
        return mAccountHandler.getUserToken();
    }

    @Override
    public String getRefreshToken() {
        return mAccountHandler.getRefreshToken();
    }

    @Override
    public void refreshToken(Callback callback) {
        mAccountHandler.refreshToken(callback);
    }

    @Override
    public boolean isLogin() {
        return mAccountHandler.isLogin();
    }

    @Override
    public void requestClubAuth(RequestClubAuthCallback requestClubAuthCallback) {
        mAccountHandler.requestClubAuth(requestClubAuthCallback);
    }

    @Override
    public void closeTrial() {
        mAccountHandler.closeTrial();
    }

    @Override
    public void startLoginActivity(Context context) {
        mAccountHandler.startLoginActivity(context);
    }
}
