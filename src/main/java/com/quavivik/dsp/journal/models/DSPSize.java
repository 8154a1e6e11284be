/*
 * Width and height pair written as text in the "w*h" form, which the String constructor parses
 * back.
 */
package com.quavivik.dsp.journal.models;

import android.text.TextUtils;

import com.quavivik.common.util.NumberUtils;

public class DSPSize
{
	private int mWidth = 0;

	private int mHeight = 0;

	public DSPSize(int width, int height)
	{
		this.mWidth = width;
		this.mHeight = height;
	}

	/**
	 * Splits on a literal '*', escaped because split takes a regex: "480*800" gives 480 and 800,
	 * while "480x800" or "1*2*3" leave both values at 0.
	 */
	public DSPSize(String resolutionString)
	{
		if (!TextUtils.isEmpty(resolutionString))
		{
			String[] resolutions = resolutionString.split("\\*");

			if (resolutions != null && resolutions.length == 2)
			{
				this.mWidth = NumberUtils.toInt(resolutions[0]);
				this.mHeight = NumberUtils.toInt(resolutions[1]);
			}
		}
	}

	public int getHeight()
	{
		return mHeight;
	}

	public int getWidth()
	{
		return mWidth;
	}

	@Override
	public String toString()
	{
		return mWidth + "*" + mHeight;
	}
}
