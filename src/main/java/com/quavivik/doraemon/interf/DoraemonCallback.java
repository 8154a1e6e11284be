package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;

/**
 * 资源装载完成的回调
 */
public interface DoraemonCallback {

    <D extends BaseAssembledResourceModel> void onPreparedFinished(D result);
}
