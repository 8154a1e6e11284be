/*
 * Loads pages in a WebView with the user's token and user agent, and keeps the site's login
 * cookies in step with the account. handleWebAccountInfoCookie asks for club auth. On success,
 * cookies are written for each returned domain and the page reloads. A failure code goes to
 * handleInvalidAccessToken, which refreshes the token and calls handleWebAccountInfoCookie again.
 * handleOverdueTokenPage, which interceptUrl posts to the main thread, reacts to the expired-token
 * page by refreshing the token, or on failure by clearing cookies and opening the login screen.
 */
package com.quavivik.browser.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.quavivik.browser.R;
import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.preference.PreferenceHelper;

import java.util.HashMap;
import java.util.List;

public class WebBrowserAccountUtils {

    /**
     * Preference key for the comma-joined cookie domains; handleClubAuthCookieSuccess writes it
     * and removeCookie reads it back.
     */
    public static final String JS_WEB_VIEW_DOMAINS = "js_web_view_domains";

    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Matched as a substring of a loaded URL to spot the expired-token page.
     */
    public static final String INVALID_TOKEN_ERROR_URL = "pass.webhost.example/m/expired.aspx";

    public static void loadUrlWithHeaders(final Activity activity, final WebView webView, final
    String url, final OnLoadUrlListener onLoadUrlListener) {
        HashMap<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
        extraHeaders.put(HJ_USER_AGENT, RunTimeManager.instance().getUserAgent());
        String oldUserAgent = webView.getSettings().getUserAgentString();
        LogUtils.i("old_userAgent: " + oldUserAgent);
        // The suffix is appended only when it is missing, so repeated loads on one WebView do not
        // keep lengthening the user agent.
        String userAgent = "/HJApp 1.0/" + activity.getPackageName();
        if (!oldUserAgent.contains(userAgent)) {
            oldUserAgent += userAgent;
        }
        webView.getSettings().setUserAgentString(oldUserAgent);
        onLoadUrlListener.onLoadUrlStart();
        webView.loadUrl(url, extraHeaders);
        LogUtils.i("new_userAgent: " + webView.getSettings().getUserAgentString());
    }

