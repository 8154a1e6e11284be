/*
 * Entry point for offline resources. Callers register resources, load one either synchronously or
 * through a callback, and sync versions and updates for a whole list.
 */
package com.quavivik.doraemon.interf;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import java.util.List;

/**
 * 离线资源（hybrid、plugin、config）的装载与更新入口
 */
public interface IDoraemon {

    /**
     * 装载资源，结果交给 callback；之后检查更新
     */
    void loadResource(Context context, HJKitResource hjKitResource, DoraemonCallback callback);

    /**
     * 同步装载资源，不检查更新
     */
    BaseAssembledResourceModel loadResource(Context context, HJKitResource hjKitResource);

    /**
     * Takes a single resource; registerResources below takes a list of them.
     */
    void registerResource(Context context, HJKitResource hjKitResource);

    void registerResources(Context context, List<HJKitResource> hjKitResources);

    /**
     * 初始化各资源的版本，然后一次检查全部资源的更新
     */
    void sync(Context context, List<HJKitResource> resources);
}
