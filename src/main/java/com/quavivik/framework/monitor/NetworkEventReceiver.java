/*
 * Forwards each connectivity broadcast to every registered NetworkEventListener, passing the
 * active network as NetworkUtils reads it at that moment.
 */
package com.quavivik.framework.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.quavivik.common.util.NetworkUtils;

import java.util.ArrayList;

public class NetworkEventReceiver extends SystemEventReceiver<NetworkEventListener>
{
	public NetworkEventReceiver(SystemEventMonitor monitor)
	{
		super(monitor);
	}

	@Override
	public IntentFilter buildIntentFilter()
	{
		return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Looping over a copy keeps listeners added or removed during these calls from disturbing
		// the loop.
		for (NetworkEventListener listener : new ArrayList<NetworkEventListener>(mEventListeners))
		{
			listener.onNetworkChanged(NetworkUtils.getNetworkInfo(context));
		}
	}
}
