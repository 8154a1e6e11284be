package com.obretia.app.dailysentence.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that holds the main tabs (layout maintab).
 */
public class MainTabViewPager extends ViewPager
{
	public MainTabViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
