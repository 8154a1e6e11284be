package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

/**
 * 每种资源类型的处理策略：<br>
 * 1.组成组装好的资源对象<br>
 * 2.处理每次更新后的情况
 */
public interface IHandleResourceStrategy<T extends BaseAssembledResourceModel> {

    <D extends HJKitResource> T generateAssembledResource(Context context, D hjKitResource);

    <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource,
            HJResourceUpdateModel hjResourceUpdateModel);
}
