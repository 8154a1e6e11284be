/*
 * Holds one recommended app's details as plain strings. GetAppAsyncTask fills it from the JSON
 * response, and the list adapter and the shared cache receive it.
 */
package com.quavivik.appwall.utils;

public class AppInfo {
	private String appName;
	private String appIcon;
	private String desc;
	private String ver;
	/**
	 * Kept separate from linkUrl; the two are copied from the "downurl" and "linkurl" JSON keys.
	 */
	private String downUrl;
	private String linkUrl;
	
	public void setAppName(String appName){
		this.appName = appName;
	}
	
	public String getAppName(){
		return appName;
	}
	
	public void setAppIcon(String appIcon){
		this.appIcon = appIcon;
	}
	
	public String getAppIcon(){
		return appIcon;
	}
	
	public void setDesc(String desc){
		this.desc = desc;
	}
	
	public String getDesc(){
		return desc;
	}
	
	public void setVer(String ver){
		this.ver = ver;
	}
	
	public String getVer(){
		return ver;
	}
	
	public void setDownUrl(String downUrl){
		this.downUrl = downUrl;
	}
	
	public String getDownUrl(){
		return downUrl;
	}
	
	public void setLinkUrl(String linkUrl){
		this.linkUrl = linkUrl;
	}
	
	public String getLinkUrl(){
		return linkUrl;
	}
	
}
