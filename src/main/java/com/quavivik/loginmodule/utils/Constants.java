package com.quavivik.loginmodule.utils;

/**
 * 通行证接口地址
 */
public class Constants {

	/** 注册/登录接口，act 参数区分操作 */
	public static final String registerOrLoginUrl = "https://pass.learnsite.example/handler/account.ashx";
}
