package com.obretia.app.dailysentence.view;

import android.content.Context;
import android.widget.Button;

/**
 * A word tile of the tile game; it keeps the margins it was dealt at, so it can be put back there.
 */
public class Tile extends Button
{
	private int leftMargin;
	private int topMargin;

	public Tile(Context context)
	{
		super(context);
	}

	public static Tile create(Context context, String word)
	{
		Tile tile = new Tile(context);
		tile.setText(word);
		return tile;
	}

	public int getLeftMargin()
	{
		return leftMargin;
	}

	public void setLeftMargin(int leftMargin)
	{
		this.leftMargin = leftMargin;
	}

	public int getTopMargin()
	{
		return topMargin;
	}

	public void setTopMargin(int topMargin)
	{
		this.topMargin = topMargin;
	}
}
