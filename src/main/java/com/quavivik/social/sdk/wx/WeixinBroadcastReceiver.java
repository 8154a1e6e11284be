/*
 * Broadcast receiver that, for any intent, gets an object from d.a with the context and a null
 * second argument, then passes it the key from SocialSDK.getWeixinKey through a(key) when that key
 * is not empty.
 */
package com.quavivik.social.sdk.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.social.sdk.SocialSDK;
import com.tencent.a.b.h.a_2;
import com.tencent.a.b.h.d;

/**
 * 监听微信广播接收者，在BroadcastReceiver中将申请的微信ID注册进微信
 * 
 */
public class WeixinBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * 将微信 Key 注册进微信
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		a_2 api = d.a(context, null);

		String key = SocialSDK.getWeixinKey(context);
		// A null or empty key skips the call; the received intent's contents are never read.
		if (!TextUtils.isEmpty(key))
		{
			api.a(key);
		}
	}
}
