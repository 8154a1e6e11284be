/*
 * Eagerly created registry that stores per-browser objects: JS events, lifecycle callbacks, action
 * bars, web views, action bar options and icon options. Each kind lives in its own map keyed by a
 * string tag. The put methods store an entry only when both key and value are non-null and the key
 * is absent, so the first registration stays until it is removed. The get methods return null for
 * unknown tags. The private getters recreate a map if its field is null.
 */
package com.quavivik.browser;

import android.webkit.WebView;

import com.quavivik.acionbar.AbsActionBarActivity;
import com.quavivik.js.JSEvent;

import java.util.HashMap;

public class WebBrowserInstanceManager {

    private static WebBrowserInstanceManager instance = new WebBrowserInstanceManager();

    private HashMap<String, JSEvent> mJSEventHashMap = new HashMap<String, JSEvent>();

    private HashMap<String, WebBrowserLifeCycleCallback> mLifeCycleCallback = new HashMap<String, WebBrowserLifeCycleCallback>();

    /**
     * These four maps are public, so code outside the class can change or null them. The private
     * getters below recreate a nulled map as a new empty one, which drops its old entries.
     */
    public HashMap<String, AbsActionBarActivity.ActionBar> mActionBarHashMap = new HashMap<String, AbsActionBarActivity.ActionBar>();

    public HashMap<String, WebView> mWebViewHashMap = new HashMap<String, WebView>();

    public HashMap<String, ActionBarOptions> mActionBarOptionsHashMap = new HashMap<String, ActionBarOptions>();

    public HashMap<String, ActionBarIconOptions> mActionBarIconOptionsHashMap = new HashMap<String, ActionBarIconOptions>();

    private HashMap<String, AbsActionBarActivity.ActionBar> getActionBarHashMap(){
        // Assigns and returns in one expression: after the field is set to null, the next call
        // stores a new empty map, and later calls return that same map.
        return mActionBarHashMap == null?mActionBarHashMap = new HashMap<String, AbsActionBarActivity.ActionBar>():mActionBarHashMap;
    }
    private HashMap<String, ActionBarIconOptions> getActionBarIconOptionsHashMap(){
        return mActionBarIconOptionsHashMap == null?mActionBarIconOptionsHashMap = new HashMap<String, ActionBarIconOptions>():mActionBarIconOptionsHashMap;
    }

    private HashMap<String, ActionBarOptions> getActionBarOptionsHashMap(){
        return mActionBarOptionsHashMap == null?mActionBarOptionsHashMap = new HashMap<String, ActionBarOptions>():mActionBarOptionsHashMap;
    }

    public static WebBrowserInstanceManager getInstance(){
        return instance;
    }

    private HashMap<String, JSEvent> getJSEventHashMap(){
        return mJSEventHashMap == null?mJSEventHashMap = new HashMap<String, JSEvent>():mJSEventHashMap;
    }

    private HashMap<String, WebBrowserLifeCycleCallback> getLifeCycleCallbackHashMap(){
        return mLifeCycleCallback == null?mLifeCycleCallback = new HashMap<String, WebBrowserLifeCycleCallback>():mLifeCycleCallback;
    }

    private HashMap<String, WebView> getWebViewHashMap(){
        return mWebViewHashMap == null?mWebViewHashMap = new HashMap<String, WebView>():mWebViewHashMap;
    }

    /**
     * The getters go through the lazy accessors, so they return null rather than throw even after
     * a field has been nulled.
     */
    public AbsActionBarActivity.ActionBar getActionBar(String mActionBarTag){
        return getActionBarHashMap().get(mActionBarTag);
    }

    /**
     * Although the parameter is named for a URL, it is only the key used by
     * putActionBarIconOption.
     */
    public ActionBarIconOptions getActionBarIconOption(String mUrl){
        return getActionBarIconOptionsHashMap().get(mUrl);
    }

    public ActionBarOptions getActionBarOption(String optionTag){
        return getActionBarOptionsHashMap().get(optionTag);
    }

