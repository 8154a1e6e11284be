/*
 * Shows a WebView page and connects it to the rest of the app. The start URL is either an online
 * page or a local file, which is rewritten to a virtual offline URL. Static start methods store
 * objects that cannot travel in an Intent (JS event object, action bar options, life-cycle
 * callback) in WebBrowserInstanceManager under a millisecond timestamp key, then pass that key and
 * plain flags as extras. onCreate reads them back, builds the action bar and the "HJApp"
 * JavaScript bridge, loads the URL and applies account cookies; onDestroy removes the same
 * entries. WebView callbacks share an error flag that drives a loading/failure overlay, serve
 * offline and mapped local files by intercepting requests, and hand non-HTTP schemes to the
 * system.
 */
package com.quavivik.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.util.AssetUtils;
import com.quavivik.browser.util.Html5MimeUtil;
import com.quavivik.browser.util.StatusBarCompat;
import com.quavivik.browser.util.WebBrowserAccountUtils;
import com.quavivik.browser.util.WebBrowserActionBarUtils;
import com.quavivik.browser.util.WebBrowserDoraemonUtils;
import com.quavivik.browser.util.WebBrowserShareUtils;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.js.ActionBarCallbackManager;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSSDK;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;
import com.quavivik.js.model.NavigatorActionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * <p/>
 * h5 实现浏览器
 */
