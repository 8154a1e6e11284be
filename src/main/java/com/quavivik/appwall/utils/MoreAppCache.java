/*
 * A process-wide singleton that keeps the last fetched app list and a map from string keys to
 * soft-referenced drawables. The list survives between activity instances, and the images can be
 * reclaimed under memory pressure.
 */
package com.quavivik.appwall.utils;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class MoreAppCache {
	private static MoreAppCache cache;
	
	private HashMap<String, SoftReference<Drawable>> imageCache ;
	private List<AppInfo> apps = null;
	
	private MoreAppCache(){
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}
	
	public static MoreAppCache getInsance(){
		synchronized(MoreAppCache.class){
			if(cache == null){
				cache = new MoreAppCache();
			}
			return cache;
		}
		
	}
	
	public List<AppInfo> getApps() {
		return apps;
	}

	public void setApps(List<AppInfo> apps) {
		this.apps = apps;
	}

	public HashMap<String, SoftReference<Drawable>> getImageCache(){
		return imageCache;
	}
}
