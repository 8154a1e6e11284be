package com.obretia.app.dailysentence.model;

public class MoreAppItem
{
	private String name;
	private String description;
	private String iconUrl;
	private String url;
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

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
