/*
 * Defines the account operations the browser relies on: reading the user and refresh tokens,
 * refreshing a token with a success or failure callback, checking login state, requesting an auth
 * token with permissions, closing a trial and opening a login screen. NULL supplies a do-nothing
 * implementation for when no real account system is installed.
 */
package com.quavivik.browser.account;

import android.content.Context;

import java.util.List;

public interface AccountHandler {
    interface Callback {
        void onSuccess();
        void onFailure();
    }

    interface RequestClubAuthCallback {
        void onSuccess(String token, String userId, List<String> permissions);
        void onFailure(int statusCode);
    }

    int getInvalidAccessTokenCode();
    String getUserToken();
    String getRefreshToken();
    void refreshToken(Callback callback);
    boolean isLogin();
    void requestClubAuth(final RequestClubAuthCallback requestClubAuthCallback);
    void closeTrial();
    void startLoginActivity(Context context);


    /**
     * Interface fields are implicitly static final, so this is one shared constant. Its methods
     * return 0, null or false and never invoke the callbacks passed in, so a caller waiting on a
     * callback gets no reply.
     */
    public static AccountHandler NULL = new AccountHandler() {

        @Override
        public int getInvalidAccessTokenCode() {
            return 0;
        }

        @Override
        public String getUserToken() {
            return null;
        }

        @Override
        public String getRefreshToken() {
            return null;
        }

        @Override
        public void refreshToken(Callback callback) {

        }

        @Override
        public boolean isLogin() {
            return false;
        }

        @Override
        public void requestClubAuth(RequestClubAuthCallback requestClubAuthCallback) {

        }

        @Override
        public void closeTrial() {

        }

        @Override
        public void startLoginActivity(Context context) {

        }
    };
}
