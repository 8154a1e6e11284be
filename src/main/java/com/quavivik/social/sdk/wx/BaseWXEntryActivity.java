/*
 * Base Android activity that passes each incoming intent, together with itself as the b_2
 * listener, to the object returned by SocialSDK.getWXAPI. It routes each request or response
 * delivered to onReq or onResp to one of seven listeners, chosen by the message's runtime type.
 * Those listeners sit in static fields shared by every instance and subclass. So a setter called
 * before the activity starts decides who is told, and a later call replaces the earlier listener.
 * After dispatching, onReq and onResp log the message class and finish the activity.
 */
package com.quavivik.social.sdk.wx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.social.sdk.SocialSDK;
import com.tencent.a.b.d.a_2;
import com.tencent.a.b.f.c;
import com.tencent.a.b.f.d;
import com.tencent.a.b.f.e;
import com.tencent.a.b.h.b_2;

/**
 * 微信响应Activity，用于接收并处理微信平台的请求及结果
 * 
 */
public abstract class BaseWXEntryActivity extends Activity implements b_2
{
    /**
     * 日志标记
     */
    private static final String TAG = "BaseWXEntryActivity";
    /**
     * Static, so one listener per message kind is shared by all instances; while a field is null,
     * messages of that kind reach nobody.
     */
    private static OnGetMessageFromWXCallback mOnGetMessageFromWXCallback;
    private static OnLaunchFromWXCallback mOnLaunchFromWXCallback;
    private static OnSendMessageToWXCallback mOnSendMessageToWXCallback;
    private static OnShowMessageFromWXCallback mOnShowMessageFromWXCallback;
    private static OnWXAddCardToCardPackageCallback mOnWXAddCardToCardPackageCallback;
    private static OnWXPayCallback mOnWXPayCallback;
    private static OnWXSendAuthCallback mOnWXSendAuthCallback;
    
    
    /**
     * 设置微信消息回调接口
     */
    public static void setOnGetMessageFromWXCallback(OnGetMessageFromWXCallback callback)
    {
    	// Passing null clears the listener, and because the field is static the value outlives
    	// this activity instance.
    	mOnGetMessageFromWXCallback = callback;
    }

    /**
     * 设置微信启动回调接口
     */
    public static void setOnLaunchFromWXCallback(OnLaunchFromWXCallback callback)
    {
    	mOnLaunchFromWXCallback = callback;
    }

    /**
     * 设置微信发送消息回调接口
     */
    public static void setOnSendMessageToWXCallback(OnSendMessageToWXCallback callback)
    {
    	mOnSendMessageToWXCallback = callback;
    }

    /**
     * 设置微信展示消息回调接口
     */
    public static void setOnShowMessageFromWXCallback(OnShowMessageFromWXCallback callback)
    {
    	mOnShowMessageFromWXCallback = callback;
    }

    /**
     * 设置微信添加卡回调接口
     */
    public static void setOnWXAddCardToCardPackageCallback(OnWXAddCardToCardPackageCallback callback)
    {
    	mOnWXAddCardToCardPackageCallback = callback;
    }

    /**
     * 设置微信支付回调接口
     */
    public static void setOnWXPayCallback(OnWXPayCallback callback)
    {
    	mOnWXPayCallback = callback;
    }

