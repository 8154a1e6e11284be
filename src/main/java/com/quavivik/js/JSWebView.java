/*
 * A WebView that turns on JavaScript, DOM storage, the app cache and content access when it is
 * built, and passes page and JavaScript dialog events from its own WebViewClient and
 * WebChromeClient to one optional JSWebSettingsCallback. Each constructor runs init, so every
 * instance gets the same settings and clients. Calls from the app into the page go through
 * onCallJS, which posts loadUrl to the main looper. Objects for the page arrive through
 * onJSEventAdd and are exposed to scripts under the name HJApp. Long clicks are consumed.
 */
package com.quavivik.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivik.common.util.LogUtils;

public class JSWebView extends WebView implements View.OnLongClickListener, JSCallback, JSSDK.OnJSEventAddListener {

    /**
     * Log tag that onJSEventAdd passes to LogUtils.
     */
    public static final String JSSDK = "JSSDK";

    /**
     * Receives the forwarded events. It stays null until setJSWebSettingsCallback is called. Every
     * forwarding method checks it for null, and without it the clients run only the superclass
     * handlers.
     */
    private JSWebSettingsCallback mJSWebSettingsCallback;

    /**
     * Mirrors the WebViewClient and WebChromeClient hooks that this view forwards. Returned values
     * go back to the WebView unchanged, except that a null from the String overload of
     * shouldInterceptRequest falls back to default loading.
     */
    public interface JSWebSettingsCallback {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        boolean shouldOverrideUrlLoading(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, String url);

        WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        boolean onJsAlert(WebView view, String url, String message, JsResult result);

        boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result);

        boolean onJsConfirm(WebView view, String url, String message, JsResult result);

        boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

        boolean onJsTimeout();

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedTitle(WebView view, String title);
    }

    public JSWebView(Context context) {
        super(context);
        init(context);
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * May be called at any time. The clients read the field on each event, so a new callback
     * applies from the next event, and passing null restores default handling.
     */
    public void setJSWebSettingsCallback(JSWebSettingsCallback jsWebSettingsCallback){
        mJSWebSettingsCallback = jsWebSettingsCallback;
    }

    @Override
    @SuppressLint("AddJavascriptInterface")
    public <T extends JSEvent> void onJSEventAdd(T event) {
        // The name is fixed, so a later event object replaces the earlier one under HJApp. As with
        // any addJavascriptInterface call, the object becomes visible to scripts only after the
        // next page load.
        addJavascriptInterface(event, "HJApp");
        LogUtils.i(JSSDK, "onJSEventAdd");
    }

    @Override
    public void onCallJS(final String jsMethodUrl) {
        // Posting to the main looper keeps loadUrl on the UI thread, which WebView requires. This
        // lets the method be called from any thread, including the background thread that runs
        // JavaScript interface methods.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // A null or empty URL is dropped inside the Runnable, after the post, so nothing
                // is loaded for it.
                if(TextUtils.isEmpty(jsMethodUrl))
                    return;
                loadUrl(jsMethodUrl);
            }
        };
        handler.post(runnable);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes every long click, so the WebView's default long-press handling
        // never runs.
        return true;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // JavaScript must be on for the HJApp interface and for the URLs that onCallJS loads to
        // run.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setAllowContentAccess(true);
        // 4.4以上且为可调试构建时开启，允许JS调试WebView内容 chrome://inspect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //不要在 4.3以前的版本，不然程序会crash！！！
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // The clients read mJSWebSettingsCallback on each event rather than copying it here, so a
        // callback set after construction still takes effect.
        JSWebViewClient webViewClient = new JSWebViewClient();
        setWebViewClient(webViewClient);
        JSWebChromeClient webChromeClient = new JSWebChromeClient();
        setWebChromeClient(webChromeClient);
        // The view is its own long-click listener; see onLongClick.
        setOnLongClickListener(this);
    }

    /**
     * Non-static inner class, so it can read the enclosing view's callback field.
     */
    class JSWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {//在JS里 location.href = "***" 或者超链接时调用
            // With a callback, its answer decides, and true stops the WebView from loading the URL
            // itself. Without a callback, the default handling applies.
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
            // The callback runs before the superclass here. In onPageFinished the order is
            // reversed.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageStarted(view, url, favicon);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onPageFinished(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // fall back to the default handling when the callback provides no response
            if (mJSWebSettingsCallback != null) {
                WebResourceResponse response = mJSWebSettingsCallback.shouldInterceptRequest(view, url);
                if (response != null) {
                    return response;
                }
            }
            return super.shouldInterceptRequest(view,url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Unlike the String overload, a null from the callback is returned as is, and the
            // WebView treats that as normal loading. The superclass runs only when there is no
            // callback.
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.shouldInterceptRequest(view,request) : super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * Uses the same null-check pattern for console, dialog and progress events. For the dialog
     * hooks, returning true means the callback takes over the JsResult and must confirm or cancel
     * it.
     */
    class JSWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsAlert(view,url,message,result) : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsBeforeUnload(view,url,message,result) : super.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsConfirm(view,url,message,result) : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsPrompt(view,url,message,defaultValue,result) : super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            return mJSWebSettingsCallback != null ? mJSWebSettingsCallback.onJsTimeout() : super.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The superclass runs first and the callback second. newProgress runs from 0 to 100.
            super.onProgressChanged(view, newProgress);
            if(mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onProgressChanged(view,newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(mJSWebSettingsCallback != null) {
                mJSWebSettingsCallback.onReceivedTitle(view,title);
            }
        }
    }
}
