/*
 * Keeps one process-wide hub that hands SD card, network and call-state listeners to three
 * receivers created in its constructor. The receivers are given this monitor and call back into it
 * for the context and to register or unregister themselves with the system. Each receiver
 * therefore decides when it is active from its own listener count, and the overloaded add and
 * remove methods pick the receiver by listener type.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.quavivik.framework.app.RunTimeManager;

/**
 * 用于监听系统事件的监听器
 */
public final class SystemEventMonitor
{
	/**
	 * 监听器的实例
	 */
	private static volatile SystemEventMonitor sInstance;
	
	/**
	 * 程序的上下文实例
	 */
	private Context mContext;
	
	/**
	 * SD卡事件监听器
	 */
	private SDCardEventReceiver mSDCardEventReceiver;
	
	/**
	 * 网络变化事件监听器
	 */
	private NetworkEventReceiver mNetworkEventReceiver;
	
	/**
	 * 通话状态变化事件监听器
	 */
	private TelephonyEvenReceiver mTelephonyEvenReceiver;
	
	/**
	 * mContext must be set before the receivers are built, because TelephonyEvenReceiver's
	 * constructor reads it through getContext.
	 */
	private SystemEventMonitor()
	{
		mContext = RunTimeManager.instance().getApplication();
		mSDCardEventReceiver = new SDCardEventReceiver(this);
		mNetworkEventReceiver = new NetworkEventReceiver(this);
		mTelephonyEvenReceiver = new TelephonyEvenReceiver(this);
	}
	
	/**
	 * 获取监听器单例的实例
	 * 
	 * @return
	 */
	public static SystemEventMonitor instance()
	{
		// Double-checked locking: the volatile field lets the unlocked check see a fully built
		// instance, and the second check inside the lock stops two threads from both constructing
		// one.
		if(sInstance == null)
		{
			synchronized (SystemEventMonitor.class)
			{
				if (sInstance == null)
				{
					sInstance = new SystemEventMonitor();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * 注册网络变化事件监听器
	 * 
	 * @param listener
	 */
	public void addListener(NetworkEventListener listener)
	{
		mNetworkEventReceiver.addListener(listener);
	}
	
	/**
	 * 注册SD卡事件监听器
	 * 
	 * @param listener
	 */
	public void addListener(SDCardEventListener listener)
	{
		mSDCardEventReceiver.addListener(listener);
	}
	
	/**
	 * 注册通话状态事件监听器
	 * 
	 * @param listener
	 */
	public void addListener(TelephonyEventListener listener)
	{
		mTelephonyEvenReceiver.addListener(listener);
	}
	
	/**
	 * 获取Context的实例
	 * 
	 * @return
	 */
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * 注册广播接收器
	 * 
	 * @param intentFilter
	 * @param broadcastReceiver
	 */
	void registerBroadcastReceiver(IntentFilter intentFilter, BroadcastReceiver broadcastReceiver)
	{
		// Package-private, so only classes in this package, such as the receivers, can register
		// through the shared context.
		mContext.registerReceiver(broadcastReceiver, intentFilter);
	}
	
	/**
	 * 移除网络变化事件的监听器
	 * 
	 * @param listener
	 */
	public void removeListener(NetworkEventListener listener)
	{
		mNetworkEventReceiver.removeListener(listener);
	}
	
	/**
	 * 移除SD卡事件的监听器
	 * 
	 * @param listner
	 */
	public void removeListener(SDCardEventListener listner)
	{
		mSDCardEventReceiver.removeListener(listner);
	}
	
	/**
	 * 移除通话状态事件监听器
	 * 
	 * @param listener
	 */
	public void removeListener(TelephonyEventListener listener)
	{
		mTelephonyEvenReceiver.removeListener(listener);
	}
	
	/**
	 * 取消注册广播接收器
	 * 
	 * @param broadcastReceiver
	 */
	void unregisterBroadcastReceiver(BroadcastReceiver broadcastReceiver)
	{
		mContext.unregisterReceiver(broadcastReceiver);
	}
}