    public JSEvent getJSEvent(String mJSEventTag){
        return getJSEventHashMap().get(mJSEventTag);
    }

    public WebBrowserLifeCycleCallback getLifeCycleCallback(String mLifeCycleCallbackTag){
        return getLifeCycleCallbackHashMap().get(mLifeCycleCallbackTag);
    }

    public WebView getWebView(String mWebViewTag){
        return getWebViewHashMap().get(mWebViewTag);
    }

    public void putActionBar(String mActionBarTag, AbsActionBarActivity.ActionBar actionBar){
        // For example, putWebView("a", v1) followed by putWebView("a", v2) keeps v1. The tag must
        // be removed before a new object can be registered under it.
        if(mActionBarTag != null && actionBar != null && !getActionBarHashMap().containsKey(mActionBarTag))
            getActionBarHashMap().put(mActionBarTag, actionBar);
    }

    public void putActionBarIconOption(String mUrl, ActionBarIconOptions actionBar){
        if(mUrl != null && actionBar != null && !getActionBarIconOptionsHashMap().containsKey(mUrl))
            getActionBarIconOptionsHashMap().put(mUrl, actionBar);
    }

    public void putActionBarOption(String mUrl, ActionBarOptions actionBar){
        if(mUrl != null && actionBar != null && !getActionBarOptionsHashMap().containsKey(mUrl))
            getActionBarOptionsHashMap().put(mUrl, actionBar);
    }

    public void putJSEvent(String mJSEventTag, JSEvent jsEvent){
        if(mJSEventTag != null && jsEvent != null && !getJSEventHashMap().containsKey(mJSEventTag))
            getJSEventHashMap().put(mJSEventTag, jsEvent);
    }

    public void putLifeCycleCallback(String mLifeCycleCallbackTag, WebBrowserLifeCycleCallback lifeCycleCallback){
        if(mLifeCycleCallbackTag != null && lifeCycleCallback != null && !getLifeCycleCallbackHashMap().containsKey(mLifeCycleCallbackTag))
            getLifeCycleCallbackHashMap().put(mLifeCycleCallbackTag, lifeCycleCallback);
    }

    public void putWebView(String mWebViewTag, WebView webView){
        if(mWebViewTag != null && webView != null && !getWebViewHashMap().containsKey(mWebViewTag))
            getWebViewHashMap().put(mWebViewTag, webView);
    }

    public void removeActionBar(String mActionBarTag){
        // The put methods reject null values, so a non-null result from get means the key is
        // present. Removing an absent key would leave the map unchanged either way.
        if(getActionBarHashMap().get(mActionBarTag) != null)
            getActionBarHashMap().remove(mActionBarTag);
    }
    public void removeActionBarIconOption(String mActionBarTag){
        if(getActionBarIconOptionsHashMap().get(mActionBarTag) != null)
            getActionBarIconOptionsHashMap().remove(mActionBarTag);
    }
    public void removeActionBarOption(String mActionBarTag){
        if(getActionBarOptionsHashMap().get(mActionBarTag) != null)
            getActionBarOptionsHashMap().remove(mActionBarTag);
    }
    public void removeJSEvent(String mJSEventTag){
        if(getJSEventHashMap().get(mJSEventTag) != null)
            getJSEventHashMap().remove(mJSEventTag);
    }

    public void removeLifeCycleCallback(String mLifeCycleCallbackTag){
        if(getLifeCycleCallbackHashMap().get(mLifeCycleCallbackTag) != null)
            getLifeCycleCallbackHashMap().remove(mLifeCycleCallbackTag);
    }

    /**
     * Removing a web view is the only way to free its tag, so a later putWebView with the same tag
     * can register a new view.
     */
    public void removeWebView(String mWebViewTag){
        if(getWebViewHashMap().get(mWebViewTag) != null)
            getWebViewHashMap().remove(mWebViewTag);
    }
}
