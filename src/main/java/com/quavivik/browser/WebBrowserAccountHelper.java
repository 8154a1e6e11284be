/*
 * Lazily created singleton that passes login and logout events to registered observers. It holds
 * the observers through weak references, so an observer that has been garbage-collected stops
 * receiving events without unregistering. Registration skips an observer already in the list,
 * compared by identity.
 */
package com.quavivik.browser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebBrowserAccountHelper {

    public interface WebAccountObserver{
        public void onLogin();
        public void onLogout();
    }

    /**
     * volatile lets the double-checked lock in instance() publish a fully built helper.
     */
    private static volatile WebBrowserAccountHelper sInstance;

    private List<WeakReference<WebAccountObserver>> mCommentObservers = new ArrayList<WeakReference<WebAccountObserver>>();

    public static WebBrowserAccountHelper instance(){
        if (null == sInstance) {
            synchronized (WebBrowserAccountHelper.class) {
                if (null == sInstance) {
                    sInstance = new WebBrowserAccountHelper();
                }
            }
        }
        return sInstance;
    }

    public void onLogin(){
        // Cleared references are skipped but left in the list, so the list only shrinks through
        // unRegisterObserver.
        for(WeakReference<WebAccountObserver> ref : mCommentObservers){
            if(null != ref.get()){
                ref.get().onLogin();
            }
        }
    }

    public void onLogout(){
        for(WeakReference<WebAccountObserver> ref : mCommentObservers){
            if(null != ref.get()){
                ref.get().onLogout();
            }
        }
    }

    public void registerObserver(WebAccountObserver observer){
        if(null != observer) {
            for(WeakReference<WebAccountObserver> ref : mCommentObservers){
                // Compared by identity rather than equals, so a distinct observer that is equal to
                // a registered one is still added.
                if(null != ref && observer == ref.get())
                    return;
            }
            WeakReference<WebAccountObserver> weakRef = new WeakReference<>(observer);
            mCommentObservers.add(weakRef);
        }
    }

    public void unRegisterObserver(WebAccountObserver observer){
        if(null != observer) {
            for(WeakReference<WebAccountObserver> ref : mCommentObservers){
                if(null != ref && observer == ref.get()){
                    // Returning right after remove ends the for-each loop before its iterator
                    // would notice the change and throw ConcurrentModificationException.
                    mCommentObservers.remove(ref);
                    return;
                }
            }
        }
    }
}
