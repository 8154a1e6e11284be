/*
 * Holds one entry for a list of other apps: name, description, icon URL, link URL, download URL,
 * package name and version, each filled through plain setters. Several setters are aliases that
 * write the same field, so whichever runs last wins, and the link and download URLs are read back
 * only as one joined string.
 */
package com.obretia.app.dailysentence.model;

public class MoreAppItem
{
	private String name;
	private String description;
	private String iconUrl;
	private String url;
	private String downUrl;
	private String packageName;
	private String version;

	public String getName() { return this.name; }

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getIconUrl()
	{
		return this.iconUrl;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public String getVersion() {
		return this.version;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * setAppName and setAppIcon write the same fields as setName and setIconUrl, and getTitle
	 * reads that same name.
	 */
	public void setAppName(String name) { this.name = name; }
	public String getTitle() { return this.name; }
	public void setAppIcon(String iconUrl) { this.iconUrl = iconUrl; }
	public void setDesc(String description) { this.description = description; }
	public void setLinkUrl(String url) { this.url = url; }
	public void setDownUrl(String downUrl) { this.downUrl = downUrl; }
	// the link, then the download url as its fallback, split on '|' by the list
	public String getUrl() { return this.url + "|" + this.downUrl; }

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
