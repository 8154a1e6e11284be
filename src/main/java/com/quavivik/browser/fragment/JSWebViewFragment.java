/*
 * Hosts a JSWebView that loads the URL passed in the fragment arguments, exposes a JavaScript
 * bridge object to the page under the name "HJApp", and keeps the page's login cookies in step
 * with the app's account state. onCreateView points the shared JSEvent and the share,
 * browser-manager and account-status singletons at this fragment. It then loads the URL with an
 * access-token header and an extended user agent, wipes session cookies, and either fetches auth
 * cookies (logged in) or loads the page again. The web view's page callbacks drive a loading and
 * retry overlay through mIsWebViewError and mFailingUrl. Navigation to the expired-token page
 * triggers a token refresh and a reload of its return URL, and onDestroy detaches the singletons
 * that still point at this instance.
 */
package com.quavivik.browser.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.browser.util.WebBrowserAccountUtils;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.account.WebBrowserAccountStatus;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.JSSDK;
import com.quavivik.js.JSWebView;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives web view page and chrome events (onPageStarted, onProgressChanged and the
 * rest arrive through these interfaces), JS bridge callbacks, share results and account login and
 * logout notices, so all of them share the same view fields and flags.
 */
public class JSWebViewFragment extends Fragment implements View.OnClickListener, DownloadListener,
        AdapterView.OnItemClickListener, ShareInstance.ShareCallback,
        WebBrowserManager.WebBrowserManagerListener, WebBrowserAccountStatus
        .Callback, JSCallback, JSSDK.OnJSEventAddListener, JSWebView
        .JSWebSettingsCallback {
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    /**
     * Argument key for the start URL; handleIntentData reads it into mUrl.
     */
    public static final String JS_WEB_VIEW_URL = "js_web_view_url";
    public static final String JS_WEB_VIEW_IS_PASS_BACK = "js_web_view_is_pass_back";
    /**
     * Preference key holding the comma-joined cookie domains saved by the last successful auth;
     * removeCookie reads it to blank those domains.
     */
    public static final String JS_WEB_VIEW_DOMAINS = "js_web_view_domains";
    /**
     * Request header name that carries the user token, added only for URLs on the same host as
     * mUrl.
     */
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Key under which the share channel value is added to the JSON sent back to the page.
     */
    public static final String PLATFORM = "platform";
    /**
     * Used both as a request header name and as a cookie name, each holding RunTimeManager's user
     * agent.
     */
    public static final String HJ_USER_AGENT = "HJUserAgent";
    protected JSWebView mWebView;
    private TextView mLoadingTextView;
    private View mLoadingView;
    private ImageView mLogoImageView;
    private ProgressBar mProgressBar;
    private Button mRetryButton;
    private ImageView mCloseImageWebPageView;
    private String mUrl;
    private boolean mIsPassBack;
    /**
     * URL recorded by the last error or finished load; the retry button acts only when it is
     * non-empty.
     */
    private String mFailingUrl;
    /**
     * Set by onReceivedError and read in onPageFinished to decide whether the overlay stays
     * visible; cleared at each page start and before each load.
     */
    private boolean mIsWebViewError;
    /**
     * Set after a token refresh so that the next finished page clears the back history once.
     */
    private boolean mIsNeedClearHistory;
    /**
     * Static, so it is shared by every instance and the latest newInstanse call replaces the event
     * for all fragments created afterwards.
     */
    private static JSEvent mJsEvent;
    private static JSWebViewActivityListener mJSWebViewActivityListener;
    /**
     * Compared, ignoring case, against host plus path only, so the scheme and query string of a
     * URL do not matter.
     */
    public static final String INVALID_TOKEN_ERROR_URL = "pass.learning-portal.example/m/expired.aspx";

    /**
     * The URL travels in the arguments Bundle, which the framework restores with the fragment,
     * while the event is only kept in the static field.
     */
    public static <T extends JSEvent> JSWebViewFragment newInstanse(String url, T event) {
        mJsEvent = event;
        JSWebViewFragment fragment = new JSWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(JS_WEB_VIEW_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so mUrl is set by the time the first load starts.
        handleIntentData(getArguments());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle
            savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_js_webview, container, false);
        initViews(view);

        // Falls back to a WebBrowserJSEvent when none was supplied; this must happen before
        // initWebView, which registers mJsEvent as the page's "HJApp" object.
        mJsEvent = mJsEvent == null ? new WebBrowserJSEvent() : mJsEvent ;
        mJsEvent.registerContext(getActivity());
        mJsEvent.setJSCallback(this);
        JSSDK.getInstance().setOnJSEventAddListener(this);
        initWebView();
        // Order matters: the page loads first, removeCookie then drops session cookies, the cache
        // and stored domain cookies, and handleWebAccountInfoCookie sets fresh auth cookies and
        // reloads, or loads again when logged out.
        loadUrlWithHeaders(mWebView, mUrl);
        removeCookie();
        handleWebAccountInfoCookie();
        ShareInstance.getInstance().setShareCallback(this);
        WebBrowserManager.getInstance().registerWebBrowserManagerListener(this);
        WebBrowserAccountStatus.getInstance().setCallback(this);
        // With an empty URL, a URL lacking "://" or no network, the failure overlay with its retry
        // button is shown at once instead of waiting for page callbacks.
        if (!isUrlAndNetworkOK(getActivity(), mUrl)) {
            onLoadPageFinished(true, mUrl);
        }
        return view;
    }

    private void initViews(View view) {
        mWebView = (JSWebView) view.findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mLoadingView = view.findViewById(R.id.loading_view);
        mLogoImageView = (ImageView) view.findViewById(R.id.logo_image_view);
        mLoadingTextView = (TextView) view.findViewById(R.id.loading_text_view);
        mRetryButton = (Button) view.findViewById(R.id.web_view_retry_button);
        mCloseImageWebPageView = (ImageView) view.findViewById(R.id.web_browse_close_button);
        mRetryButton.setOnClickListener(this);
        mCloseImageWebPageView.setOnClickListener(this);
        // Subclass hook, called only after every view field above has been found.
        initExtendViews();
    }

    protected void initExtendViews() {
    }

    private void initWebView() {
        if (mWebView != null) {
            // JavaScript, DOM storage and the database API are enabled so pages can use the bridge
            // and web storage.
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);

            mWebView.getSettings().setDatabaseEnabled(true);

            mWebView.setJSWebSettingsCallback(this);
            mWebView.addJavascriptInterface(mJsEvent, "HJApp");
            mWebView.setDownloadListener(this);
        }
    }

    private void handleIntentData(Bundle data) {
        if (data != null) {
            mUrl = data.getString(JS_WEB_VIEW_URL);
            mIsPassBack = data.getBoolean(JS_WEB_VIEW_IS_PASS_BACK, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Retry reloads whatever page the web view currently holds, not necessarily mUrl, and then
        // repeats the URL and network check against mUrl.
        if (v.getId() == R.id.web_view_retry_button) {
            if (!TextUtils.isEmpty(mFailingUrl)) {
                mIsWebViewError = false;
                mWebView.reload();
                if (!isUrlAndNetworkOK(getActivity(), mUrl)) {
                    onLoadPageFinished(true, mUrl);
                }
            }
        } else if (v.getId() == R.id.web_browse_close_button) {
            if (mJSWebViewActivityListener != null) {
                mJSWebViewActivityListener.onFinish();
            }
            // Finishes the whole host activity, not just this fragment.
            getActivity().finish();
        }
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onJSEventAdd(JSEvent event) {
        // Events added later through JSSDK are registered under the same "HJApp" name as the
        // initial event.
        mWebView.addJavascriptInterface(event, "HJApp");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtils.i("web view life cycle:" +  url);
        // Clears any error left from the previous page so that only errors from this load count in
        // onPageFinished.
        mIsWebViewError = false;
        if (isUrlAndNetworkOK(getActivity(), url)) {
            // The loading overlay is shown only when the URL looks loadable and the network is up;
            // the retry button is hidden and the close button removed while loading.
            mLoadingView.setVisibility(View.VISIBLE);
            mLogoImageView.setVisibility(View.VISIBLE);
            mLoadingTextView.setVisibility(View.VISIBLE);
            mRetryButton.setVisibility(View.INVISIBLE);
            mCloseImageWebPageView.setVisibility(View.GONE);
            mLoadingTextView.setText(getString(R.string.web_browser_loading));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtils.i("web view life cycle:" +  url);
        // The overlay stays visible only when onReceivedError fired between page start and finish.
        onLoadPageFinished(mIsWebViewError, url);
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String
            failingUrl) {
        LogUtils.i("web view life cycle:" +  failingUrl);
        // Recorded so the retry button has something to act on.
        mFailingUrl = failingUrl;
        mIsWebViewError = true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView fetch every resource itself.
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.i("web view life cycle:" +  url);
        // Returning true stops the WebView from loading the URL. http(s) URLs return false and
        // load normally, except the expired-token page, which is intercepted. Any other scheme,
        // such as "tel:123", is offered to an ACTION_VIEW activity and silently dropped when none
        // resolves.
        boolean result = true;
        if (url.startsWith(HTTP) || url.startsWith(HTTPS)) {
            if(isInvalidTokenPage(url)){
                 interceptUrl(url);
                 return result;
            }
            result = false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        return result;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar hides at 100 and shows for any lower value.
        mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        mProgressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Empty titles are ignored, so the activity keeps its previous title.
        if (!TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String
            mimetype, long contentLength) {
        // Downloads are not handled in-app; the URL is handed to whatever activity views it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * The parameter shadows the field of the same name and is copied into it. With isError false
     * the whole loading view is hidden; the retry button, logo and failure text are set on every
     * call.
     */
    private void onLoadPageFinished(boolean isError, String mFailingUrl) {
        this.mIsWebViewError = isError;
        mLoadingView.setVisibility(isError ? View.VISIBLE : View.GONE);
        this.mFailingUrl = mFailingUrl;
        mRetryButton.setVisibility(View.VISIBLE);
        mLogoImageView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(R.string.web_browser_loading_fail);
        // Cleared after the page that follows a token refresh, so going back cannot return to the
        // expired-token page; the flag is reset so this happens once.
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
    }

    @Override
    public void onLogin() {
        // Login and logout both rebuild the cookies from scratch: first wipe, then fetch auth or
        // load without it.
        removeCookie();
        handleWebAccountInfoCookie();
    }

    @Override
    public void onLogout() {
        removeCookie();
        handleWebAccountInfoCookie();
    }

    @Override
    public void onShare(final Activity context, final ShareInfo dataObject, final String
            method) {
        // Posted to the main looper because the share panel and the web view must be touched on
        // the UI thread, while bridge calls can arrive on another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShareModel shareModel = new ShareModel();
                shareModel.shareTitle = dataObject.getTitle();
                shareModel.description = dataObject.getDescription();
                shareModel.link = dataObject.getLink();
                shareModel.imageUrl = dataObject.getImageUrl();
                // The extra data rides along in mTag and is parsed as JSON by setShareListener
                // when a share completes.
                shareModel.mTag = dataObject.getExtraData();
                ShareManager.instance(getActivity()).showHalfScreenSharePanel(getActivity(),
                        shareModel, dataObject.getTitle());
                // Binds the share result to the page's callback method name, replacing any
                // listener from an earlier share.
                JSWebViewFragment.this.setShareListener(method);
            }
        });
    }

    @Override
    public void onCallJS(String javascript) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("js web view run js method url:" + javascript);
                // Empty strings are skipped; anything else is passed to loadUrl as given, on the
                // main thread.
                if (!TextUtils.isEmpty(javascript)) {
                    mWebView.loadUrl(javascript);
                    LogUtils.i("on Call JS" + javascript);
                }
            }
        });
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Returning false from these chrome hooks leaves dialogs, timeouts and console messages to
        // the WebView's default handling.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult
                                      result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    private void setShareListener(final String method) {
        // onShare flattens the JSON in mTag into a string map for the BI share event; for example
        // {"a":"1","b":2} gives a=1 and b=2, since getString coerces values. Invalid JSON is
        // logged and an empty map is sent.
        ShareManager.instance(getActivity()).setOnShareListener(new ShareManager.OnShareListener() {
            @Override
            public void onShare(ShareModel model, ShareChannel shareChannel) {
                HashMap<String, String> map = new HashMap<String, String>();
                try {
                    String extra = (String) model.mTag;
                    if (!TextUtils.isEmpty(extra)) {
                        JSONObject obj = new JSONObject(extra);
                        Iterator<String> iterations = obj.keys();
                        while (iterations.hasNext()) {
                            String key = iterations.next();
                            String value = obj.getString(key);
                            map.put(key, value);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BIIntruder.instance().onSocialShareEvent(getActivity(), String.valueOf(shareChannel
                        .getValue()), model.link, map);
            }

            @Override
            public void onShareFail(ShareModel model, ShareChannel shareChannel) {
                // Failure reports status -1 and success status 0, each with a message and the
                // channel value under PLATFORM, to the JS method given at share time.
                String result = JSONUtil.getInstance().addStatus(-1)
                        .addMessage(getString(R.string.share_fail))
                        .addExtraData(PLATFORM, shareChannel.getValue())
                        .build();
                JSEvent.callJSMethod(JSWebViewFragment.this, method, result);
            }

            @Override
            public void onShareSuccess(ShareModel model, ShareChannel shareChannel) {
                String result = JSONUtil.getInstance().addStatus(0)
                        .addMessage(getString(R.string.share_success))
                        .addExtraData(PLATFORM, shareChannel.getValue())
                        .build();
                JSEvent.callJSMethod(JSWebViewFragment.this, method, result);
            }
        });
    }

    /**
     * Removes session cookies and clears the cache including disk files, then blanks every domain
     * saved by the last auth; for example a stored "d1,d2" gives two setCookie calls with an empty
     * value. It finishes by pausing the calling thread for 500 ms, which is the main thread when
     * called from onCreateView.
     */
    private void removeCookie() {
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        mWebView.clearCache(true);

        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        // if null return "";

        String domains = PreferenceHelper.getString(JS_WEB_VIEW_DOMAINS, "");

        // An empty or missing preference skips the loop, so nothing is blanked before the first
        // successful auth.
        if (!TextUtils.isEmpty(domains)) {
            String[] domainsList = domains.split(",");
            for (int i = 0; i < domainsList.length; i++) {
                CookieManager.getInstance().setCookie(domainsList[i], "");
            }
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void loadUrlWithHeaders(WebView webView, String url) {
        HashMap<String, String> headers = new HashMap<>();
        // The token header is added only when the URL's host matches mUrl's, so it is not sent to
        // other hosts; the HJUserAgent header is always added.
        if (WebBrowserAccountUtils.isSameHost(url, mUrl)) {
            headers.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
        }
        headers.put(HJ_USER_AGENT, RunTimeManager.instance().getUserAgent());
        String userAgent = webView.getSettings().getUserAgentString();
        LogUtils.i("old_userAgent: " +  userAgent);
        // The suffix is appended once; the contains check stops repeated loads from growing the
        // string. For example "Mozilla/5.0 X" becomes "Mozilla/5.0 X/HJApp 1.0/" followed by the
        // package name.
        String app = "/HJApp 1.0/" + getActivity().getPackageName();
        if(!userAgent.contains(app)){
            userAgent += app;
        }
        webView.getSettings().setUserAgentString(userAgent);
        // Reset before loading so an earlier error does not mark the new page as failed.
        mIsWebViewError = false;
        webView.loadUrl(url, headers);
        LogUtils.i("new_userAgent: " +  webView.getSettings().getUserAgentString());
    }

    @Override
    public void onNeedCloseWindow() {
        getActivity().finish();
    }

    @Override
    public void onNativeMediaPlay() {
        // These calls tell the page about native media and fragment lifecycle changes through the
        // bridge.
        JSEvent.callOriginalJSMethod(this, "onNativeMediaPlay", "");
    }

    @Override
    public void onNativeMediaStop() {
        JSEvent.callOriginalJSMethod(this, "onNativeMediaStop", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        JSEvent.callOriginalJSMethod(this, "onResume", "");
    }

    @Override
    public void onPause() {
        super.onPause();
        JSEvent.callOriginalJSMethod(this, "onPause", "");
    }

    public WebView getWebView() {
        return mWebView;
    }

    private void handleWebAccountInfoCookie() {
        // When logged in, the auth request's success sets cookies and reloads, while failure goes
        // to handleInvalidAccessToken. When logged out, the current page, or mUrl if none is
        // loaded yet, is loaded again with headers.
        if (AccountIntruder.getInstance().isLogin()) {
            AccountIntruder.getInstance().requestClubAuth(new AccountHandler
                    .RequestClubAuthCallback() {
                @Override
                public void onFailure(int code) {
                    handleInvalidAccessToken(code);
                }

                @Override
                public void onSuccess(String authName, String auth, List<String> domainsList) {
                    handleClubAuthCookieSuccess(authName, auth, domainsList);
                }
            });
        } else {
            loadUrlWithHeaders(mWebView, TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView
                    .getUrl());
        }
    }

    /**
     * For each domain, sets the auth cookie authName=auth and an HJUserAgent cookie, and joins the
     * domains with commas; for example ["d1","d2"] gives "d1,d2", and an empty list stores "".
     * After a 500 ms pause on the calling thread, the page reloads to pick up the cookies, and the
     * list is saved for the next removeCookie.
     */
    private void handleClubAuthCookieSuccess(String authName, String auth, List<String>
            domainsList) {

        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        // save domians

        String domainsValue = "";
        for (int i = 0; i < domainsList.size(); i++) {
            CookieManager.getInstance().setCookie(domainsList.get(i), authName + "=" + auth);
            CookieManager.getInstance().setCookie(domainsList.get(i), HJ_USER_AGENT + "=" +
                    RunTimeManager.instance().getUserAgent());
            domainsValue += domainsList.get(i);
            if (i < domainsList.size() - 1) {
                domainsValue += ",";
            }
        }
        CookieSyncManager.getInstance().sync();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mWebView.reload();
        PreferenceHelper.putString(JS_WEB_VIEW_DOMAINS, domainsValue);
    }

    private void handleInvalidAccessToken(final int code) {
        // Only the account's invalid-token code triggers a refresh, which on success restarts the
        // whole cookie flow; a failed refresh does nothing further. Any other code loads the page
        // without auth cookies.
        if (AccountIntruder.getInstance().getInvalidAccessTokenCode() == code) {
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess() {
                    handleWebAccountInfoCookie();
                }
            });
        } else {
            // 获取cookie失败，请求鉴权
            loadUrlWithHeaders(mWebView, TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView
                    .getUrl());
        }
    }

    private void handleOverdueTokenPage(String mFailingUrl) {
        if (isInvalidTokenPage(mFailingUrl)) {
            String[] strs = mFailingUrl.split("returnurl=");
            final String returnUrl = strs.length > 1 && isHttpUrl(strs[1]) ? strs[1] : "";
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onFailure() {
                    // On refresh failure, the user is sent to login, and the cookies are reset
                    // before the return URL, or mUrl, is loaded; history is cleared once that page
                    // finishes.
                    mIsNeedClearHistory = true;
                    ToastUtils.show(getActivity(), getString(R.string.vaild_token_to_login));
                    AccountIntruder.getInstance().closeTrial();
                    AccountIntruder.getInstance().startLoginActivity(getActivity());
                    handleWebAccountInfoCookie();
                    removeCookie();
                    loadUrlWithHeaders(mWebView, TextUtils.isEmpty(returnUrl) ? mUrl :
                            returnUrl);
                }

                @Override
                public void onSuccess() {
                    // On success, auth cookies are rebuilt and the return URL, or mUrl, is loaded;
                    // the back history is cleared once it finishes.
                    mIsNeedClearHistory = true;
                    handleWebAccountInfoCookie();
                    loadUrlWithHeaders(mWebView, TextUtils.isEmpty(returnUrl) ? mUrl : returnUrl);
                }
            });
        }
    }

    private static boolean isInvalidTokenPage(String url) {
        // Only non-empty http(s) URLs with both a host and a path are checked; anything else is
        // not treated as the expired-token page.
        if (TextUtils.isEmpty(url) || !isHttpUrl(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null) {
            return false;
        }
        return INVALID_TOKEN_ERROR_URL.equalsIgnoreCase(host + path);
    }

    private static boolean isHttpUrl(String url) {
        // The scheme check ignores case; a URL without a scheme gives a null scheme and returns
        // false.
        String scheme = Uri.parse(url).getScheme();
        return HTTP.equalsIgnoreCase(scheme) || HTTPS.equalsIgnoreCase(scheme);
    }

    private void interceptUrl(final String mFailingUrl) {
        // Defers the refresh to the main looper so shouldOverrideUrlLoading can return true first
        // and block the expired page.
        new Handler(getActivity().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleOverdueTokenPage(mFailingUrl);
            }
        });
    }

    private boolean isUrlAndNetworkOK(Context context, String url) {
        boolean result = false;
        // Needs a non-empty URL containing "://" and an available network; for example
        // "about:blank" fails because it lacks "://".
        if (!TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils.isNetWorkAvailable
                (context)) {
            result = true;
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);
        // Singletons are cleared only if they still point at this fragment, so a newer fragment's
        // registration survives; the JSSDK listener is cleared either way.
        if (ShareInstance.getInstance().getShareCallback() == this) {
            ShareInstance.getInstance().setShareCallback(null);
        }
        if (WebBrowserAccountStatus.getInstance().getCallback() == this) {
            WebBrowserAccountStatus.getInstance().setCallback(null);
        }
        JSSDK.getInstance().setOnJSEventAddListener(null);
    }

    public void refreshWebView() {
        // The null check covers calls made before onCreateView has found the web view.
        if (mWebView != null) {
            mWebView.reload();
        }
    }
}
