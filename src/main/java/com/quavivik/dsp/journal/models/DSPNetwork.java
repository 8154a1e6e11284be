/*
 * Network types, each with a numeric code and a display name; value(int) maps a code back to its
 * constant.
 */
package com.quavivik.dsp.journal.models;

public enum DSPNetwork
{
	// 未知
	NETWORK_INVALID(-1, "UNKNOWN"),
	// WAP网络
	NETWORK_WAP(0, "WAP"),
	// 2G
	NETWORK_2G(1, "2G"),
	// 3G
	NETWORK_3G(2, "3G"),
	// 4G
	NETWORK_4G(3, "4G"),
	// wifi
	NETWORK_WIFI(10, "WIFI");

	private int mValue = 0;
	private String mName = null;

	DSPNetwork(int value, String name)
	{
		this.mValue = value;
		this.mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public int getValue()
	{
		return mValue;
	}

	/**
	 * Codes not listed fall through to NETWORK_INVALID, including -1 itself and gaps such as 4 or
	 * 5.
	 */
	public static DSPNetwork value(int value)
	{
		switch (value)
		{
			case 0:
				return NETWORK_WAP;

			case 1:
				return NETWORK_2G;

			case 2:
				return NETWORK_3G;

			case 3:
				return NETWORK_4G;

			case 10:
				return NETWORK_WIFI;

			default:
				return NETWORK_INVALID;
		}
	}
}
