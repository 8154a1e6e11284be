/*
 * Turns external-storage broadcasts into SDCardEventListener calls: the mounted action calls
 * onSDCardMounted, while the unmounted, removed and bad-removal actions all call
 * onSDCardUnmounted.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

public class SDCardEventReceiver extends SystemEventReceiver<SDCardEventListener>
{
	public SDCardEventReceiver(SystemEventMonitor monitor)
	{
		super(monitor);
	}

	@Override
	public IntentFilter buildIntentFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media broadcasts carry a file data Uri, and without this scheme the filter would match
		// none of them.
		filter.addDataScheme("file");
		return filter;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		boolean mounted = Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction());
		// A copy, so listeners may register or unregister while being called.
		for (SDCardEventListener listener : new ArrayList<SDCardEventListener>(mEventListeners))
		{
			if (mounted)
			{
				listener.onSDCardMounted();
			}
			else
			{
				listener.onSDCardUnmounted();
			}
		}
	}
}
