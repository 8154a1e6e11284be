/*
 * Lazily created singleton that passes media play, media stop and close-window requests to one
 * registered listener. It also holds a WebBrowserNavigator that can be replaced. Each relay method
 * does nothing while no listener is registered.
 */
package com.quavivik.browser;

public class WebBrowserManager {

    private static WebBrowserManager sInstance;

    /**
     * A single slot: registering a listener replaces the previous one rather than adding to a
     * list.
     */
    private WebBrowserManagerListener mBrowserManagerListener;

    /**
     * Starts as a new navigator, so getWebBrowserNavigator returns null only if
     * setWebBrowserNavigator is given null.
     */
    private WebBrowserNavigator mWebBrowserNavigator = new WebBrowserNavigator();

    public interface WebBrowserManagerListener{
        void onNativeMediaPlay();
        void onNativeMediaStop();
        void onNeedCloseWindow();
    }

    private WebBrowserManager(){

    }

    public static WebBrowserManager getInstance(){
        if(null == sInstance) {
            sInstance = new WebBrowserManager();
        }

        return sInstance;
    }

    /**
     * Calls the listener on the caller's thread, so the listener runs wherever closeWindow is
     * called.
     */
    public void closeWindow(){
        if(null != mBrowserManagerListener){
            mBrowserManagerListener.onNeedCloseWindow();
        }
    }

    public WebBrowserNavigator getWebBrowserNavigator() {
        return mWebBrowserNavigator;
    }

    public void onNativeMediaPlay(){
        if(null != mBrowserManagerListener){
            mBrowserManagerListener.onNativeMediaPlay();
        }
    }

    public void onNativeMediaStop(){
        if(null != mBrowserManagerListener){
            mBrowserManagerListener.onNativeMediaStop();
        }
    }

    public void registerWebBrowserManagerListener(WebBrowserManagerListener listener){
        mBrowserManagerListener = listener;
    }

    public void setWebBrowserNavigator(WebBrowserNavigator webBrowserNavigator) {
        this.mWebBrowserNavigator = webBrowserNavigator;
    }

    /**
     * Clears the slot whatever listener is passed, even one that was never registered.
     */
    public void unregisterWebBrowserManagerListener(WebBrowserManagerListener listener){
        mBrowserManagerListener = null;
    }
}
