package com.quavivik.framework.monitor;

/** External storage coming and going, through SystemEventMonitor. */
public interface SDCardEventListener
{
	void onSDCardMounted();

	void onSDCardUnmounted();
}