public class JSWebViewActivity extends ActionBarActivity implements View.OnClickListener, DownloadListener, ShareInstance.ShareCallback
        , WebBrowserAccountHelper.WebAccountObserver, WebBrowserManager.WebBrowserManagerListener, HJWebView.JSWebSettingsCallback
        , ActionBarCallbackManager.OnActionBarChangedListener, JSCallback, JSSDK.OnJSEventAddListener {

    /**
     * Intent extra keys written by the start methods and read back in handleIntentData (the
     * full-screen key in setFullScreenStatus), so both sides must use the same constant.
     */
    public static final String JS_WEB_VIEW_URL = "js_web_view_url";

    public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR = "js_web_view_is_show_actionbar";

    public static final String JS_WEB_VIEW_IS_PASS_BACK = "js_web_view_is_pass_back";

    public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE = "js_web_view_is_support_share";

    public static final String JS_WEB_VIEW_TITLE = "js_web_view_title";

    public static final String JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR = "js_web_view_is_show_loading_progress_bar";

    public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME = "js_web_view_js_event_key_of_time";

    public static final String JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN = "js_web_view_is_skip_account_login";

    public static final String JS_WEB_VIEW_TAG = "js_web_view_tag";

    public static final String JS_WEB_VIEW_SOURCE = "js_web_view_source";

    public static final String JS_WEB_VIEW_IS_FULL_SCREEN = "js_web_view_is_full_screen";

    /**
     * Scheme prefixes tested with startsWith in handleSchemeUrl and shouldOverrideUrlLoading; a
     * URL matching neither is treated as an external scheme and sent to the system.
     */
    private static final String HTTP = "http";

    private static final String HTTPS = "https";

    public static final String JS_WEB_VIEW_STATUS_BAR_COLOR = "js_web_view_status_bar_color";

    /**
     * Sentinel meaning no status bar color was requested; setStatusBarColor skips both this value
     * and 0.
     */
    public static final int DEFAULT_STATUS_BAR_COLOR_VALUE = -1;

    /**
     * Assigned in initViews and set to null in onDestroy; onLogin and onLogout test it for null,
     * so account callbacks arriving after destroy do nothing.
     */
    protected HJWebView mWebView;

    private ProgressBar mProgressBar;

    private String mUrl;

    /**
     * Source string from the Intent, passed unchanged to the share utility in onShare.
     */
    private String mSource;

    /**
     * Set in onPageStarted and subtracted in onPageFinished to log how long the page took to load.
     */
    private long mStartTime;

    private boolean mIsShowActionBar;

    private boolean mIsSupportShare;

    /**
     * When true, back presses go to the page's JS onBackPressed method instead of navigating
     * history or closing the screen.
     */
    private boolean mIsPassBack;

    /**
     * Starts false and becomes true once the page supplies navigator actions; initActionBar and
     * setJSControlActionItem both receive it.
     */
    private boolean mIsLoadingWebSetting;

    /**
     * Title precedence, kept by setTitle calls in handleIntentData, onActionBarTitleChanged and
     * onReceivedTitle: this Intent title wins, then mJSSettingTitle from page script, then
     * mWebSelfTitle, which keeps its default until the page reports a non-empty title.
     */
    private String mAppSettingTitle;

    private String mJSSettingTitle;

    private String mWebSelfTitle = "网页浏览器";

    /**
     * Set when the account token refresh finishes; the next onLoadPageFinished clears the WebView
     * history once and resets it to false.
     */
    private boolean mIsNeedClearHistory;

    /**
     * Bridge object exposed to page script as "HJApp". It is taken from the instance manager by
     * the timestamp key, or a new WebBrowserJSEvent is created when none was stored.
     */
    private JSEvent mJsEvent;

    public static final String UTF_8 = "UTF-8";

    /**
     * 资源url前缀
     */
    protected String mLocalUrlPrefix = "http://www.webhost.example/offline/";

    /**
     * 本地文件根路径
     */
    private String mLocalPath;

    private View mLogContainerView;

    private ImageView mLogoImageView;

    private TextView mLoadingTextView;

    private Button mRetryButton;

    private ListView mLogListView;

    /**
     * Debug log entries: seeded with one start entry in handleIntentData, appended by the listener
     * in initDebugPanel and emptied by its clear button.
     */
    private ArrayList<HJWebViewLog> mHJWebViewLogs;

    /**
     * Only hides the progress bar; loading still runs. Defaults to true when the extra is absent.
     */
    private boolean mIsShowProgressBar = true;

    private View mLoadingView;

    /**
     * The full-screen custom view while it stands in for the WebView; null otherwise.
     * onHideCustomView uses this to decide whether a swap must be undone.
     */
    private View mCurrentView;

    /**
     * Timestamp key from the Intent, used to look up and later remove this launch's entries in
     * WebBrowserInstanceManager.
     */
    private String mTimeOfJSEventKey;

    private boolean mIsSkipAccountLogin;

    private ActionBarOptions mActionBarOptions;

    /**
     * Optional hooks; each lifecycle method forwards only when it is non-null, and only the
     * options-based start stores one.
     */
    private WebBrowserLifeCycleCallback mLifeCycleCallback;

    /**
     * Key under which this screen's action bar and WebView are registered in the instance manager;
     * falls back to mUrl when no tag was given.
     */
    private String mTag;

    private ActionBarIconOptions mActionBarIconOptions;



    public static final String FILE_PROTOCOL_PREFIX = "file://";

    /**
     * Static, so it is shared by every instance. Each call to the seven-argument start overwrites
     * it, including with null; the options-based start leaves it unchanged.
     */
    private static JSWebViewActivityListener mJSWebViewActivityListener;

    /**
     * 加载失败重试时，重新请求的url
     */
    private String mFailingUrl;

    /**
     * 当前浏览器的url是否加载失败过
     */
    private boolean mIsWebViewError;

    private ImageView mCloseImageWebPageView;

    /**
     * Header name used to add the runtime user agent to request headers in the Lollipop
     * shouldInterceptRequest.
     */
    public static final String HJ_USER_AGENT = "HJUserAgent";

    /**
     * Orientation captured in onCreate; onHideCustomView restores it after full-screen video
     * forced landscape.
     */
    private int mOriginOrientation;

    /**
     * Callback handed over by onShowCustomView; non-null means a custom view is showing.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * onCreate
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.i("test_time:onCreate" + System.currentTimeMillis());
        // Action bar height and window full-screen flags are applied before super.onCreate and
        // before initLayout inflates the content.
        setActionBarHeight();
        setFullScreenStatus();
        super.onCreate(savedInstanceState);
        // Captured before any custom video view can force landscape, so onHideCustomView has the
        // first orientation to restore.
        mOriginOrientation = getRequestedOrientation();
        setBackButtonStatus();
        initLayout();
        initViews();
        // Must run before the status bar color, action bar and JS event setup below, because they
        // read the fields it fills; it may also rewrite mUrl for offline files.
        handleIntentData(getIntent());
        setStatusBarColor(mStatusBarColor);

        //初始化 action bar
        WebBrowserActionBarUtils.initActionBar(this, mActionBarOptions, mIsShowActionBar, mIsSupportShare, mIsLoadingWebSetting
                , mJSWebViewActivityListener, mOnActionBarActivityCallback, mUrl, mActionBarIconOptions);

        //监听 action bar 变化
        ActionBarCallbackManager.getInstance().setOnActionBarChangedListener(this);

        setWebViewSetting();
        // Uses the mJsEvent loaded by handleIntentData, or creates a default one when none was
        // stored.
        setWebViewJSEvent();
        JSSDK.getInstance().setOnJSEventAddListener(this);
        //load startUrl
        WebBrowserAccountUtils.loadUrlWithHeaders(this, mWebView, mUrl, mOnLoadUrlListener);
        LogUtils.i("test_time:loadurl" + System.currentTimeMillis());
        // Unless the caller chose to skip login, existing cookies are removed and account cookies
        // applied for mUrl after the load has been requested.
        if (!mIsSkipAccountLogin) {
            WebBrowserAccountUtils.removeCookie(this, mWebView);
            WebBrowserAccountUtils.handleWebAccountInfoCookie(this, mWebView, mUrl, mOnLoadUrlListener);
        }
        //监听分享
        ShareInstance.getInstance().setShareCallback(this);
        //注册网页管理
        WebBrowserManager.getInstance().registerWebBrowserManagerListener(this);

        // When the URL cannot be used (empty, no "://", or no network and not offline), no page
        // event would show the failure, so the failure overlay is shown here.
        if (!isUrlCanBeUsed(this, mUrl)) {
            onLoadPageFinished(true, mUrl);
        }
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebCreate(this);
        }
        // Without a caller tag, the possibly rewritten mUrl becomes the registry key, so two
        // screens on the same URL share a key.
        if (TextUtils.isEmpty(mTag)) {
            mTag = mUrl;
        }
        WebBrowserInstanceManager.getInstance().putActionBar(mTag, getHJActionBar());
        WebBrowserInstanceManager.getInstance().putWebView(mTag, mWebView);
        WebBrowserAccountHelper.instance().registerObserver(this);
    }

    protected void initLayout() {
        setContentView(R.layout.activity_js_webview);
    }

    /**
     * set webview js event
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebViewJSEvent() {
        // A caller-supplied event from the instance manager is kept; a WebBrowserJSEvent is
        // created only when none exists. Callback and context are set before the object is
        // injected into the page's window as "HJApp".
        mJsEvent = mJsEvent == null ? new WebBrowserJSEvent() : mJsEvent;
        mJsEvent.setJSCallback(this);
        mJsEvent.registerContext(this);
        mWebView.addJavascriptInterface(mJsEvent, "HJApp");
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebViewSetting() {
        mWebView.setJSWebSettingsCallback(this);
        mWebView.setDownloadListener(this);
    }

    /**
     * set action bar height
     */
    private void setActionBarHeight() {
        ActionBarOptions actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
        // Only a positive height in the SDK-wide options overrides the base action bar height;
        // null options or a height of 0 keep the default.
        if (actionBarOptions != null && actionBarOptions.getHeight() > 0) {
            setActionBarHeightByDP(actionBarOptions.getHeight());
        }
    }

    /**
     * set back button status
     */
    private void setBackButtonStatus() {
        // The back icon is a close drawable and the base class is told to treat it as a close
        // button.
        setBack(R.drawable.web_browser_btn_close);
        setIsBackButtonBeCloseStatus(true);
    }

    /**
     * handle intent data
     *
     * @param intent
     */
    private void handleIntentData(Intent intent) {
        if (intent != null) {
            // Defaults for absent extras: action bar, share and progress bar are on; pass-back and
            // skip-login are off; status bar color is -1.
            mUrl = intent.getStringExtra(JS_WEB_VIEW_URL);
            mIsShowActionBar = intent.getBooleanExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, true);
            mIsSupportShare = intent.getBooleanExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, true);
            mIsPassBack = intent.getBooleanExtra(JS_WEB_VIEW_IS_PASS_BACK, false);
            mAppSettingTitle = intent.getStringExtra(JS_WEB_VIEW_TITLE);
            mIsShowProgressBar = intent.getBooleanExtra(JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR, true);
            mTimeOfJSEventKey = intent.getStringExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME);
            mIsSkipAccountLogin = intent.getBooleanExtra(JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, false);
            mTag = intent.getStringExtra(JS_WEB_VIEW_TAG);
            mSource = intent.getStringExtra(JS_WEB_VIEW_SOURCE);
            mStatusBarColor = intent.getIntExtra(JS_WEB_VIEW_STATUS_BAR_COLOR, DEFAULT_STATUS_BAR_COLOR_VALUE);

            // All four lookups use the timestamp key written by start. The seven-argument start
            // stores only the JS event and action bar options under it.
            mJsEvent = WebBrowserInstanceManager.getInstance().getJSEvent(mTimeOfJSEventKey);
            mLifeCycleCallback = WebBrowserInstanceManager.getInstance().getLifeCycleCallback(mTimeOfJSEventKey);
            mActionBarOptions = WebBrowserInstanceManager.getInstance().getActionBarOption(mTimeOfJSEventKey);
            mActionBarIconOptions = WebBrowserInstanceManager.getInstance().getActionBarIconOption(mTimeOfJSEventKey);

        }
        // A caller title is applied at once and afterwards stops JS or page titles from replacing
        // it.
        if (!TextUtils.isEmpty(mAppSettingTitle)) {
            setTitle(mAppSettingTitle);
            LogUtils.i("set action bar title, app setting title:" + mAppSettingTitle);
        }
        HJWebViewLog startLog;
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith(FILE_PROTOCOL_PREFIX)) {
            startLog = new HJWebViewLog("load offline path:" + mUrl, HJLogType.DEBUG, 1);
            String[] urlSplits = mUrl.split("/");
            String fileName = urlSplits[urlSplits.length - 1];
            mLocalPath = mUrl.substring(FILE_PROTOCOL_PREFIX.length() - 1, mUrl.length() - fileName.length());
            mUrl = mLocalUrlPrefix + fileName;
            LogUtils.i("mLocalPath:" + mLocalPath + ",mUrl:" + mUrl);
        } else {
            startLog = new HJWebViewLog("load online url:" + mUrl, HJLogType.DEBUG, 1);
        }
        // The log list is recreated on every call, with the start entry first.
        mHJWebViewLogs = new ArrayList<>();
        mHJWebViewLogs.add(startLog);
        handleSchemeUrl();
    }

    private void handleSchemeUrl() {
        if (!TextUtils.isEmpty(mUrl) && !mUrl.startsWith(HTTP) && !mUrl.startsWith(HTTPS) && !mUrl.startsWith(FILE_PROTOCOL_PREFIX)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * set full screen status
     */
    private void setFullScreenStatus() {
        if (getIntent() != null) {
            // The full-screen extra picks one of two mutually exclusive window flags and clears
            // the other first, so they are never both set.
            if (getIntent().getBooleanExtra(JS_WEB_VIEW_IS_FULL_SCREEN, false)) {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
        }
    }

    /**
     * set status bar color, ignoring the default value and 0
     */
    private void setStatusBarColor(int color) {
        // Both -1 (no extra) and 0 leave the system status bar color alone.
        if (color != DEFAULT_STATUS_BAR_COLOR_VALUE && color != 0) {
            StatusBarCompat.compat(this, color);
        }
    }

    private void initViews() {
        // Views come from the layout set in initLayout, so a subclass overriding initLayout must
        // provide these ids with matching types.
        mWebView = (HJWebView) findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mLoadingView = findViewById(R.id.loading_view);
        mLogoImageView = (ImageView) findViewById(R.id.logo_image_view);
        mLoadingTextView = (TextView) findViewById(R.id.loading_text_view);
        mRetryButton = (Button) findViewById(R.id.web_view_retry_button);
        mCloseImageWebPageView = (ImageView) findViewById(R.id.web_browse_close_button);

        // The retry and close buttons share this activity's onClick, which tells them apart by
        // view id.
        mRetryButton.setOnClickListener(this);
        mCloseImageWebPageView.setOnClickListener(this);

    }

    private int mStatusBarColor = DEFAULT_STATUS_BAR_COLOR_VALUE;

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Each shorter start overload fills in defaults and forwards: action bar shown, no JS event,
     * back not passed to the page, share enabled, no listener.
     */
    public static void start(Context ctx, String url) {
        start(ctx, url, true);
    }

    public static <T extends JSEvent> void start(Context ctx, String url, T jsEvent) {
        start(ctx, url, jsEvent, true);
    }

    public static void start(Context ctx, String url, boolean isShowActionBar) {
        start(ctx, url, null, isShowActionBar);
    }

    public static <T extends JSEvent> void start(Context ctx, String url, T jsEvent, boolean isShowActionBar) {
        start(ctx, url, jsEvent, isShowActionBar, false);
    }

    /**
     * start web browser
     *
     * @param ctx
     * @param url
     * @param jsEvent
     * @param isShowActionBar
     */
    public static <T extends JSEvent> void start(Context ctx, String url, T jsEvent, boolean isShowActionBar, boolean isPassBack) {
        start(ctx, url, jsEvent, isShowActionBar, isPassBack, true);
    }

    /**
     * start web browser
     *
     * @param ctx
     * @param url
     * @param jsEvent
     * @param isShowActionBar
     */
    public static <T extends JSEvent> void start(Context ctx, String url, T jsEvent, boolean isShowActionBar, boolean isPassBack, boolean isSupportShare) {
        start(ctx, url, jsEvent, isShowActionBar, isPassBack, isSupportShare, null);
    }

    public static <T extends JSEvent> void start(Context ctx, String url, T jsEvent
            , boolean isShowActionBar, boolean isPassBack, boolean isSupportShare, JSWebViewActivityListener jsWebViewActivityListener) {
        // Replaces the static listener seen by every open instance, even when the new value is
        // null.
        mJSWebViewActivityListener = jsWebViewActivityListener;
        ActionBarOptions actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();

        // The timestamp key ties the stored objects to this launch; the same key goes into the
        // Intent and is removed in onDestroy.
        String timeKey = String.valueOf(System.currentTimeMillis());
        WebBrowserInstanceManager.getInstance().putJSEvent(timeKey, jsEvent);

        WebBrowserInstanceManager.getInstance().putActionBarOption(timeKey, actionBarOptions);

        Intent intent = new Intent(ctx, JSWebViewActivity.class);
        intent.putExtra(JS_WEB_VIEW_URL, url);
        intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, isShowActionBar);
        intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, isPassBack);
        intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, isSupportShare);
        intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, timeKey);
        ctx.startActivity(intent);
    }

    public static <T extends JSEvent> void start(Context ctx, String url, T jsEvent, WebBrowserOptions webBrowserOptions) {

        // With null options, the SDK-wide defaults decide every flag below.
        if (webBrowserOptions == null) {
            webBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        }

        String timeKey = String.valueOf(System.currentTimeMillis());
        WebBrowserInstanceManager.getInstance().putJSEvent(timeKey, jsEvent);

        // Unlike the seven-argument form, this also stores the life-cycle callback and icon
        // options and passes title, progress bar, full-screen, skip-login, tag, source and status
        // bar color extras.
        WebBrowserInstanceManager.getInstance().putLifeCycleCallback(timeKey, webBrowserOptions.getWebBrowserLifeCycleCallback());

        ActionBarOptions actionBarOptions = webBrowserOptions.getActionBarOptions();
        WebBrowserInstanceManager.getInstance().putActionBarOption(timeKey, actionBarOptions);

        ActionBarIconOptions actionBarIconOptions = webBrowserOptions.getActionBarIconOptions();
        WebBrowserInstanceManager.getInstance().putActionBarIconOption(timeKey, actionBarIconOptions);

        Intent intent = new Intent(ctx, JSWebViewActivity.class);
        intent.putExtra(JS_WEB_VIEW_URL, url);
        intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, webBrowserOptions.isShowActionBar());
        intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, webBrowserOptions.isPassBack());
        intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, webBrowserOptions.isShowShareMenu());
        intent.putExtra(JS_WEB_VIEW_TITLE, webBrowserOptions.getWebBrowserTitle());
        intent.putExtra(JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR, webBrowserOptions.isShowLoadingProgressBar());
        intent.putExtra(JS_WEB_VIEW_IS_FULL_SCREEN, webBrowserOptions.isSupportFullScreen());
        intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, timeKey);
        intent.putExtra(JS_WEB_VIEW_IS_SKIP_ACCOUNT_LOGIN, webBrowserOptions.isSkipAccountLogin());
        intent.putExtra(JS_WEB_VIEW_TAG, webBrowserOptions.getTag());
        intent.putExtra(JS_WEB_VIEW_SOURCE, webBrowserOptions.getSource());
        intent.putExtra(JS_WEB_VIEW_STATUS_BAR_COLOR, webBrowserOptions.getStatusBarColor());

        ctx.startActivity(intent);

    }

    /**
     * init debug panel
     */
    private void initDebugPanel() {
        // Wires the debug log panel to the shared mHJWebViewLogs list and to the JSSDK debug
        // listener that the other callbacks report to.
        mLogContainerView = findViewById(R.id.hj_web_browser_log_container);
        mLogListView = (ListView) findViewById(R.id.log_list_view);
        View closeImageView = findViewById(R.id.debug_panel_close_image_view);
        View clearImageView = findViewById(R.id.debug_panel_clear_image_view);
        final DebugPanelAdapter debugPanelAdapter = new DebugPanelAdapter(this, mHJWebViewLogs);
        mLogListView.setAdapter(debugPanelAdapter);

        // Each entry is appended to the shared list, the adapter is rebound and refreshed, and the
        // list scrolls to the last index (size - 1).
        JSSDK.getInstance().setOnDebugInfoListener(new JSSDK.OnDebugInfoListener() {
            @Override
            public void sendDebugInfo(HJWebViewLog HJWebViewLog) {
                mHJWebViewLogs.add(HJWebViewLog);
                debugPanelAdapter.setData(mHJWebViewLogs);
                debugPanelAdapter.notifyDataSetChanged();
                mLogListView.smoothScrollToPosition(mHJWebViewLogs.size() - 1);
            }
        });

        WebBrowserDoraemonUtils.setOnDoraemonStateListener();

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the panel; logging continues in the background.
                mLogContainerView.setVisibility(View.GONE);
            }
        });

        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the same list that the listener appends to, so later entries start from
                // an empty panel.
                mHJWebViewLogs.clear();
                debugPanelAdapter.setData(mHJWebViewLogs);
                debugPanelAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Resets the error flag at each page start, so a previous failure does not leak into this
        // page's onPageFinished.
        mIsWebViewError = false;
        mStartTime = System.currentTimeMillis();
        LogUtils.i("test_time:onPageStarted:" + mStartTime);
        // The loading overlay is shown only for a usable URL, with the retry button hidden and the
        // loading text restored after an earlier failure.
        if (isUrlCanBeUsed(this, url)) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLogoImageView.setVisibility(View.VISIBLE);
            mLoadingTextView.setVisibility(View.VISIBLE);
            mRetryButton.setVisibility(View.INVISIBLE);
            mCloseImageWebPageView.setVisibility(View.GONE);
            mLoadingTextView.setText(getString(R.string.web_browser_loading));
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        LogUtils.i(url);
        request.getRequestHeaders().put(HJ_USER_AGENT, RunTimeManager.instance().getUserAgent());
        if (url.contains("hjlocalresource://")) {
            return handleLocalResourceRequest(url);
        } else if (url.contains(mLocalUrlPrefix)) {
            return handleLocalUrlRequest(url);
        } else {
            return null;
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Pre-Lollipop variant with the same routing; this signature gives no header map, so no
        // header is added.
        LogUtils.i(url);
        if (url.contains("hjlocalresource://")) {
            return handleLocalResourceRequest(url);
        } else if (url.contains(mLocalUrlPrefix)) {
            return handleLocalUrlRequest(url);
        } else {
            return null;
        }
    }

    /**
     * 处理本地资源请求，将对应路径下的文件转成流
     *
     * @param url
     * @return 本地文件流
     */
    private WebResourceResponse handleLocalResourceRequest(String url) {
        WebResourceResponse response = null;
        // The map turns the resource URL into a file path. An empty or null path means no mapping,
        // and the method returns null.
        String filePath = HJUploadResourceMap.getPath(url);
        LogUtils.i("handleLocalResourceRequest url:" + url + ",path:" + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            InputStream localCopy = null;
            File file;
            try {
                file = new File(filePath);
                localCopy = new FileInputStream(file);
                LogUtils.i("read offline sdcard file:" + filePath);
            } catch (FileNotFoundException e) {
                // A missing file is reported to the debug panel; localCopy stays null, so the
                // response stays null.
                HJWebViewLog HJWebViewLog = new HJWebViewLog("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
                if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
                    JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(HJWebViewLog);
                }
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (localCopy != null) {
                // The extension is the text after the last dot, e.g. "clip.min.mp4" gives "mp4".
                // It is looked up in the map built from mime.txt; an extension not in the map
                // gives a null MIME type.
                String[] filePathSplit = filePath.split("\\.");
                String extension = filePathSplit[filePathSplit.length - 1];
                Map mimeTypeMap = Html5MimeUtil.getMimeContentType(this, "mime.txt");
                String mimeType = (String) mimeTypeMap.get(extension);
                response = new WebResourceResponse(mimeType, UTF_8,
                        localCopy);
            }
        }
        return response;
    }

    /**
     * 处理url请求，将要打开的本地Assets或本地路径下的文件转成流
     *
     * @param url
     * @return 本地文件流
     */
    private WebResourceResponse handleLocalUrlRequest(String url) {
        WebResourceResponse response = null;
        if (mLocalPath == null) {
            return null;
        }
        // The fragment is dropped: mLocalUrlPrefix + "page2.html#intro" gives fileName
        // "page2.html".
        String fileName = url.substring(mLocalUrlPrefix.length(), url.length())
                .split("#")[0];
        LogUtils.i("handleLocalResourceRequest url:" + url + ",fileName:" + fileName);
        InputStream localCopy = null;
        File file;
        // A path pointing into android_asset/ is read from the APK assets by name; any other path
        // is read from disk under mLocalPath.
        if (mLocalPath.contains("android_asset/")) {
            localCopy = AssetUtils.getFromAssets(this, fileName);
        } else {
            try {
                String filePath = mLocalPath + fileName;
                file = new File(filePath);
                // Files are opened only when their canonical path lies under mLocalPath; a name
                // like "../other/x.html" resolves outside it and is skipped, leaving a null
                // response.
                if (isInsideDirectory(new File(mLocalPath), file)) {
                    localCopy = new FileInputStream(file);
                    LogUtils.i("read offline sdcard file:" + filePath);
                }
            } catch (FileNotFoundException e) {
                HJWebViewLog HJWebViewLog = new HJWebViewLog("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
                if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
                    JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(HJWebViewLog);
                }
                e.printStackTrace();
            }
        }

        if (localCopy != null) {
            String[] fileNameSplisit = fileName.split("\\.");
            String extension = fileNameSplisit[fileNameSplisit.length - 1];
            Map mimeTypeMap = Html5MimeUtil.getMimeContentType(this, "mime.txt");
            String mimeType = (String) mimeTypeMap.get(extension);
            response = new WebResourceResponse(mimeType, UTF_8,
                    localCopy);
        }
        return response;
    }


    /**
     * Compares canonical paths, which resolve ".." and symlinks. Appending the separator stops
     * "/data/web2/x" from matching base "/data/web". Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        long loadTime = System.currentTimeMillis() - mStartTime;
        LogUtils.i("test_time:onPageFinished:" + System.currentTimeMillis());
        LogUtils.i("load page time:" + loadTime);
        HJWebViewLog HJWebViewLog = new HJWebViewLog("load page time:" + loadTime, HJLogType.DEBUG, 0);
        if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
            JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(HJWebViewLog);
        }
        // Passes the flag that onReceivedError may have set during this load; onPageStarted
        // cleared it at the start.
        onLoadPageFinished(mIsWebViewError, url);
    }

    /**
     * Applies the end-of-load state. The overlay stays visible only on error; the failure text,
     * logo and retry button are set every time but are seen only while the overlay shows.
     */
    private void onLoadPageFinished(boolean hasError, String successUrl) {
        mIsWebViewError = hasError;
        mLoadingView.setVisibility(hasError ? View.VISIBLE : View.GONE);
        mCloseImageWebPageView.setVisibility(!mIsShowActionBar && hasError ? View.VISIBLE : View.GONE);
        // Records the finished URL even on success, so a later retry always has a non-empty
        // target.
        mFailingUrl = successUrl;
        mRetryButton.setVisibility(View.VISIBLE);
        mLogoImageView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(R.string.web_browser_loading_fail);

        // This later assignment decides the close button's visibility: shown whenever the action
        // bar is hidden, whatever the error state.
        mCloseImageWebPageView.setVisibility(!mIsShowActionBar ? View.VISIBLE : View.GONE);

        // One-shot history clear requested by the token-refresh callback in
        // shouldOverrideUrlLoading.
        if (mIsNeedClearHistory) {
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String jsName, String msg, JsResult result) {

        // Returning false from the JS dialog hooks below leaves alert, confirm, prompt and unload
        // dialogs to the WebView's default handling.
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String jsName, String msg, JsResult result) {

        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String jsName, String msg, JsResult result) {

        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String jsName, String msg, String defaultValue, JsPromptResult result) {

        return false;
    }

    @Override
    public boolean onJsTimeout() {

        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Console output is copied to the debug panel; returning false keeps the WebView's default
        // console logging.
        HJWebViewLog webViewLog = new HJWebViewLog(consoleMessage.message(), HJLogType.DEBUG, 0);
        if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
            JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(webViewLog);
        }
        return false;
    }


    private boolean isUrlCanBeUsed(Context ctx, String url) {
        // True for a non-empty URL with "://" while the network is up. The second clause ignores
        // both the argument and the network, so offline pages with mUrl and mLocalPath set always
        // count as usable.
        return (!TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils.isNetWorkAvailable(ctx)) || (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath));
    }

    @Override
    public void onClick(View view) {
        // Retry needs a recorded URL. It clears the error flag and reloads, then shows the failure
        // again immediately when the start URL is still unusable, e.g. still offline.
        if (view.getId() == R.id.web_view_retry_button) {
            if (!TextUtils.isEmpty(mFailingUrl)) {
                mIsWebViewError = false;
                mWebView.reload();
                if (!isUrlCanBeUsed(this, mUrl)) {
                    onLoadPageFinished(true, mUrl);
                }
            }
        } else if (view.getId() == R.id.web_browse_close_button) {
            // The close button notifies the static listener before finishing, as back does when
            // there is no history.
            if (mJSWebViewActivityListener != null) {
                mJSWebViewActivityListener.onFinish();
            }
            finish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtils.i("web view life cycle:" + failingUrl);
        // Only records the failure here; the overlay is updated later, when onPageFinished passes
        // the flag to onLoadPageFinished.
        mFailingUrl = failingUrl;
        mIsWebViewError = true;
        HJWebViewLog webViewLog = new HJWebViewLog("On Received Error:" + description + ",error code:" + errorCode + ",failing url:" + failingUrl, HJLogType.DEBUG, 0);
        if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
            JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(webViewLog);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // An empty page title keeps the previous mWebSelfTitle; it is applied only when neither
        // the app nor page script set a title.
        if (!TextUtils.isEmpty(title)) {
            mWebSelfTitle = title;
        }
        if (TextUtils.isEmpty(mAppSettingTitle) && TextUtils.isEmpty(mJSSettingTitle) && !TextUtils.isEmpty(mWebSelfTitle)) {
            setTitle(mWebSelfTitle);
            LogUtils.i("set action bar title, web self title:" + mWebSelfTitle);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Visible only while progress is below 100 and the caller allowed it; at 100 the bar
        // hides.
        mProgressBar.setVisibility(newProgress < 100 && mIsShowProgressBar ? View.VISIBLE : View.GONE);
        mProgressBar.setProgress(newProgress);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onJSEventAdd(JSEvent jsEvent) {
        // Extra JS events added through JSSDK are injected under the same "HJApp" name as in
        // setWebViewJSEvent.
        mWebView.addJavascriptInterface(jsEvent, "HJApp");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.i("web view life cycle:" + url);
        boolean isHandle = false;
        // The global WebView callback gets the first say; only when it returns false does the
        // built-in handling below run.
        if (HJWebBrowserSDK.getInstance().getWebViewCallback() != null) {
            isHandle = HJWebBrowserSDK.getInstance().getWebViewCallback().shouldOverrideUrlLoading(view, url);
        }
        if (!isHandle) {
            // Returns true even when no activity resolves the scheme, so the WebView never tries
            // to load a non-HTTP URL itself.
            if (!url.startsWith(HTTP) && !url.startsWith(HTTPS)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            } else if (url.contains("pass.webhost.example/m/expired.aspx")) {
                WebBrowserAccountUtils.interceptUrl(this, mWebView, url, mUrl, mOnLoadUrlListener, new WebBrowserAccountUtils.OnRefreshTokenListener() {
                    @Override
                    public void onComplete() {
                        mIsNeedClearHistory = true;
                    }
                });
                return true;
            }
        }
        // False lets the WebView load ordinary http(s) URLs itself.
        return isHandle;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.i("test_time:onDestroy" + System.currentTimeMillis());
        // After these fields are nulled, account callbacks that test mWebView skip their work.
        mWebView = null;
        mJsEvent = null;
        //反注册网页管理者
        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);

        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebDestroy(this);
        }
        // Removes the entries stored under the timestamp key by start and under mTag by onCreate.
        WebBrowserInstanceManager.getInstance().removeJSEvent(mTimeOfJSEventKey);
        WebBrowserInstanceManager.getInstance().removeLifeCycleCallback(mTimeOfJSEventKey);
        WebBrowserInstanceManager.getInstance().removeActionBarOption(mTimeOfJSEventKey);
        WebBrowserInstanceManager.getInstance().removeActionBar(mTag);
        WebBrowserInstanceManager.getInstance().removeWebView(mTag);
        WebBrowserAccountHelper.instance().unRegisterObserver(this);

    }

    @Override
    public void onCallJS(final String method) {
        // Posted to the main looper so WebView.loadUrl runs on the UI thread whatever thread calls
        // this; an empty method string does nothing, and load errors are only logged.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("js web view run js method url:" + method);
                if (!TextUtils.isEmpty(method)) {
                    try {
                        mWebView.loadUrl(method);
                    } catch (Exception e) {
                        LogUtils.e("web view load url:" + method + "," + e.getMessage());
                    }
                    LogUtils.i("on Call JS" + method);
                    HJWebViewLog webViewLog = new HJWebViewLog("call js url:" + method, HJLogType.DEBUG, 1);
                    if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
                        JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(webViewLog);
                    }
                }
            }
        });
    }

    @Override
    public void onActionBarTitleChanged(final String actionBarTitle) {
        // Also posted to the main looper. The script title is always stored, but shown only when
        // no app title was given.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mJSSettingTitle = actionBarTitle;
                if (TextUtils.isEmpty(mAppSettingTitle) && !TextUtils.isEmpty(mJSSettingTitle)) {
                    setTitle(mJSSettingTitle);
                    LogUtils.i("set action bar title, js setting title:" + mJSSettingTitle);
                }
            }
        });
    }

    @Override
    public void onActionBarActionChanged(NavigatorActionData navigatorActionData) {
        // Marks that the page now controls the action bar, then rebuilds its items from the
        // navigator data, anchored to the root layout.
        mIsLoadingWebSetting = true;
        WebBrowserActionBarUtils.setJSControlActionItem(this, navigatorActionData.getNavigatorInfoList()
                , mActionBarOptions, mIsSupportShare, mIsLoadingWebSetting, mOnActionBarActivityCallback, findViewById(R.id.rl_root));
    }

    @Override
    protected void onActionBarDoubleClicked() {
        super.onActionBarDoubleClicked();
        // Double-tapping the action bar scrolls the page back to the top.
        mWebView.scrollTo(0, 0);
    }

    /**
     * Lets the action bar utilities show or hide this activity's action bar.
     */
    private WebBrowserActionBarUtils.OnActionBarActivityCallback mOnActionBarActivityCallback = new WebBrowserActionBarUtils.OnActionBarActivityCallback() {
        @Override
        public void onSetActionBarEnable(boolean isEnable) {
            JSWebViewActivity.this.setActionBarEnable(isEnable);
        }
    };

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads are not handled in the WebView; the URL goes to the system as an ACTION_VIEW
        // Intent.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("WebBrowser: requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Activity results are forwarded to the optional life-cycle callback, e.g. for pages that
        // launched other screens.
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebActivityResult(this, requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        LogUtils.i(mWebView.getUrl());
        // With pass-back on, the page decides: its JS onBackPressed is called and no native
        // navigation happens.
        if (mIsPassBack) {
            JSEvent.callOriginalJSMethod(this, "onBackPressed", "");
        } else {
            boolean result = true;
            HJWebBrowserSDK.BackPressedCallback backPressedCallback = HJWebBrowserSDK.getInstance().getBackPressedCallback();
            if (backPressedCallback != null) {
                // The callback returns true when it consumed the press, so result is inverted and
                // history handling runs only when it returned false.
                result = !backPressedCallback.onBackPressed(mWebView);
            }
            if (result) {
                handleBackLogic();
            }
        }
    }

    /**
     * handle Back Logic
     */
    private void handleBackLogic() {
        // Back through history, skipping repeated entries of the current URL. Example: list [A, B,
        // B] with current URL B: indexes 2 and 1 match (sameCount 2), index 0 breaks, and
        // goBackOrForward(-2) lands on A.
        String currentUrl = mWebView.getUrl();
        if (mWebView != null && mWebView.canGoBack()) {
            WebBackForwardList backForwardList = mWebView.copyBackForwardList();
            boolean historyIsInvalidate = backForwardList != null && backForwardList.getCurrentIndex() > 0;
            if (historyIsInvalidate) {
                int sameCount = 0;
                // Counts from the last entry of the list downward and stops at the first URL that
                // differs from the current one.
                for (int i = backForwardList.getSize() - 1; i < backForwardList.getSize(); i--) {
                    WebHistoryItem item = backForwardList.getItemAtIndex(i);
                    String url = null;
                    if (item != null) {
                        url = item.getUrl();
                    }
                    if (!TextUtils.equals(url, currentUrl)) {
                        break;
                    }
                    sameCount++;
                }

                if (sameCount > 0) {
                    mWebView.goBackOrForward(-sameCount);
                } else {
                    mWebView.goBack();
                }
            }


        } else {
            // With no history, normal back handling finishes the activity, then the listener is
            // told.
            super.onBackPressed();
            if (mJSWebViewActivityListener != null) {
                mJSWebViewActivityListener.onFinish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pauses and resumes the WebView in step with the activity, through the reflection helper
        // below.
        resolveWebViewPlayVideoBug("onResume");
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resolveWebViewPlayVideoBug("onPause");
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebStop(this);
        }
    }

    private void resolveWebViewPlayVideoBug(String methodName) {
        try {
            // getMethod finds the public no-argument onResume/onPause that WebView declares;
            // reflection failures are only printed.
            Method method = mWebView.getClass().getMethod(methodName);
            method.invoke(mWebView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLogin() {
        // Account changes refresh cookies for online pages only; pages served from the offline
        // prefix, and screens already destroyed, are skipped.
        if (mWebView != null && !mUrl.contains(mLocalUrlPrefix)) {
            WebBrowserAccountUtils.removeCookie(this, mWebView);
            WebBrowserAccountUtils.handleWebAccountInfoCookie(this, mWebView, mUrl, mOnLoadUrlListener);
        }
    }

    @Override
    public void onLogout() {
        if (mWebView != null && !mUrl.contains(mLocalUrlPrefix)) {
            WebBrowserAccountUtils.removeCookie(this, mWebView);
            WebBrowserAccountUtils.handleWebAccountInfoCookie(this, mWebView, mUrl, mOnLoadUrlListener);
        }
    }

    @Override
    public void onNativeMediaPlay() {
        // Native media start and stop are reported to page script through JS methods of these
        // names.
        JSEvent.callOriginalJSMethod(this, "onNativeMediaPlay", "");
    }

    @Override
    public void onNativeMediaStop() {
        JSEvent.callOriginalJSMethod(this, "onNativeMediaStop", "");
    }

    @Override
    public void onNeedCloseWindow() {
        // Closing is requested through WebBrowserManager, so the screen finishes without calling
        // the listener.
        finish();
    }

    private WebBrowserAccountUtils.OnLoadUrlListener mOnLoadUrlListener = new WebBrowserAccountUtils.OnLoadUrlListener() {
        @Override
        public void onLoadUrlStart() {
            // A listener-driven load clears the error flag, as onPageStarted does.
            mIsWebViewError = false;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reads the activity's current configuration instead of newConfig. Landscape turns on full
        // screen without an action bar; portrait restores both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreen(true);
            setActionBarEnable(false);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullscreen(false);
            setActionBarEnable(true);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void fullscreen(boolean enable) {
        if (enable) {
            // Sets FLAG_FULLSCREEN through the window attributes and lets the layout extend past
            // the screen decorations.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Clears only the full-screen bit with a mask, leaving the other window flags as they
            // were.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onHideCustomView() {
        LogUtils.i("onHideCustomView:");
        // Restores the orientation saved in onCreate, undoing the landscape forced in
        // onShowCustomView.
        setRequestedOrientation(mOriginOrientation);
        LogUtils.i("web_browser_video,id:" + Thread.currentThread().getId());
        if (mCurrentView != null) {
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
            // The custom view is swapped back for the WebView in the same parent, and the callback
            // is told the custom view is gone.
            ViewGroup rootView = (ViewGroup) mCurrentView.getParent();
            rootView.removeView(mCurrentView);
            rootView.addView(mWebView);
            mCurrentView = null;
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        LogUtils.i("onShowCustomView:" + view.getClass().getName());
        // Full-screen video always forces landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // If a custom view callback is already held, it is only notified and cleared; no swap
        // happens on this call.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        } else {
            // The WebView is removed from its parent and the custom view added in its place; the
            // saved view and callback let onHideCustomView undo this.
            ViewGroup rootView = (ViewGroup) mWebView.getParent();
            LogUtils.i("web_browser_video, name: " + rootView.getClass().getName() + ",id:" + Thread.currentThread().getId());
            rootView.removeView(mWebView);
            rootView.addView(view);
            mCurrentView = view;
            mCustomViewCallback = callback;
        }
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo,String pageUrl) {
        // Adds the source string from the Intent to the share call.
        WebBrowserShareUtils.share(activity, shareInfo, mSource,pageUrl);
    }

}
