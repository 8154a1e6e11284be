/*
 * Each of the three phone call states gets its own callback with no arguments.
 */
package com.quavivik.framework.monitor;

/** Call-state changes, through SystemEventMonitor. */
public interface TelephonyEventListener
{
	void onCallStateIdle();

	void onCallStateRinging();

	void onCallStateOffHook();
}