    public static void handleInvalidAccessToken(final Activity activity, final WebView webView, final
    String url, final int code,
            final OnLoadUrlListener onLoadUrlListener) {
        // Only the account's invalid-token code triggers a refresh. A failed refresh does nothing,
        // so the page stays as it is.
        if (AccountIntruder.getInstance().getInvalidAccessTokenCode() == code) {
            final String originalUrl = url;
            AccountIntruder.getInstance().refreshToken(new AccountHandler
                    .Callback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    handleWebAccountInfoCookie(activity, webView, originalUrl, onLoadUrlListener);
                }
            });

        } else {
            // Any other code reloads the URL the WebView already shows, and falls back to url when
            // the WebView has none yet.
            loadUrlWithHeaders(activity, webView, TextUtils.isEmpty(webView.getUrl()) ? url
                    : webView.getUrl(), onLoadUrlListener);
        }
    }

    public static void handleWebAccountInfoCookie(final Activity activity, final WebView webView,
            final String url, final
            OnLoadUrlListener onLoadUrlListener) {
        if (AccountIntruder.getInstance().isLogin()) {
            final String originalUrl = url;
            AccountIntruder.getInstance().requestClubAuth(new
                    AccountHandler.RequestClubAuthCallback() {
                        @Override
                        public void onFailure(int code) {
                            // Failure codes go back into handleInvalidAccessToken, which calls
                            // this method again after a successful refresh. Each invalid-token
                            // failure therefore costs one refresh and one new auth request.
                            handleInvalidAccessToken(activity, webView, originalUrl, code, onLoadUrlListener);
                        }

                        @Override
                        public void onSuccess(String cookieName, String cookieValue, List<String> domains) {
                            handleClubAuthCookieSuccess(activity, webView, cookieName, cookieValue, domains);
                        }
                    });
        } else {
            loadUrlWithHeaders(activity, webView, TextUtils.isEmpty(webView.getUrl()) ? url
                    : webView.getUrl(), onLoadUrlListener);
        }

    }

    public static void handleClubAuthCookieSuccess(Activity activity, WebView webView, String
            cookieName, String cookieValue, List<String> domains) {
        // Each domain gets two cookies: the auth pair and HJUserAgent. The domain names are joined
        // with commas, so domains a.example and b.example are stored as a.example,b.example, and
        // an empty list stores an empty string.
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().setAcceptCookie(true);
        String names = "";
        for (int i = 0; i < domains.size(); i++) {
            CookieManager.getInstance().setCookie(domains.get(i), cookieName + "=" + cookieValue);
            CookieManager.getInstance().setCookie(domains.get(i), HJ_USER_AGENT + "="
                    + RunTimeManager.instance().getUserAgent());
            names += domains.get(i);
            if (i < (domains.size() - 1)) {
                names += ",";
            }
        }
        // After the sync, the calling thread is blocked for 300 ms before the reload.
        CookieSyncManager.getInstance().sync();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        webView.reload();
        PreferenceHelper.putString(JS_WEB_VIEW_DOMAINS, names);
    }

    public static void handleOverdueTokenPage(final Activity activity, final WebView webView, String
            url, final String originalUrl, final OnLoadUrlListener onLoadUrlListener, final OnRefreshTokenListener
            onRefreshTokenListener) {
        // URLs without the expired-token marker are ignored, and neither listener is called.
        if (url.contains(INVALID_TOKEN_ERROR_URL)) {
            String[] ss = url.split("returnurl=");
            // The return URL is the text after the first returnurl=, up to any second one. It is
            // kept only when its host matches originalUrl's host; otherwise the load later falls
            // back to originalUrl.
            final String returnUrl = ss.length > 1 && isSameHost(ss[1], originalUrl) ? ss[1] : "";
            AccountIntruder.getInstance().refreshToken(new AccountHandler
                    .Callback() {

                @Override
                public void onSuccess() {
                    // On success, the cookie flow and a direct load of the target both start. The
                    // direct load does not wait for club auth to finish.
                    onRefreshTokenListener.onComplete();
                    handleWebAccountInfoCookie(activity, webView, originalUrl, onLoadUrlListener);
                    loadUrlWithHeaders(activity, webView, (TextUtils.isEmpty(returnUrl) ? originalUrl : returnUrl),
                            onLoadUrlListener);
                }

                @Override
                public void onFailure() {
                    // On failure, the trial is closed, the login screen opened and the stored
                    // domains' cookies blanked, and the target still loads. onComplete runs in
                    // both branches before the load.
                    ToastUtils.show(activity, activity.getString(R.string.vaild_token_to_login));
                    AccountIntruder.getInstance().closeTrial();
                    AccountIntruder.getInstance().startLoginActivity(activity);
                    onRefreshTokenListener.onComplete();
                    removeCookie(activity, webView);
                    loadUrlWithHeaders(activity, webView, (TextUtils.isEmpty(returnUrl) ? originalUrl : returnUrl),
                            onLoadUrlListener);
                }

            });
        }
    }


    public static boolean isSameHost(String url, String otherUrl) {
        // Only hosts are compared, case-insensitively, so URLs that differ only in scheme, path or
        // host letter case match. An empty input, or a first URL with no host, gives false.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(otherUrl)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(otherUrl).getHost());
    }

    public static void removeCookie(final Activity activity, final WebView webView) {
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        webView.clearCache(true);

        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().setAcceptCookie(true);
        // After session cookies and the WebView cache (disk files included) are cleared, each
        // domain stored by handleClubAuthCookieSuccess gets an empty cookie string. The stored
        // list itself is kept.
        String domains = PreferenceHelper.getString(JS_WEB_VIEW_DOMAINS, "");
        if (!TextUtils.isEmpty(domains)) {
            String[] ss = domains.split(",");
            for (int i = 0; i < ss.length; i++) {
                CookieManager.getInstance().setCookie(ss[i], "");
            }
        }
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static void interceptUrl(final Activity activity, final WebView webView, final String url,
            final String originalUrl, final OnLoadUrlListener onLoadUrlListener,
            final OnRefreshTokenListener onRefreshTokenListener) {
        // Posting to the activity's main looper runs the token handling and its WebView calls on
        // the UI thread, whatever thread calls interceptUrl. The handling runs later, after this
        // method has returned.
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleOverdueTokenPage(activity, webView, url, originalUrl, onLoadUrlListener, onRefreshTokenListener);
            }
        });
    }

    public interface OnLoadUrlListener {
        void onLoadUrlStart();
    }

    /**
     * Called when a token refresh started by handleOverdueTokenPage ends, whether it succeeded or
     * failed.
     */
    public interface OnRefreshTokenListener {
        void onComplete();
    }
}
