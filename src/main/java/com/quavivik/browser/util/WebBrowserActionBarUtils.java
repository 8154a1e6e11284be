/*
 * Configures the custom action bar of an ActionBarActivity that hosts web content. It sets colors
 * and back navigation, up to three native action icons, a screenshot-share icon, and action items
 * supplied by page JavaScript as NavigatorInfo entries. initActionBar applies the options, falling
 * back to the SDK-wide defaults, and hands the right-hand icons to setAppSettingAction.
 * setJSControlActionItem later resets those icons through clear and rebuilds them either as one
 * icon or text button, or as an overflow icon that opens a dropdown. Icons share a
 * LightingColorFilter built from the options' icon color, and JS actions go back to the page
 * through JSEvent by each item's action name.
 */
package com.quavivik.browser.util;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.acionbar.ActionBarActivity;
import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.R;
import com.quavivik.browser.view.ActionBarDropdownList;
import com.quavivik.common.util.DisplayUtils;
import com.quavivik.common.util.ResourceUtils;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.model.NavigatorInfo;

import java.util.List;

public class WebBrowserActionBarUtils
{
	/**
	 * Prefix for drawable names of JS action icons; setOneJSAction adds it when an icon name lacks
	 * it, so "share" and "web_browser_share" both resolve to the drawable named web_browser_share.
	 */
	public static final String PREFIX = "web_browser_";
	/**
	 * Substring test that sends an icon to remote loading in setOneJSAction.
	 */
	public static final String HTTP = "http";

