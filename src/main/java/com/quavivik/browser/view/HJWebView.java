/*
 * Extends JSWebView so that a page's full-screen view, such as video, goes to a host callback
 * instead of the chrome client. Every chrome client set on the view is wrapped in
 * CustomViewChromeClient. The wrapper routes onShowCustomView and onHideCustomView to the callback
 * when one is set, and forwards a fixed list of other chrome events to the wrapped client. The
 * callback is read at event time, so setJSWebSettingsCallback and setWebChromeClient may be called
 * in either order.
 */
package com.quavivik.browser.view;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.quavivik.js.JSWebView;

/**
 * A JSWebView that also hands the page's full-screen (video) view to its callback: every chrome
 * client set on it is wrapped so that onShowCustomView/onHideCustomView reach the callback.
 */
public class HJWebView extends JSWebView {

    /**
     * Adds the two custom-view events to the base callback, so one object serves both the base
     * settings hooks and full-screen handling.
     */
    public interface JSWebSettingsCallback extends JSWebView.JSWebSettingsCallback {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();
    }

    private JSWebSettingsCallback mHJWebSettingsCallback;

    public HJWebView(Context context) {
        super(context);
    }

    public HJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overloads rather than overrides the base setter. A callback passed through the base-typed
     * setter reaches only the base class and leaves custom views with the chrome client. Passing
     * null here sends custom views back to the client.
     */
    public void setJSWebSettingsCallback(JSWebSettingsCallback jsWebSettingsCallback) {
        super.setJSWebSettingsCallback(jsWebSettingsCallback);
        mHJWebSettingsCallback = jsWebSettingsCallback;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Null is passed through unwrapped to clear the client; any other client gets a new
        // wrapper on each call.
        super.setWebChromeClient(client == null ? null : new CustomViewChromeClient(client));
    }

    /**
     * Inner rather than static, so it reads the outer view's current callback field on every
     * event.
     */
    class CustomViewChromeClient extends WebChromeClient {
        private final WebChromeClient mClient;

        CustomViewChromeClient(WebChromeClient client) {
            mClient = client;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Either the callback or the wrapped client handles the custom view, never both, so a
            // client's own full-screen code does not run while a callback is set.
            if (mHJWebSettingsCallback != null) {
                mHJWebSettingsCallback.onShowCustomView(view, callback);
            } else {
                mClient.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mHJWebSettingsCallback != null) {
                mHJWebSettingsCallback.onHideCustomView();
            } else {
                mClient.onHideCustomView();
            }
        }

        /**
         * Each remaining override forwards its arguments and return value unchanged. A
         * WebChromeClient method not overridden here is not forwarded and runs WebChromeClient's
         * default instead, so a wrapped client that relies on such a method needs a matching
         * override added.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mClient.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mClient.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mClient.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mClient.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            return mClient.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mClient.onReceivedTitle(view, title);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return mClient.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            mClient.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mClient.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            mClient.onPermissionRequest(request);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            mClient.onPermissionRequestCanceled(request);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mClient.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(WebView window) {
            mClient.onCloseWindow(window);
        }
    }
}
