/*
 * Shows a web page in a WebView and connects it to native code. The page's URL, title and display
 * flags come from the fragment arguments. onCreate parses those arguments. onCreateView then
 * builds the views, configures the WebView, exposes a JavaScript bridge object as "HJApp", loads
 * the page with token and user-agent headers and resets the login cookies. Page callbacks drive a
 * loading/retry overlay and a debug log panel, serve offline files from local storage and catch
 * the expired-login page, which triggers a token refresh and a reload. Listeners registered on
 * shared singletons in onCreateView are cleared again in onDestroy.
 */
package com.quavivik.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.account.WebBrowserAccountStatus;
import com.quavivik.browser.util.AssetUtils;
import com.quavivik.browser.util.ClickViewTimesUtil;
import com.quavivik.browser.util.Html5MimeUtil;
import com.quavivik.browser.view.ActionBarDropdownList;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSSDK;
import com.quavivik.js.JSWebView;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HJWebViewFragment extends Fragment implements View.OnClickListener,
                                                           DownloadListener, WebBrowserManager.WebBrowserManagerListener, WebBrowserAccountStatus.Callback, JSCallback, JSSDK.OnJSEventAddListener, JSWebView.JSWebSettingsCallback {
    // 标题
    public static final String TITLE = "title";
    // URL
    public static final String URL = "url";
    // Access Token
    public static final String ACCESS_TOKEN = "access_token";
    // 判断是否全屏
    public static final String JS_WEB_VIEW_IS_FULL_SCREEN = "js_web_view_is_full_screen";
    // 是否展示fragment自身的加载中的进度条
    public static final String JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR = "js_web_view_is_show_loading_progress_bar";
    // 是否展示actionbar
    public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR = "js_web_view_is_show_actionbar";
    // 是否关闭按当前页面
    public static final String JS_WEB_VIEW_IS_PASS_BACK = "js_web_view_is_pass_back";
    // 是否支持分享
    public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE = "js_web_view_is_support_share";
    public static final String JS_WEB_VIEW_TITLE = "js_web_view_title";
    public static final String JS_WEB_VIEW_URL = "js_web_view_url";
    /**
     * Argument key for the string kept in mTimeOfJSEventKey, which onDestroy uses to remove this
     * page's entries from WebBrowserInstanceManager.
     */
    public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME = "js_web_view_js_event_key_of_time";
    // 保存cookie的domain list
    public static final String JS_WEB_VIEW_DOMAINS = "js_web_view_domains";

    public static final String BI_WEB_VIEW_SHARE_EVENT_NAME = "Bi_webView_share";
    public static final String DEFAULT_SHARE_ACTION_ICON_NAME = "web_browser_share";
    public static final String DEFAULT_SHARE_ACTION_NAME = "share";
    public static final String DEFAULT_SHARE_ACTION_TITLE = "\u5206\u4eab";

    /**
     * 分享入口默认名称字符串
     */
    public static final String JS_ACTION_BAR_LOCAL_RESOURCE_NAME_SHARE = "share";
    /**
     * 本地资源名称前缀
     */
    public static final String JS_ACTION_BAR_LOCAL_RESOURCE_NAME_PREFIX = "web_browser_";
    /**
     * 分享tile名称
     */
    public static final String JS_ACTION_BAR_LOCAL_RESOURCE_NAME_WEB_BROWSER_SHARE = JS_ACTION_BAR_LOCAL_RESOURCE_NAME_PREFIX + JS_ACTION_BAR_LOCAL_RESOURCE_NAME_SHARE;

    public static final String PATH = "HJApp/web/cache/screenshot";
    public static final String UTF_8 = "UTF-8";
    /**
     * handleIntentData cuts this prefix off with length minus one, so the slash that starts the
     * local path is kept.
     */
    public static final String FILE_PROTOCOL_PREFIX = "file://";
    protected JSWebView mWebView;
    private TextView mLoadingTextView;
    private ImageView mLogoImageView;
    private View mLoadingView;
    private ProgressBar mProgressBar;
    private ImageView mCloseImageWebPageView;
    private String mUrl;
    /**
     * Directory, with a trailing slash, from which offline pages are served; it stays null when
     * the page was given as an online URL.
     */
    private String mLocalPath;
    protected String mLocalUrlPrefix = "http://www.webapp.example/offline/";
    private String mTimeOfJSEventKey;
    private Button mRetryButton;
    // 是否全屏
    private boolean mIsFullScreen;
    // 是否显示加载的进度条
    private boolean mIsShowProgressBar = true;
    // 是否显示actionbar
    private boolean mIsShowActionBar;
    // 是否支持关闭 activity
    private boolean mIsPassBack;
    // 是否支持分享
    private boolean mIsSupportShare;
    // 是否截屏分享
    private boolean mIsScreenShotSharing = false;
    /**
     * Bridge object exposed to page script under the name "HJApp"; setWebViewJSEvent creates it
     * lazily.
     */
    private JSEvent mJsEvent;
    /**
     * Receives lifecycle notifications whenever it is non-null; each lifecycle method checks it
     * first.
     */
    private WebBrowserLifeCycleCallback mLifeCycleCallback;

    // 错误的页面的url
    private String mFailingUrl;
    // web返回的页面上的title
    private String mWebSelfTitle = "网页浏览器";
    // 如果app传递了title字段，会设置
    private String mAppSettingTitle;
    // js获取到的title，会被设置
    private String mJSSettingTitle;
    private ActionBarDropdownList mActionBarDropdownList;
    private static final String HTTP = "http";
    private static final String HTTPS = "https";
    public static final String HJ_USER_AGENT = "HJUserAgent";
    public static final String INVALID_TOKEN_ERROR_URL = "pass.passport.example/m/expired.aspx";
    /**
     * Static, so the listener is shared by every instance of this fragment; the close button calls
     * it before finishing the activity.
     */
    private static JSWebViewActivityListener mJSWebViewActivityListener;
    // 是否刷新过token
    private boolean mIsNeedClearHistory;

    // 调试版面容器
    private View mLogContainerView;
    // 日志列表
    private ListView mLogListView;
    // 日志容器
    private ArrayList<HJWebViewLog> mHJWebViewLogs;
    // 是否加载webview设置
    private boolean mIsLoadingWebSetting;

    //webview页面有异常
    private boolean mIsWebViewError;

    /**
     * Looks up the views of the inflated layout and sends retry and close clicks to onClick. This
     * must run before setWebViewSetting and loadUrlWithHeaders, which dereference mWebView.
     */
    private void initViews(View rootView) {
        mWebView = (JSWebView) rootView.findViewById(R.id.web_view);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        mLoadingView = rootView.findViewById(R.id.loading_view);
        mLogoImageView = (ImageView) rootView.findViewById(R.id.logo_image_view);
        mLoadingTextView = (TextView) rootView.findViewById(R.id.loading_text_view);
        mRetryButton = (Button) rootView.findViewById(R.id.web_view_retry_button);
        mCloseImageWebPageView = (ImageView) rootView.findViewById(R.id.web_browse_close_button);
        mRetryButton.setOnClickListener(this);
        mCloseImageWebPageView.setOnClickListener(this);

        // The debug panel hands mHJWebViewLogs to its adapter, so handleIntentData (called from
        // onCreate) must already have created that list.
        initDebugPanel(rootView);
    }

    private void initDebugPanel(View rootView) {
        // 这里为了方便观察
        mLogContainerView = rootView.findViewById(R.id.hj_web_browser_log_container);
        mLogListView = (ListView) rootView.findViewById(R.id.log_list_view);
        View closeImageView = rootView.findViewById(R.id.debug_panel_close_image_view);
        View clearImageView = rootView.findViewById(R.id.debug_panel_clear_image_view);
        // The adapter and the listener below share the same list, so a log added here appears in
        // the panel on the next notify.
        final DebugPanelAdapter debugPanelAdapter = new DebugPanelAdapter(getActivity(), mHJWebViewLogs);
        mLogListView.setAdapter(debugPanelAdapter);
        // Every debug log from this class and from the JS SDK goes through this one singleton
        // listener; onDestroy sets it back to null.
        JSSDK.getInstance().setOnDebugInfoListener(new JSSDK.OnDebugInfoListener() {
            @Override
            public void sendDebugInfo(HJWebViewLog hjWebViewLog) {
                mHJWebViewLogs.add(hjWebViewLog);
                debugPanelAdapter.setData(mHJWebViewLogs);
                debugPanelAdapter.notifyDataSetChanged();
                // size minus one is the index of the entry just added, so the list follows the
                // newest log.
                mLogListView.smoothScrollToPosition(mHJWebViewLogs.size() - 1);
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLogContainerView.setVisibility(View.GONE);
            }
        });

        clearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHJWebViewLogs.clear();
                debugPanelAdapter.setData(mHJWebViewLogs);
                debugPanelAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A retry happens only after a failure URL has been recorded. If the URL still cannot be
        // used (no network and no offline copy), onPageStarted will not show the loading state, so
        // the failure overlay is shown again at once.
        if (view.getId() == R.id.web_view_retry_button) {
            if (!TextUtils.isEmpty(mFailingUrl)) {
                mIsWebViewError=false;
                mWebView.reload();
                if (!isUrlCanBeUsed(getActivity(), mUrl)) {
                    onLoadPageFinished(true, mUrl);
                }
            }
        } else if (view.getId() == R.id.web_browse_close_button) {
            if (mJSWebViewActivityListener !=null){
                mJSWebViewActivityListener.onFinish();
            }
            getActivity().finish();
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebViewSetting() {
        // Script, DOM storage and database support are turned on for the hosted pages, and this
        // fragment is handed to the JSWebView as its settings callback and download listener.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setJSWebSettingsCallback(this);
        mWebView.setDownloadListener(this);
        // Five taps on the web view toggle the hidden debug log panel between visible and gone.
        ClickViewTimesUtil.clickView(mWebView, 5, new ClickViewTimesUtil.OnClickTimesListener() {
            @Override
            public void onClickTimesComplete() {
                if (mLogContainerView != null) {
                    mLogContainerView.setVisibility(mLogContainerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are parsed before any view exists; for a non-web scheme, handleIntentData may
        // already start another app and finish the activity here.
        handleIntentData(bundle);
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebCreate(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Later asynchronous callbacks (login, logout, token handling) check mWebView for null,
        // which stops them from touching the destroyed view.
        mWebView = null;
        // The singletons would otherwise keep calling into this destroyed fragment.
        JSSDK.getInstance().setOnJSEventAddListener(null);
        JSSDK.getInstance().setOnDebugInfoListener(null);
        WebBrowserAccountStatus.getInstance().setCallback(null);
        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebDestroy(getActivity());
        }
        // Removes the JS event and lifecycle callback stored for this page under its argument key.
        WebBrowserInstanceManager.getInstance().removeJSEvent(mTimeOfJSEventKey);
        WebBrowserInstanceManager.getInstance().removeLifeCycleCallback(mTimeOfJSEventKey);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String
            mimetype, long contentLength) {
        // Downloads are not handled in the WebView: the URL is passed to whatever app handles
        // ACTION_VIEW, and the other parameters are ignored.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onJSEventAdd(JSEvent event) {
        // A bridge added through the SDK replaces the current one under the same "HJApp" name that
        // page script calls.
        mWebView.addJavascriptInterface(event, "HJApp");
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebViewJSEvent() {
        // An existing event object is reused; otherwise a WebBrowserJSEvent is created. Its
        // callback is this fragment, so script calls come back through onCallJS and
        // onNeedCloseWindow.
        mJsEvent = mJsEvent == null ? new WebBrowserJSEvent() : mJsEvent;
        mJsEvent.setJSCallback(this);
        mJsEvent.registerContext(getActivity());
        mWebView.addJavascriptInterface(mJsEvent, "HJApp");
    }

    @Override
    public void onCallJS(final String url) {
        // The bridge may call in off the UI thread, so the load is posted to the main looper,
        // where WebView calls must run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.i("js web view run js method url:" + url);
                // Empty requests are dropped without logging.
                if (!TextUtils.isEmpty(url)) {
                    mWebView.loadUrl(url);
                    LogUtils.i("on Call JS" + url);
                    HJWebViewLog hjWebViewLog = new HJWebViewLog("call js url:" + url, HJLogType.DEBUG, 1);
                    if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
                        JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(hjWebViewLog);
                    }
                }
            }
        });
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Console output from the page goes to the debug panel; returning false leaves the
        // WebView's default console handling in place.
        HJWebViewLog hjWebViewLog = new HJWebViewLog(consoleMessage.message(), HJLogType.DEBUG, 0);
        if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
            JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(hjWebViewLog);
        }
        return false;
    }

    @Override
    public void onNeedCloseWindow() {
        getActivity().finish();
    }

    /**
     * Reads the URL, title, action bar and progress bar flags, and the event key; both flags
     * default to true when missing. With no arguments, mUrl stays null.
     */
    private void handleIntentData(Bundle data) {
        if (data != null) {
            mUrl = data.getString(JS_WEB_VIEW_URL);
            mIsShowActionBar = data.getBoolean(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, true);
            mAppSettingTitle = data.getString(JS_WEB_VIEW_TITLE);
            mIsShowProgressBar = data.getBoolean(JS_WEB_VIEW_IS_SHOW_LOADING_PROGRESS_BAR, true);
            mTimeOfJSEventKey = data.getString(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME);
        }
        if (!TextUtils.isEmpty(mAppSettingTitle)) {
            LogUtils.i("set action bar title, app setting title:" + mAppSettingTitle);
        }

        HJWebViewLog hjWebViewLog;
        if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith(FILE_PROTOCOL_PREFIX)) {
            hjWebViewLog = new HJWebViewLog("load offline path:" + mUrl, HJLogType.DEBUG, 1);
            String[] urls = mUrl.split("/");
            String fileName = urls[urls.length - 1];
            mLocalPath = mUrl.substring(FILE_PROTOCOL_PREFIX.length() - 1, mUrl.length() - fileName.length());
            mUrl = mLocalUrlPrefix + fileName;
            LogUtils.i("mLocalPath:" + mLocalPath + ",mUrl:" + mUrl);
        } else {
            hjWebViewLog = new HJWebViewLog("load online url:" + mUrl, HJLogType.DEBUG, 1);
        }
        // 添加默认的日志
        mHJWebViewLogs = new ArrayList<HJWebViewLog>();
        mHJWebViewLogs.add(hjWebViewLog);
        handleSchemeUrl();
    }

    /**
     * A URL that is not http, https or file is opened in an app that can resolve it, and this
     * activity finishes. If no app resolves it, the fragment stays and tries to load the URL
     * itself.
     */
    private void handleSchemeUrl() {
        if (!TextUtils.isEmpty(mUrl) &&
                !mUrl.startsWith(HTTP) &&
                !mUrl.startsWith(HTTPS) && !mUrl.startsWith(FILE_PROTOCOL_PREFIX)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
                getActivity().finish();
            }
        }
    }


    /**
     * True when the URL has a scheme separator and the network is up, or whenever the page is
     * offline (mUrl and mLocalPath both set), whatever the argument. Example: an offline page with
     * no network still returns true.
     */
    private boolean isUrlCanBeUsed(Context context, String url) {
        boolean isCanBeUsed = !TextUtils.isEmpty(url) && url.contains("://") && NetworkUtils.isNetWorkAvailable(context);
        isCanBeUsed = isCanBeUsed || (!TextUtils.isEmpty(mUrl) && !TextUtils.isEmpty(mLocalPath));
        return isCanBeUsed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_js_webview, container, false);
        initViews(rootView);
        setWebViewSetting();

        setWebViewJSEvent();
        // The page is loaded first. removeCookie then drops session cookies and blanks the saved
        // auth domains, and handleWebAccountInfoCookie either installs fresh auth cookies (and
        // reloads) or reloads with headers when logged out.
        loadUrlWithHeaders(mWebView, mUrl);
        removeCookie();
        handleWebAccountInfoCookie();
        // These registrations are undone in onDestroy.
        JSSDK.getInstance().setOnJSEventAddListener(this);
        WebBrowserManager.getInstance().registerWebBrowserManagerListener(this);
        WebBrowserAccountStatus.getInstance().setCallback(this);
        // With an unusable URL, onPageStarted shows no loading state, so the failure overlay is
        // shown straight away.
        if (!isUrlCanBeUsed(getActivity(), mUrl)) {
            onLoadPageFinished(true, mUrl);
        }
        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        String url = request.getUrl().toString();
        LogUtils.i(url);
        // The user-agent value is added to the header map reported for the request.
        request.getRequestHeaders().put(HJ_USER_AGENT, RunTimeManager.instance().getUserAgent());
        if (url.contains("hjlocalresource://")) {
            WebResourceResponse resourceResponse = handleRequest(url);
            return resourceResponse;
        } else if (url.contains(mLocalUrlPrefix)) {
            WebResourceResponse resourceResponse = handleLocalResourceUrl(url);
            return resourceResponse;
        }
        return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtils.i(url);
        if (url.contains("hjlocalresource://")) {
            WebResourceResponse resourceResponse = handleRequest(url);
            return resourceResponse;
        } else if (url.contains(mLocalUrlPrefix)) {
            WebResourceResponse resourceResponse = handleLocalResourceUrl(url);
            return resourceResponse;
        }


        return null;
    }


    /**
     * Resolves the URL to a file path through HJUploadResourceMap. A missing file is logged to the
     * debug panel and yields null, which leaves the request to the network.
     */
    private WebResourceResponse handleRequest(final String url) {
        LogUtils.i();
        final String path = HJUploadResourceMap.getPath(url);
        LogUtils.i("handleRequest url:" + url + ",path:" + path);
        InputStream inputStream = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            LogUtils.i("read offline sdcard file:" + path);
        } catch (FileNotFoundException e) {
            HJWebViewLog jsDebugInfo = new HJWebViewLog("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
            if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
                JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(jsDebugInfo);
            }
            e.printStackTrace();
        }

        WebResourceResponse webResourceResponse = null;
        if (inputStream != null) {
            // The MIME type comes from the last dot-separated part of the path, looked up in the
            // mime.txt table. For example, "img/photo.jpg" gives "jpg". The returned stream is
            // handed to the WebView inside the response.
            String[] splitArray = path.split("\\.");
            String fileEnd = splitArray[splitArray.length - 1];
            String mime = Html5MimeUtil.getMimeContentType(getActivity(), "mime.txt").get(fileEnd);
            webResourceResponse = new WebResourceResponse(mime, UTF_8, inputStream);
        }
        return webResourceResponse;
    }

    private WebResourceResponse handleLocalResourceUrl(final String url) {
        LogUtils.i();
        // Drops the prefix and any fragment: the prefix plus "index.html#top" gives "index.html".
        final String fileName = url.substring(mLocalUrlPrefix.length(), url.length()).split("#")[0];
        LogUtils.i("handleRequest url:" + url + ",fileName:" + fileName);
        InputStream inputStream = null;
        // Online pages have no local directory, so nothing is served.
        if (mLocalPath == null) {
            return null;
        }
        // Pages loaded from the asset folder read the file name straight from the app assets.
        if (mLocalPath.contains("android_asset/")) {
            inputStream = AssetUtils.getFromAssets(getActivity(), fileName);
        } else {
            try {
                String path = mLocalPath + fileName;
                File file = new File(path);
                // Files are served only when their canonical path lies under mLocalPath, so a name
                // such as "../other.txt" that leaves the folder opens nothing and returns null.
                if (isInsideFolder(new File(mLocalPath), file)) {
                    inputStream = new FileInputStream(file);
                    LogUtils.i("read offline sdcard file:" + path);
                }
            } catch (FileNotFoundException e) {
                HJWebViewLog jsDebugInfo = new HJWebViewLog("read offline sdcard file:" + e.toString(), HJLogType.DEBUG, 1);
                if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
                    JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(jsDebugInfo);
                }
                e.printStackTrace();
            }
        }
        WebResourceResponse webResourceResponse = null;
        if (inputStream != null) {
            String[] splitArray = fileName.split("\\.");
            String fileEnd = splitArray[splitArray.length - 1];
            String mime = Html5MimeUtil.getMimeContentType(getActivity(), "mime.txt").get(fileEnd);
            webResourceResponse = new WebResourceResponse(mime, UTF_8, inputStream);
        }
        return webResourceResponse;
    }

    /**
     * getCanonicalPath resolves ".." and links before the comparison. The separator is appended so
     * that a file in "/a/bc" does not pass as inside folder "/a/b". An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath();
            if (!folderPath.endsWith(File.separator)) {
                folderPath += File.separator;
            }
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onLogin() {
        // 登陆后的cookie操作
        if (mWebView != null) {
            removeCookie();
            handleWebAccountInfoCookie();
        }
    }

    @Override
    public void onLogout() {
        // 退出登陆的时候要做的刷新cookie的操作
        if (mWebView != null) {
            removeCookie();
            handleWebAccountInfoCookie();
        }
    }

    @Override
    public void onNativeMediaPlay() {
        // 调用js回调onNativeMediaPlay方法
        JSEvent.callOriginalJSMethod((JSCallback) getActivity(), "onNativeMediaPlay", "");
    }

    @Override
    public void onNativeMediaStop() {
        // 调用js回调onNativeMediaStop方法
        JSEvent.callOriginalJSMethod((JSCallback) getActivity(), "onNativeMediaStop", "");
    }

    /**
     * 获取webview
     *
     * @return WebView WebView对象
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Removes session cookies and clears the WebView cache. It then writes an empty cookie to each
     * domain that handleClubAuthCookieSuccess saved as a comma list; an empty preference skips the
     * loop. The calling thread then sleeps 500 ms.
     */
    private void removeCookie() {
        CookieSyncManager.createInstance(getActivity());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieSyncManager.getInstance().sync();
        mWebView.clearCache(true);
        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);
        String domains = PreferenceHelper.getString(JS_WEB_VIEW_DOMAINS, "");
        if (!TextUtils.isEmpty(domains)) {
            String[] domainArray = domains.split(",");
            for (int i = 0; i < domainArray.length; i++) {
                CookieManager.getInstance().setCookie(domainArray[i], "");
            }
        }

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the auth cookie and a user-agent cookie on each domain, syncs, waits 500 ms and reloads
     * the page. The domains are joined with commas for the next removeCookie: ["a.com", "b.com"]
     * gives "a.com,b.com", and an empty list saves an empty string.
     */
    private void handleClubAuthCookieSuccess(String name, String value, List<String> domainList) {
        // 增加cookie

        CookieSyncManager.createInstance(getActivity());
        CookieManager.getInstance().setAcceptCookie(true);

        String domains = "";
        for (int i = 0; i < domainList.size(); i++) {
            CookieManager.getInstance().setCookie(domainList.get(i), name + "=" + value);
            CookieManager.getInstance().setCookie(domainList.get(i), HJ_USER_AGENT + "=" + RunTimeManager.instance().getUserAgent());
            domains += domainList.get(i);
            if (i < domainList.size() - 1) {
                domains += ",";
            }
        }
        CookieSyncManager.getInstance().sync();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mWebView != null) {
            mWebView.reload();
        }
        PreferenceHelper.putString(JS_WEB_VIEW_DOMAINS, domains);
    }

    /**
     * When logged in, the auth cookie is requested asynchronously; success installs it and
     * reloads, and failure goes to handleInvalidAccessToken. When logged out, the current page (or
     * mUrl if nothing has loaded yet) is reloaded with headers.
     */
    private void handleWebAccountInfoCookie() {
        if (AccountIntruder.getInstance().isLogin()) {
            AccountIntruder.getInstance().requestClubAuth(new AccountHandler.RequestClubAuthCallback() {

                @Override
                public void onSuccess(String name, String value, List<String> domains) {
                    handleClubAuthCookieSuccess(name, value, domains);
                }

                @Override
                public void onFailure(int errorCode) {
                    handleInvalidAccessToken(errorCode);
                }
            });

        } else {
            loadUrlWithHeaders(mWebView, TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl());
        }
    }

    /**
     * Only the invalid-token error code starts a refresh, and a successful refresh reruns the
     * whole cookie request; a failed refresh does nothing. Any other error reloads the page
     * without an auth cookie.
     */
    private void handleInvalidAccessToken(int errorCode) {
        if (mWebView == null) {
            return;
        }
        if (AccountIntruder.getInstance().getInvalidAccessTokenCode() == errorCode) {
            // 需要刷新token
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onSuccess() {
                    handleWebAccountInfoCookie();
                }

                @Override
                public void onFailure() {

                }
            });
        } else {
            loadUrlWithHeaders(mWebView, TextUtils.isEmpty(mWebView.getUrl()) ? mUrl : mWebView.getUrl());
        }
    }

    /**
     * The parameter shadows the field of the same name. Every load carries the user token and the
     * user-agent value as headers.
     */
    private void loadUrlWithHeaders(WebView mWebView, String url) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(ACCESS_TOKEN, AccountIntruder.getInstance().getUserToken());
        headers.put(HJ_USER_AGENT, RunTimeManager.instance().getUserAgent());
        String oldUserAgent = mWebView.getSettings().getUserAgentString();
        LogUtils.i("old_userAgent: " + oldUserAgent);
        String userAgentString = "/HJApp 1.0/" + getActivity().getPackageName();
        String newUserAgent = oldUserAgent;
        // The contains check keeps repeated loads from appending the marker again. For example,
        // "Mozilla/5.0 X" becomes "Mozilla/5.0 X/HJApp 1.0/" plus the package name once.
        if (!oldUserAgent.contains(userAgentString)) {
            newUserAgent += userAgentString;
        }
        mWebView.getSettings().setUserAgentString(newUserAgent);
        // 在set userAgentString后清除标志位
        mIsWebViewError = false;
        mWebView.loadUrl(url, headers);
        LogUtils.i("new_userAgent: " + mWebView.getSettings().getUserAgentString());

    }


    /**
     * Returning false from these dialog and timeout callbacks leaves their handling to the WebView
     * defaults.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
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
    public void onProgressChanged(WebView view, int newProgress) {
        // The bar shows only while progress is below 100 and the arguments allowed it.
        mProgressBar.setVisibility(newProgress < 100 && mIsShowProgressBar ? View.VISIBLE : View.GONE);
        mProgressBar.setProgress(newProgress);

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // An empty title keeps the previous one. The page title is logged as the action bar title
        // only when neither the app argument nor script has set a title.
        if (!TextUtils.isEmpty(title)) {
            mWebSelfTitle = title;
        }
        if (TextUtils.isEmpty(mAppSettingTitle) &&
                TextUtils.isEmpty(mJSSettingTitle) &&
                !TextUtils.isEmpty(mWebSelfTitle)) {
            LogUtils.i("set action bar title, web self title:" + mWebSelfTitle);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        LogUtils.i("web view life cycle:" + failingUrl);
        // The flag set here is read by onPageFinished to keep the failure overlay visible, and the
        // failing URL lets the retry button work.
        mFailingUrl = failingUrl;
        mIsWebViewError = true;
        HJWebViewLog jsDebugInfo = new HJWebViewLog("On Received Error:" + description + ",error code:" + errorCode
                                                            + ",failing url:" +
                                                            failingUrl, HJLogType.DEBUG, 0);
        if (JSSDK.getInstance().getOnDebugInfoListener() != null) {
            JSSDK.getInstance().getOnDebugInfoListener().sendDebugInfo(jsDebugInfo);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new page clears the error flag, so a failure on an earlier page does not carry
        // over. The loading overlay appears only for URLs isUrlCanBeUsed accepts.
        mIsWebViewError = false;
        if (isUrlCanBeUsed(getActivity(), url)) {
            // 还原页面,先加载好url，show loading页面，然后等待加载完成回调，然后再做隐藏的操作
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
        onLoadPageFinished(mIsWebViewError, url);
    }

    /**
     * The overlay stays visible only on error. The retry button, logo and failure text are set
     * every time, but they are hidden together with the overlay when the page loaded without
     * error.
     */
    private void onLoadPageFinished(boolean isWebViewError, String confirmedByUrl) {
        mIsWebViewError = isWebViewError;
        // 根据是否有异常，判断加载是否完成
        mLoadingView.setVisibility(isWebViewError ? View.VISIBLE : View.GONE);
        mCloseImageWebPageView.setVisibility(!mIsShowActionBar && isWebViewError ? View.VISIBLE : View.GONE);
        mFailingUrl = confirmedByUrl;
        mRetryButton.setVisibility(View.VISIBLE);
        mLogoImageView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(R.string.web_browser_loading_fail);
        mCloseImageWebPageView.setVisibility(!mIsShowActionBar ? View.VISIBLE : View.GONE);

        // 避免关闭尝试多次刷新页面操作 需要清空历史记录
        if (mIsNeedClearHistory){
            mWebView.clearHistory();
            mIsNeedClearHistory = false;
        }

    }

    private void interceptUrl(final String confirmedByUrl) {
        // Posting defers the token handling until after shouldOverrideUrlLoading has returned true
        // for the expired page.
        new Handler(getActivity().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handleOverdueTokenPage(confirmedByUrl);
            }
        });
    }

    private void handleOverdueTokenPage(String confirmedByUrl) {
        if (confirmedByUrl.contains(INVALID_TOKEN_ERROR_URL)) {
            // 拦截该页面

            String[] confirmedByUrls = confirmedByUrl.split("returnurl=");
            final String finalReturnUrl = confirmedByUrls.length > 1 ? confirmedByUrls[1] : "";

            // On success the auth cookie is renewed and the return page is loaded. On failure the
            // user is sent to login, the trial is closed, cookies are reset and the page is
            // reloaded. Both paths set the flag that clears history.
            AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
                @Override
                public void onSuccess() {
                    mIsNeedClearHistory = true;
                    handleWebAccountInfoCookie();
                    loadUrlWithHeaders(mWebView, TextUtils.isEmpty(finalReturnUrl) ? mUrl : finalReturnUrl);
                }

                @Override
                public void onFailure() {
                    mIsNeedClearHistory = true;
                    ToastUtils.show(getActivity(), getString(R.string.vaild_token_to_login));
                    AccountIntruder.getInstance().closeTrial();
                    AccountIntruder.getInstance().startLoginActivity(getActivity());
                    handleWebAccountInfoCookie();
                    removeCookie();
                    loadUrlWithHeaders(mWebView, TextUtils.isEmpty(finalReturnUrl) ? mUrl : finalReturnUrl);
                }
            });

        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        LogUtils.i("web view life cycle:" + url);

        boolean isHandledBySelf = false;
        // The SDK-level callback gets the first chance; if it handles the URL, this method returns
        // true and does nothing else.
        if (HJWebBrowserSDK.getInstance().getWebViewCallback() != null) {
            isHandledBySelf = HJWebBrowserSDK.getInstance().getWebViewCallback().shouldOverrideUrlLoading(webView, url);
        }
        if (!isHandledBySelf) {

            // http and https pages load in the WebView, except the expired-login page, which is
            // caught. Other schemes are passed to an external app and reported as handled even
            // when no app resolves them.
            if (url.startsWith(HTTP) || url.startsWith(HTTPS)) {
                if (url.contains(INVALID_TOKEN_ERROR_URL)) {
                    // 拦截该页面
                    interceptUrl(url);
                    return true;
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
                return true;
            }
        }
        return isHandledBySelf;
    }




    @Override
    public void onPause() {
        super.onPause();
        // 添加onResume,onPause回调
        JSEvent.callOriginalJSMethod((JSCallback) getActivity(), "onPause", "");
        try {
            Method method = mWebView.getClass().getMethod("onPause");
            method.invoke(mWebView);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebPause(getActivity());
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause: the page's onResume function runs, then the WebView's onResume is
        // invoked by reflection.
        JSEvent.callOriginalJSMethod((JSCallback) getActivity(), "onResume", "");
        try {
            Method method = mWebView.getClass().getMethod("onResume");
            method.invoke(mWebView);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebResume(getActivity());
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Lifecycle and result callbacks are passed on only when a lifecycle callback is set.
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebStop(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("WebBrowser: requestCode:" + requestCode + ",resultCode:" + resultCode);
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

}
