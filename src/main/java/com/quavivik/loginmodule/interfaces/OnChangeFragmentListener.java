package com.quavivik.loginmodule.interfaces;

/**
 * 注册框架层切换接口：注册 Fragment 请求换成另一种注册方式（10001 = 手机注册）
 */
public interface OnChangeFragmentListener {

	void onFragmentChanged(int fragmentId);
}
