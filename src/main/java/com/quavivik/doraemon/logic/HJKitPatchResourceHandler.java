/*
 * Strategy for patch resources: assembly always returns null and update results are ignored, so
 * callers using it get a null assembled model and nothing is downloaded here.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.HJKitPatchAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;

/**
 *补丁包资源类型的处理类：<br>
 * 1.组成组装好的资源对象<br>
 * 2.处理每次更新后的情况
 */
public class HJKitPatchResourceHandler implements
		IHandleResourceStrategy<HJKitPatchAssembledResourceModel> {
	/**
	 * 组装patch资源
	 */
	@Override
	public <D extends HJKitResource> HJKitPatchAssembledResourceModel generateAssembledResource(
			Context context, D hjKitResource) {
		return null;
	}

	/**
	 * 每次请求到服务端后的回调
	 */
	@Override
	public <D extends HJKitResource> void onHandleResource(Context context,
			D hjKitResource, HJResourceUpdateModel hjResourceUpdateModel) {

	}

}
