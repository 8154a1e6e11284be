/*
 * Base for receivers that keep a listener list and tie their system registration to it. The first
 * added listener registers this receiver with the monitor under the filter from buildIntentFilter,
 * and removing the last one unregisters it.
 */
package com.quavivik.framework.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quavivik.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统事件监听者基类
 * 
 * @param <LISTENER>
 */
public abstract class SystemEventReceiver<LISTENER> extends BroadcastReceiver
{
	/**
	 * 监听者列表
	 */
	protected List<LISTENER> mEventListeners;
	
	/**
	 * 系统事件监听器的实例
	 */
	protected SystemEventMonitor mMonitor;
	
	/**
	 * 构造函数
	 * 
	 * @param monitor
	 */
	public SystemEventReceiver(SystemEventMonitor monitor)
	{
		mEventListeners = new ArrayList<LISTENER>();
		mMonitor = monitor;
	}
	
	/**
	 * 添加监听器
	 * 
	 * @param listener
	 */
	public void addListener(LISTENER listener)
	{
		// Checked before the add, so registration happens when the list is empty at the time of
		// the call.
		if(ArrayUtils.isEmpty(mEventListeners))
		{
			mMonitor.registerBroadcastReceiver(buildIntentFilter(), this);
		}
		if(listener != null)
		{
			mEventListeners.add(listener);
		}
	}
	
	/**
	 * 构建IntentFilter的实例
	 * 
	 * @return
	 */
	public abstract IntentFilter buildIntentFilter();
	
	/**
	 * 移除监听器
	 * 
	 * @param listener
	 */
	public void removeListener(LISTENER listener)
	{
		boolean removed = mEventListeners.remove(listener);
		
		// Unregisters only after an actual removal empties the list, so removing an unknown
		// listener never unregisters.
		if(removed && ArrayUtils.isEmpty(mEventListeners))
		{
			mMonitor.unregisterBroadcastReceiver(this);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
	}
}
