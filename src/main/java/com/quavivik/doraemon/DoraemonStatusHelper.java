/*
 * Process-wide singleton that passes resource status changes to registered DoraemonStatusObserver
 * instances, in registration order, on whatever thread calls onStateChanged. DoraemonSDK uses it
 * to announce forced hybrid updates along with the online URL.
 */
package com.quavivik.doraemon;

import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.DoraemonStatusObserver;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class DoraemonStatusHelper {
    private static volatile DoraemonStatusHelper sInstance;
    /**
     * Notification order follows registration order, and contains keeps equal observers from being
     * added twice.
     */
    private List<DoraemonStatusObserver> mObservers = new LinkedList<DoraemonStatusObserver>();

    private DoraemonStatusHelper(){

    }

    public static DoraemonStatusHelper getInstance(){
        if (sInstance == null){
            synchronized (DoraemonStatusHelper.class){
                if (sInstance == null){
                    sInstance = new DoraemonStatusHelper();
                }
            }
        }

        return sInstance;
    }

    public void onStateChanged(HJKitResource resource, DoraemonStatus status){
        // Observers always receive a map; it is empty when there is no extra data.
        onStateChanged(resource, status, new HashMap<String, Object>());
    }

    public void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> froceUpdateUrlMap){
        for (DoraemonStatusObserver observer : mObservers){
            observer.onStateChanged(resource, status, froceUpdateUrlMap);
        }
    }

    public void registerObserver(DoraemonStatusObserver observer){
        if (mObservers != null && !mObservers.contains(observer)){
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(DoraemonStatusObserver observer){
        if (mObservers != null){
            mObservers.remove(observer);
        }
    }

}