	/**
	 * The callback always hears the enable flag, even when the bar is disabled and nothing else is
	 * applied. A null actionBarOptions is replaced by the SDK defaults before any styling step
	 * reads it.
	 */
	public static void initActionBar(final ActionBarActivity activity, ActionBarOptions actionBarOptions, boolean isActionBarEnable, boolean isShareEnabled, boolean isWebViewCustomShareEnabled, final JSWebViewActivityListener jsWebViewActivityListener, OnActionBarActivityCallback callback, String url, ActionBarIconOptions actionBarIconOptions)
	{
		if (actionBarOptions == null)
		{
			actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
		}

		callback.onSetActionBarEnable(isActionBarEnable);

		if (!isActionBarEnable)
		{
			return;
		}

		setAppSettingAction(activity, actionBarOptions, isShareEnabled, isWebViewCustomShareEnabled, callback, url, actionBarIconOptions);

		activity.getHJActionBar().getTitle().setTextColor(actionBarOptions.getTitleColor());
		activity.getHJActionBar().getTitle().setVisibility(View.VISIBLE);

		activity.getHJActionBar().getActionBar().setBackgroundColor(actionBarOptions.getBackgroundColor());

		// Uses the same color as both multiplier and additive term. For color 0x808080 a white
		// channel becomes 128+128, clamped to 255, and a black channel becomes 128, so dark icon
		// pixels are lifted toward the icon color while alpha is kept.
		LightingColorFilter cf = new LightingColorFilter(actionBarOptions.getIconColor(), actionBarOptions.getIconColor());

		activity.getHJActionBar().getBack().setColorFilter(cf);
		activity.getHJActionBar().getBack().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The listener is told before the activity finishes; a null listener just skips
				// that step.
				if (jsWebViewActivityListener != null)
				{
					jsWebViewActivityListener.onFinish();
				}
				activity.finish();
			}
		});
	}

	/**
	 * 设置appSetting里的几个靠右的按钮，分享，自定义
	 * @param activity
	 */
	@SuppressWarnings("deprecation")
	public static void setAppSettingAction(ActionBarActivity activity, ActionBarOptions actionBarOptions, boolean isShareEnabled, boolean isWebViewCustomShareEnabled, OnActionBarActivityCallback callback, String url, ActionBarIconOptions actionBarIconOptions)
	{
		// Without options no icon is touched and the screenshot share is not wired either.
		if (actionBarOptions == null)
		{
			return;
		}

		int iconColor = actionBarOptions.getIconColor();
		LightingColorFilter cf = new LightingColorFilter(iconColor, iconColor);

		// Each of the three slots is shown only when the icon options supply its click listener,
		// and the image comes from the matching id getter. The first slot is hidden with
		// INVISIBLE, so it keeps its space in the bar, while the second and third use GONE and
		// collapse.
		ImageView actionIcon = activity.getHJActionBar().getActionIcon();
		if (actionBarIconOptions != null && actionBarIconOptions.getActionOnClickListener() != null)
		{
			actionIcon.setImageResource(actionBarIconOptions.getActionID());
			actionIcon.setOnClickListener(actionBarIconOptions.getActionOnClickListener());
			actionIcon.setColorFilter(cf);
			actionIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			actionIcon.setVisibility(View.INVISIBLE);
		}

		ImageView secondActionIcon = activity.getHJActionBar().getSecondActionIcon();
		if (actionBarIconOptions != null && actionBarIconOptions.getSecondActionOnClickListener() != null)
		{
			secondActionIcon.setImageResource(actionBarIconOptions.getSecondActionID());
			secondActionIcon.setOnClickListener(actionBarIconOptions.getSecondActionOnClickListener());
			secondActionIcon.setColorFilter(cf);
			secondActionIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			secondActionIcon.setVisibility(View.GONE);
		}

		ImageView thirdActionIcon = activity.getHJActionBar().getThirdActionIcon();
		if (actionBarIconOptions != null && actionBarIconOptions.getThirdActionOnClickListener() != null)
		{
			thirdActionIcon.setImageResource(actionBarIconOptions.getThirdActionID());
			thirdActionIcon.setOnClickListener(actionBarIconOptions.getThirdActionOnClickListener());
			thirdActionIcon.setColorFilter(cf);
			thirdActionIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			thirdActionIcon.setVisibility(View.GONE);
		}

		// Single-element array so the anonymous listeners can change the flag. It stays true from
		// screenshot start until finish, so taps in that window are ignored. The flag belongs to
		// this call only.
		final boolean[] mIsScreenShotSharing = new boolean[] { false };

		/**
		 * 显示截图分享
		 */
		if (isShareEnabled)
		{
			// Share overrides whatever the first slot got above: icon, filter and listener are
			// replaced and the slot is forced visible.
			actionIcon.setVisibility(View.VISIBLE);
			actionIcon.setImageResource(R.drawable.web_browser_share);
			actionIcon.setColorFilter(cf);
			actionIcon.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!mIsScreenShotSharing[0])
					{
						WebBrowserShareUtils.handleScreenShot(activity, url, new WebBrowserShareUtils.ShareScreenShotCallback()
						{
							@Override
							public void onScreenShotStart()
							{
								mIsScreenShotSharing[0] = true;
							}

							@Override
							public void onScreenShotFinish()
							{
								mIsScreenShotSharing[0] = false;
							}
						});
					}
				}
			});
		}

	}

	/**
	 * Returns the three slots to the same hidden states setAppSettingAction uses for absent icons
	 * and drops their listeners, so items set earlier cannot stay clickable.
	 */
	private static void clear(ImageView actionIcon, ImageView secondActionIcon, ImageView thirdActionIcon)
	{
		actionIcon.setVisibility(View.INVISIBLE);
		secondActionIcon.setVisibility(View.GONE);
		thirdActionIcon.setVisibility(View.GONE);

		actionIcon.setOnClickListener(null);
		secondActionIcon.setOnClickListener(null);
		thirdActionIcon.setOnClickListener(null);
	}

	/**
	 * Rebuilds the right side of the bar from JavaScript-supplied items, replacing any icons set
	 * by setAppSettingAction; a null list leaves everything cleared. Exactly one item gets its own
	 * icon or text button, and any other list size turns the first slot into an overflow icon
	 * whose dropdown lists all items. The activity is cast to JSCallback for dispatch, so it must
	 * implement it.
	 */
	public static void setJSControlActionItem(final ActionBarActivity activity, final List<NavigatorInfo> actionItems, ActionBarOptions actionBarOptions, boolean isActionBarEnable, boolean isUse, OnActionBarActivityCallback callback, final View anchorView)
	{
		if (actionBarOptions == null)
		{
			return;
		}

		int iconColor = actionBarOptions.getIconColor();
		LightingColorFilter cf = new LightingColorFilter(iconColor, iconColor);

		final ImageView actionIcon = activity.getHJActionBar().getActionIcon();
		ImageView secondActionIcon = activity.getHJActionBar().getSecondActionIcon();
		ImageView thirdActionIcon = activity.getHJActionBar().getThirdActionIcon();

		clear(actionIcon, secondActionIcon, thirdActionIcon);
		// The text button is hidden up front because only the single-item path may show it again.
		activity.getHJActionBar().getActionTxt().setVisibility(View.GONE);

		if (actionItems != null)
		{
			if (actionItems.size() == 1)
			{
				setOneJSAction(activity, actionItems, actionBarOptions, cf, actionIcon);
			}
			else
			{
				actionIcon.setVisibility(View.VISIBLE);
				activity.getHJActionBar().getActionTxt().setVisibility(View.GONE);
				setMoreJSAction((JSCallback) activity, actionItems, anchorView, cf, actionIcon);
			}
		}
	}

	/**
	 * The dropdown is built fresh on each tap from the list captured here. The JSCallback passed
	 * in is also cast to Context for the dropdown constructor.
	 */
	private static void setMoreJSAction(final JSCallback activity, final List<NavigatorInfo> actionItems, final View anchorView, ColorFilter cf, ImageView actionIcon)
	{
		actionIcon.setImageResource(R.drawable.web_broswer_more_white);
		actionIcon.setColorFilter(cf);
		actionIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ActionBarDropdownList actionList = new ActionBarDropdownList((Context) activity);
				actionList.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// Positions past the end of the captured list are ignored instead of
						// throwing.
						if (actionItems.size() > position)
						{
							// The chosen item's action name is invoked on the page with an empty
							// argument string.
							JSEvent.callOriginalJSMethod(activity, actionItems.get(position).getActionName(), "");
						}
					}
				});
				actionList.setData(actionItems);
				// The anchor view, TOP|RIGHT gravity and a 56 dp x offset are passed to the
				// dropdown's showAtLocation.
				actionList.showAtLocation(anchorView, Gravity.TOP | Gravity.RIGHT, DisplayUtils.dp2px(56), 0);
			}
		});
	}

	/**
	 * An icon value containing "http" is loaded remotely; any other value is looked up as a local
	 * drawable, and a zero result falls back to the item's title as a text button. With no icon at
	 * all the title is shown as text and the icon slot is collapsed. A null item, or one with
	 * neither a usable icon nor a title, leaves the bar as clear left it.
	 */
	private static void setOneJSAction(final ActionBarActivity activity, final List<NavigatorInfo> actionItems, ActionBarOptions actionBarOptions, ColorFilter cf, ImageView actionIcon)
	{
		final NavigatorInfo actionItem = actionItems.get(0);
		String title = "";

		if (actionItem != null)
		{
			String icon = actionItem.getIcon();

			View.OnClickListener onClickListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads the item again from the list at click time rather than using
					// actionItem.
					JSEvent.callOriginalJSMethod((JSCallback) activity, actionItems.get(0).getActionName(), "");
				}
			};

			if (actionItem.getIcon() != null)
			{
				// Any icon containing "http" anywhere, including "https", is passed to ImageLoader
				// together with the image view. All other values are taken as drawable names.
				if (icon.contains(HTTP))
				{
					ImageLoader.getInstance().displayImage(icon, actionIcon);
					actionIcon.setVisibility(View.VISIBLE);
					actionIcon.setColorFilter(cf);
					actionIcon.setOnClickListener(onClickListener);
				}
				else
				{
					// For icon "back" the lookup is for "web_browser_back"; "web_browser_back" is
					// used unchanged, so the prefix is never doubled.
					int navigatorActionIconResID = 0;

					if (icon.startsWith(PREFIX))
					{
						navigatorActionIconResID = ResourceUtils.getDrawableId(activity, icon);
					}
					else
					{
						navigatorActionIconResID = ResourceUtils.getDrawableId(activity, PREFIX + icon);
					}

					// A zero id is treated as no matching drawable, which switches to the title
					// text.
					if (navigatorActionIconResID == 0)
					{
						title = actionItem.getTitle();
						if (!TextUtils.isEmpty(title))
						{
							TextView actionTxt = activity.getHJActionBar().getActionTxt();
							actionTxt.setVisibility(View.VISIBLE);
							actionTxt.setText(title);
							// The text uses the icon color so it matches the tinted icons.
							actionTxt.setTextColor(actionBarOptions.getIconColor());
							actionTxt.setOnClickListener(onClickListener);
						}
					}
					else
					{
						actionIcon.setImageResource(navigatorActionIconResID);
						actionIcon.setVisibility(View.VISIBLE);
						actionIcon.setColorFilter(cf);
						actionIcon.setOnClickListener(onClickListener);
					}
				}
			}
			else if (!TextUtils.isEmpty(actionItem.getTitle()))
			{
				title = actionItem.getTitle();
				TextView actionTxt = activity.getHJActionBar().getActionTxt();
				actionTxt.setVisibility(View.VISIBLE);
				actionIcon.setVisibility(View.GONE);
				actionTxt.setText(title);
				actionTxt.setTextColor(actionBarOptions.getIconColor());
				actionTxt.setOnClickListener(onClickListener);
			}
		}

	}

	/**
	 * Lets the host learn whether the bar is enabled; initActionBar calls it before any styling,
	 * on both the enabled and disabled paths.
	 */
	public interface OnActionBarActivityCallback
	{

		public void onSetActionBarEnable(boolean isEnable);
	}
}