    /**
     * 设置微信授权回调接口
     */
    public static void setOnWXSendAuthCallback(OnWXSendAuthCallback callback)
    {
    	mOnWXSendAuthCallback = callback;
    }

	
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Sends the launch intent down the same path as later intents, so a first message is
        // handled just like one delivered to a running instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // 必须将新的Intent更新
        setIntent(intent);
        // getIntent() now returns the intent just stored, and this activity, which implements b_2,
        // is given as the second argument.
        SocialSDK.getWXAPI(this).a(getIntent(), this);
    }

    @Override
	public void onReq(a_2 req)
    {
		// Checks run in this order and stop at the first match; a request of none of these types
		// reaches no listener but is still logged and still finishes the activity.
		if (req instanceof com.tencent.a.b.e.a_2.a_3)
		{
			if(mOnWXAddCardToCardPackageCallback != null)
				mOnWXAddCardToCardPackageCallback.onWXReq(this, (com.tencent.a.b.e.a_2.a_3) req);
		}else if(req instanceof com.tencent.a.b.g.a_2)
		{
			if(mOnWXPayCallback != null)
				mOnWXPayCallback.onWXReq(this, (com.tencent.a.b.g.a_2) req);
		}else if(req instanceof com.tencent.a.b.f.a_2.a_3)
		{
			if(mOnGetMessageFromWXCallback != null)
				mOnGetMessageFromWXCallback.onWXReq(this, (com.tencent.a.b.f.a_2.a_3) req);
		}else if(req instanceof com.tencent.a.b.f.b_2.a_2)
		{
			if(mOnLaunchFromWXCallback != null)
				mOnLaunchFromWXCallback.onWXReq(this, (com.tencent.a.b.f.b_2.a_2) req);
		}else if(req instanceof c.a_2)
		{
			if (mOnWXSendAuthCallback != null)
				mOnWXSendAuthCallback.onWXReq(this, (c.a_2) req);
		}else if(req instanceof d.a_2)
		{
			if(mOnSendMessageToWXCallback != null)
				mOnSendMessageToWXCallback.onWXReq(this, (d.a_2) req);
		}else if(req instanceof e.a_2)
		{
			if(mOnShowMessageFromWXCallback != null)
				mOnShowMessageFromWXCallback.onWXReq(this, (e.a_2) req);
		}
		
		// Runs whether or not a listener matched; a null req fails every instanceof check above
		// and then throws here on getClass().
		com.sina.weibo.sdk.d.d.b("BaseWXEntryActivity", "onReq" + req.getClass().getName());
		this.finish();
	}

    @Override
	public void onResp(com.tencent.a.b.d.b_2 resp)
    {
		// Mirrors onReq; each response type goes to the listener whose generic pair also names the
		// matching request type.
		if (resp instanceof com.tencent.a.b.e.a_2.b_2)
		{
			if(mOnWXAddCardToCardPackageCallback != null)
				mOnWXAddCardToCardPackageCallback.onWXResp(this, (com.tencent.a.b.e.a_2.b_2) resp);
		}else if(resp instanceof com.tencent.a.b.g.b_2)
		{
			if(mOnWXPayCallback != null)
				mOnWXPayCallback.onWXResp(this, (com.tencent.a.b.g.b_2) resp);
		}else if(resp instanceof com.tencent.a.b.f.a_2.b_2)
		{
			if(mOnGetMessageFromWXCallback != null)
				mOnGetMessageFromWXCallback.onWXResp(this, (com.tencent.a.b.f.a_2.b_2) resp);
		}else if(resp instanceof com.tencent.a.b.f.b_2.b_3)
		{
			if(mOnLaunchFromWXCallback != null)
				mOnLaunchFromWXCallback.onWXResp(this, (com.tencent.a.b.f.b_2.b_3) resp);
		}else if(resp instanceof c.b_2)
		{
			if(mOnWXSendAuthCallback != null)
				mOnWXSendAuthCallback.onWXResp(this, (c.b_2) resp);
		}else if(resp instanceof d.b_2)
		{
			if(mOnSendMessageToWXCallback != null)
				mOnSendMessageToWXCallback.onWXResp(this, (d.b_2) resp);
		}else if(resp instanceof e.b_2)
		{
			if(mOnShowMessageFromWXCallback != null)
				mOnShowMessageFromWXCallback.onWXResp(this, (e.b_2) resp);
		}
		
		com.sina.weibo.sdk.d.d.b("BaseWXEntryActivity", "onResp" + resp.getClass().getName());
		this.finish();
	}
    
    /**
     * The two type parameters bind each subinterface to one request class and one response class,
     * matching the casts made in onReq and onResp; this activity is what receives the Context
     * argument.
     */
    protected interface OnWXCallback<REQ extends a_2, RESP extends com.tencent.a.b.d.b_2>
    {
    	void onWXReq(Context context, REQ req);
    	void onWXResp(Context context, RESP resp);
    }

    public interface OnWXSendAuthCallback extends OnWXCallback<c.a_2, c.b_2>
    {
    }
    
    public interface OnSendMessageToWXCallback extends OnWXCallback<d.a_2, d.b_2>
    {
    }

    public interface OnShowMessageFromWXCallback extends OnWXCallback<e.a_2, e.b_2>
    {
    }

    public interface  OnWXPayCallback extends OnWXCallback<com.tencent.a.b.g.a_2, com.tencent.a.b.g.b_2>
    {
    }
    
    public interface  OnWXAddCardToCardPackageCallback extends OnWXCallback<com.tencent.a.b.e.a_2.a_3, com.tencent.a.b.e.a_2.b_2>
    {
    }
    
    public interface OnLaunchFromWXCallback extends OnWXCallback<com.tencent.a.b.f.b_2.a_2, com.tencent.a.b.f.b_2.b_3>
    {
    }

    public interface OnGetMessageFromWXCallback extends OnWXCallback<com.tencent.a.b.f.a_2.a_3, com.tencent.a.b.f.a_2.b_2>
    {
    }
    
    
}
