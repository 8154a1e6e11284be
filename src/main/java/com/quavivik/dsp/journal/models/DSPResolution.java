package com.quavivik.dsp.journal.models;

/**
 * Screen resolution in pixels, sent as "width*height".
 */
public class DSPResolution extends DSPSize
{
	public DSPResolution(int width, int height)
	{
		super(width, height);
	}
}
