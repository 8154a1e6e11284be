package com.quavivik.framework.monitor;

import android.net.NetworkInfo;

/** Connectivity changes, through SystemEventMonitor; the network is null when none is active. */
public interface NetworkEventListener
{
	void onNetworkChanged(NetworkInfo activeNetwork);
}
