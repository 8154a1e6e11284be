/*
 * Process-wide observer registry: callers register a callback, and onRefresh calls each registered
 * observer in registration order. getInstance uses double-checked locking on a volatile field, so
 * only one instance is created. Registering the same observer twice is ignored, and unregistering
 * an observer that was never added does nothing.
 */
package com.quavivik.dsp.utils;

import java.util.ArrayList;
import java.util.List;

public class RefreshTemplateHelper {
    private volatile static RefreshTemplateHelper sInstance;

    private List<RefreshTemplateObserver> mObservers = new ArrayList<>();

    private RefreshTemplateHelper() {
    }

    public interface RefreshTemplateObserver{
        void onRefresh();
    }

    public static RefreshTemplateHelper getInstance(){
        if (sInstance == null){
            synchronized (RefreshTemplateHelper.class){
                if (sInstance == null){
                    sInstance = new RefreshTemplateHelper();
                }
            }
        }
        return sInstance;
    }

    public void onRefresh(){
        for (RefreshTemplateObserver observer : mObservers) {
            observer.onRefresh();
        }
    }

    public void registerObserver(RefreshTemplateObserver observer){
        if (mObservers != null && !mObservers.contains(observer)){
            mObservers.add(observer);
        }
    }

    public void unRegisterObserver(RefreshTemplateObserver observer){
        mObservers.remove(observer);
    }

}
