/*
 * Process-wide singleton that holds the browser's default options and the host's callbacks. init
 * replaces the defaults with the host's options. start launches JSWebViewActivity, and when the
 * caller passes no options it builds fresh ones from the defaults, tagged with the URL. loadUrl
 * and getActionBar look up live objects by tag in WebBrowserInstanceManager.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.imagerequest.HJImageLoader;
import com.quavivik.share.model.ShareModel;

public class HJWebBrowserSDK {

    /**
     * All three callbacks stay null until the host sets them, so callers of the getters must
     * handle null.
     */
    private BackPressedCallback mBackPressedCallback;

    private ShareCallback mShareCallback;

    private WebViewCallback mWebViewCallback;

    /**
     * Default action bar: height 48, white icons and title, green background. These defaults apply
     * only until init replaces them.
     */
    private ActionBarOptions mActionBarOptions = new ActionBarOptions.ActionBarOptionsBuilder()
            .setHeight(48)
            .setIconColor(0xffffffff)
            .setBackgroundColor(0xff4caf50)
            .setTitleColor(0xffffffff)
            .build();

    /**
     * The default browser options embed the default action bar options above. Field initializers
     * run in order, so mActionBarOptions is already built here.
     */
    private WebBrowserOptions mWebBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder()
            .setWebBrowserTitle("")
            .setIsPassBack(false)
            .setIsShareDefaultMenu(true)
            .setIsShowActionBar(true)
            .setIsShowLoadingProgressBar(true)
            .setActionBarOptions(mActionBarOptions)
            .setStatusBarColor(Color.WHITE)
            .build();

    /**
     * volatile lets the double-checked lock below publish a fully constructed instance to other
     * threads.
     */
    private static volatile HJWebBrowserSDK sInstance;

    private HJWebBrowserSDK() {

    }

    public static HJWebBrowserSDK getInstance() {
        if (sInstance == null){
            synchronized (HJWebBrowserSDK.class){
                if (sInstance == null){
                    sInstance = new HJWebBrowserSDK();
                }
            }
        }

        return sInstance;
    }

    public AbsActionBarActivity.ActionBar getActionBar(String mActionBarTag){
        return WebBrowserInstanceManager.getInstance().getActionBar(mActionBarTag);
    }

    public ActionBarOptions getActionBarOptions() {
        return mActionBarOptions;
    }

    public BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public WebBrowserOptions getWebBrowserOptions() {
        return mWebBrowserOptions;
    }

    public WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    /**
     * options must not be null, because its action bar options are read at once. init replaces
     * both defaults, so start calls made before it use the built-in values.
     */
    public void init(Context context, WebBrowserOptions options){
        PreferenceHelper.init(context);
        HJImageLoader.initImageLoader(context);
        this.mWebBrowserOptions = options;
        this.mActionBarOptions = options.getActionBarOptions();
    }

    /**
     * The tag must match a WebView registered in WebBrowserInstanceManager. An unknown tag yields
     * null, and the loadUrl call then throws NullPointerException.
     */
    public WebView loadUrl(String tag, String url){
        WebView webView = WebBrowserInstanceManager.getInstance().getWebView(tag);
        webView.loadUrl(url);
        return webView;
    }

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        mBackPressedCallback = backPressedCallback;
    }

    public void setShareCallback(ShareCallback shareCallback) {
        mShareCallback = shareCallback;
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        mWebViewCallback = webViewCallback;
    }

    public void start(Context context, String url){
        // Uses a plain WebBrowserJSEvent and null options, so the launch takes the defaults path
        // below.
        start(context, url, new WebBrowserJSEvent(), null);
    }

    public <T extends WebBrowserJSEvent> void start(Context context, String url, T jsEvent, WebBrowserOptions options){
        // With null options, a new options object copies the current defaults and sets its tag to
        // the url, so each launch gets its own tag while sharing the default settings. Options
        // supplied by the caller are passed on unchanged, including their own tag.
        JSWebViewActivity.start(context, url, jsEvent, options == null?
                        new WebBrowserOptions.WebBrowserOptionsBuilder()
                                .setWebBrowserTitle(mWebBrowserOptions.getWebBrowserTitle())
                                .setIsPassBack(mWebBrowserOptions.isPassBack())
                                .setIsShareDefaultMenu(mWebBrowserOptions.isShowShareMenu())
                                .setIsShowActionBar(mWebBrowserOptions.isShowActionBar())
                                .setActionBarOptions(mWebBrowserOptions.getActionBarOptions())
                                .setIsShowLoadingProgressBar(mWebBrowserOptions.isShowLoadingProgressBar())
                                .setActionBarIconOptions(mWebBrowserOptions.getActionBarIconOptions())
                                .setWebBrowserLifeCycleCallback(mWebBrowserOptions.getWebBrowserLifeCycleCallback())
                                .setStatusBarColor(mWebBrowserOptions.getStatusBarColor())
                                .setIsSkipAccountLogin(mWebBrowserOptions.isSkipAccountLogin())
                                .setSource(mWebBrowserOptions.getSource())
                                .setTag(url)
                                .build() : options);
    }

    public void start(Context context, String url, WebBrowserOptions options){
        start(context, url, new WebBrowserJSEvent(), options);
    }

    public static interface BackPressedCallback{
        public boolean onBackPressed(WebView webView);
    }

    public static interface ShareCallback{
        public void onShare(Activity activity, ShareModel model);
    }

    public static interface WebViewCallback{
        public boolean shouldOverrideUrlLoading(WebView view, String url);
    }
}
