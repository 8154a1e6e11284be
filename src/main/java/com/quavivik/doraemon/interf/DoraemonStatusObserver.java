package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;

/**
 * 资源状态变化的观察者，通过 DoraemonStatusHelper 注册
 */
public interface DoraemonStatusObserver {

    /**
     * @param resource 状态变化的资源
     * @param status   新状态
     * @param extras   附加信息，强制更新时含 "force_update_url"；不为 null
     */
    void onStateChanged(HJKitResource resource, DoraemonStatus status, HashMap<String, Object> extras);
}
