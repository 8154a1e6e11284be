/*
 * Shows one web page in a WebView with a title bar, a loading bar, an error page and a share
 * button that starts hidden. Callers open it through startActivity with a URL and title. onCreate
 * registers the activity as the JavaCallJs target in the SmallBulbsWebManagement singleton and
 * takes the host's SmallBulbsWebCallback from it. When that callback is set, it gets the first
 * chance at link navigation, downloads and sharing; the activity uses its own handling when the
 * callback is null or declines. Load state passes through isLoadingError, which onReceivedError
 * sets and onPageFinished reads to choose between the page and the error view.
 */
package com.quavivik.bulbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivik.bulbs.interfaces.InjectedChromeClient;
import com.quavivik.bulbs.interfaces.JavaCallJs;
import com.quavivik.bulbs.interfaces.SmallBulbsWebCallback;
import com.quavivik.bulbs.plugin.HJSCope;
import com.quavivik.bulbs.utlis.Utils;
import com.quavivik.bulbs.widget.LoadingBar;

/**
 * JavaScript is switched on in initWebView, which this lint suppression covers.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SmallBulbsActivity extends FragmentActivity implements JavaCallJs {

    // 加载失败后显示的界面
    private View error_page;
    private Button errorBtRefresh;

    // 标题栏组件
    private TextView headerText;
    private ImageButton btRefresh;
    private ImageButton back;
    private ImageButton btShare;

    private WebView mWebView;
    private String urlString;
    private String titleStr;

    // 加载页面错误
    private boolean isLoadingError;

    private LoadingBar loadingBar;


    /**
     * Stays null when the host registered no callback; every use below checks for null and falls
     * back to built-in behaviour.
     */
    private SmallBulbsWebCallback mSmallBulbsWebCallback = null;
    /**
     * The share fields start empty and change only when the callback accepts them in
     * showShareButton; the share button sends whatever they hold when tapped.
     */
    private String shareTitle = "";
    private String description = "";
    private String imageUrl = "";
    private String link = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_bulbs_webview);
        // setupData runs before the intent check, so the singleton points at this activity even
        // when it finishes at once for lack of a URL.
        setupData();
        Intent intent = getIntent();
        // A missing intent or an empty url extra finishes the activity before any view is looked
        // up, so mWebView stays null in that case.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(Constant.KEY_HTTP_URL))) {
            urlString = intent.getStringExtra(Constant.KEY_HTTP_URL);
            titleStr = intent.getStringExtra(Constant.KEY_WEB_TITLE);
            // Views must be found first, because initWebView configures the WebView found here.
            setupView();
            initWebView();
            // A title passed in takes priority; without one, onReceivedTitle fills the header from
            // the page.
            if (!TextUtils.isEmpty(titleStr)) {
                headerText.setText(titleStr);
            }
            mWebView.loadUrl(urlString);
        } else {
            finish();
        }
    }

    /**
     * 启动函数
     *
     * @param context  上下文
     * @param urlStr   url
     * @param titleStr 标题
     */
    public static void startActivity(Context context, String urlStr, String titleStr) {
        // Passing a null or empty urlStr makes the started activity finish in onCreate.
        Intent intent = new Intent(context, SmallBulbsActivity.class);
        intent.putExtra(Constant.KEY_HTTP_URL, urlStr);
        intent.putExtra(Constant.KEY_WEB_TITLE, titleStr);
        context.startActivity(intent);
    }

    private void setupData() {
        // Registers this activity so that SmallBulbsWebManagement.callJsMethod reaches this
        // WebView; each new instance overwrites the previous one.
        SmallBulbsWebManagement.getInstance().setmJavaCallJs(this);
        mSmallBulbsWebCallback = SmallBulbsWebManagement.getInstance().getmSmallBulbsWebCallback();
    }

    private void setupView() {
        loadingBar = (LoadingBar) findViewById(R.id.loading_bar);
        error_page = findViewById(R.id.error_page);
        errorBtRefresh = (Button) findViewById(R.id.refresh);
        headerText = (TextView) findViewById(R.id.header_text);
        mWebView = (WebView) findViewById(R.id.webview);
        btRefresh = (ImageButton) findViewById(R.id.bt_refresh);
        back = (ImageButton) findViewById(R.id.header_left_back_ib);
        btShare = (ImageButton) findViewById(R.id.bt_share);

        btRefresh.setOnClickListener(myClickListener);
        btShare.setOnClickListener(myClickListener);
        errorBtRefresh.setOnClickListener(myClickListener);
        back.setOnClickListener(myClickListener);
    }

    /**
     * Both the title-bar refresh button and the error page's refresh button reload the page. Share
     * hands the stored share fields and this activity to the callback, and does nothing when there
     * is no callback.
     */
    View.OnClickListener myClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_refresh) {
                refresh();
            }
            if (v.getId() == R.id.bt_share) {
                if (mSmallBulbsWebCallback != null) {
                    mSmallBulbsWebCallback.share(shareTitle, description, imageUrl, link,
                            SmallBulbsActivity.this);
                }
            }
            if (v.getId() == R.id.refresh) {
                refresh();
            }
            if (v.getId() == R.id.header_left_back_ib) {
                finish();
            }
        }
    };

    @Override
    protected void onPause() {
        // mWebView is null when onCreate finished early for lack of a URL.
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    private void initWebView() {
        // Before KitKat, images are held back until onPageFinished turns automatic loading on, so
        // the page text can render first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);

        // A cached copy is used whenever one exists, even if it is stale; the network is used only
        // when the cache has no copy.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUserAgentString(Utils.getAPIHeadUserAgent(SmallBulbsActivity.this));
        // Asks for touch focus for the WebView.
        mWebView.requestFocusFromTouch();

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
        // The chrome client gets the plugin name and HJSCope class. Its overrides below update the
        // loading bar and the header.
        mWebView.setWebChromeClient(new CustomChromeClient(Constant.KEY_PLUGIN_NAME,
                HJSCope.class));
    }

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimetype, long contentLength) {
            // The callback returns true when it has handled the download itself; false, or no
            // callback, sends the URL to startDownload.
            if (mSmallBulbsWebCallback == null) {
                startDownload(url);
            } else {
                if (!mSmallBulbsWebCallback.download(url)) {
                    startDownload(url);
                }
            }
        }
    }

    private void startDownload(String url) {
        // Passes the download URL to the system as an ACTION_VIEW intent rather than downloading
        // inside the app.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Called with the page's share data. The button is shown and the data stored only when a
     * callback exists and its loadingShare returns true; otherwise the share fields keep their
     * earlier values.
     */
    public void showShareButton(String shareTitle, String description, String imageUrl, String link) {
        if (mSmallBulbsWebCallback != null
                && mSmallBulbsWebCallback.loadingShare(shareTitle, description, imageUrl, link)) {
            // Visibility is changed through showShareHandler, so the view update runs on the
            // handler's thread rather than the caller's.
            showShareHandler.sendEmptyMessage(0);
            this.shareTitle = shareTitle;
            this.description = description;
            this.imageUrl = imageUrl;
            this.link = link;
        }

    }

    /**
     * Created with the activity and bound to that thread's Looper, so handleMessage runs there;
     * the message's content is ignored.
     */
    Handler showShareHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            btShare.setVisibility(View.VISIBLE);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; only when there is none is the key left
        // to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    WebViewClient mWebViewClient = new WebViewClient() {

        // Each new load clears the error flag and hides the WebView behind the loading bar until
        // onPageFinished decides which view to show.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isLoadingError = false;
            loadingBar.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView appView, String url) {
            super.onPageFinished(appView, url);

            loadingBar.setVisibility(View.GONE);
            // If onReceivedError set the flag during this load, the error page stays up instead of
            // the WebView.
            if (isLoadingError) {
                appView.setVisibility(View.GONE);
                error_page.setVisibility(View.VISIBLE);
            } else {
                appView.setVisibility(View.VISIBLE);
                error_page.setVisibility(View.GONE);
            }
            // Turns image loading back on after it was switched off before KitKat in initWebView;
            // from KitKat on it is already on, so nothing changes.
            if (!appView.getSettings().getLoadsImagesAutomatically()) {
                appView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never follows a link by itself. The callback may
            // take the URL; otherwise loadUrl loads it here or passes it to another app.
            if (mSmallBulbsWebCallback == null) {
                loadUrl(view, url);
            } else if (!mSmallBulbsWebCallback.shouldOverrideUrlLoading(view, url)) {
                loadUrl(view, url);
            }
            return true;
        }

        private void loadUrl(WebView view, String url) {
            // Any URL starting with http, including https, loads in this WebView. Other schemes
            // such as tel: open in an external app only when one can handle the intent; otherwise
            // the click does nothing.
            if (url.startsWith("http") || url.startsWith("https")) {
                mWebView.loadUrl(url);
            } else {
                {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (in.resolveActivity(getPackageManager()) != null) {
                        startActivity(in);
                    }

                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than letting it proceed.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Switches straight to the error page and marks the load as failed, so that
            // onPageFinished keeps the error page up.
            super.onReceivedError(view, errorCode, description, failingUrl);
            loadingBar.setVisibility(View.GONE);
            error_page.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
            SmallBulbsActivity.this.isLoadingError = true;
        }
    };

    /**
     * Passes the injection name and class to InjectedChromeClient. The alert and prompt overrides
     * only delegate to it; page progress drives the loading bar, and the page title fills the
     * header when no title was passed in.
     */
    public class CustomChromeClient extends InjectedChromeClient {

        public CustomChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // WebView reports progress from 0 to 100, which is passed straight to the loading bar.
            loadingBar.setProgress(newProgress);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(titleStr)) {
                headerText.setText(title);
            }
        }

    }

    /**
     * Removes session cookies when the activity is torn down; CookieSyncManager.createInstance
     * must run before getInstance, which otherwise throws.
     */
    private void clear() {
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }

    private void refresh() {
        // onPageStarted shows the loading bar again, and onPageFinished hides the error page if
        // the reload succeeds.
        mWebView.reload();
        isLoadingError = false;
    }

    @Override
    protected void onDestroy() {
        // Clears the cache and history, takes the WebView out of the layout root and then destroys
        // it. Any exception is printed so that teardown does not crash.
        super.onDestroy();
        try {
            if (mWebView != null) {
                mWebView.clearCache(true);
                mWebView.clearHistory();
                View rootView = getRootView(this);
                if (rootView != null) {
                    ((ViewGroup) rootView).removeView(mWebView);
                }
                mWebView.removeAllViews();
                mWebView.destroy();
                clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first child of the content frame, which is the root of the layout set by
     * setContentView.
     */
    private static View getRootView(Activity context) {
        return ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void callMethod(final String method) {
        if (mWebView != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + method);
                }
            });
        }
    }

}
