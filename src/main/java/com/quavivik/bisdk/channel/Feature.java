/*
 * Queued task: execute returns whether it succeeded; getType classifies it.
 */
package com.quavivik.bisdk.channel;

import com.quavivik.bisdk.channel.constant.FeatureType;

public interface Feature {
	
	public boolean execute();
	
	public FeatureType getType();
	
}
