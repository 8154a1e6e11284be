package com.hj.adwall.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.hj.adwall.data.SpreadReceiveData;
import com.hj.adwall.utils.FileManager;
import com.hj.adwall.utils.SpreadUtils;

/**
 * One app of the wall with its bubble, the bubble's place and its animations.
 */
public class ADBubbleItem {

	/** the ad of this very app */
	public static final int APP_TYPE_SELF = 1;
	/** an app installed on the device */
	public static final int APP_TYPE_INSTALLED = 2;
	/** an app not installed */
	public static final int APP_TYPE_NOT_INSTALLED = 3;

	private SpreadReceiveData.AppListItem mApp;
	private int mAppType = -1;
	private ADBubble mView;
	private Animation mInAnimation;
	private Animation mClickdownAnimation;
	private Animation mClickupAnimation;
	private Animation mStandingAnimation;
	private int mFinalX;
	private int mFinalY;

	public ADBubbleItem(SpreadReceiveData.AppListItem app) {
		mApp = app;
	}

	/**
	 * @param context null gives the type found at the last call with a context (-1 before any)
	 */
	public int getAppType(Context context) {
		if (context != null) {
			String packageName = mApp.getPackage_name();
			if (context.getPackageName().equals(packageName)) {
				mAppType = APP_TYPE_SELF;
			} else if (!TextUtils.isEmpty(packageName) && SpreadUtils.isAppInstalled(context, packageName)) {
				mAppType = APP_TYPE_INSTALLED;
			} else {
				mAppType = APP_TYPE_NOT_INSTALLED;
			}
		}
		return mAppType;
	}

	/** where the icon is (or will be) saved */
	public String getIconPath() {
		return FileManager.getPirtureIconPath(fileName(mApp.getApp_iconurl()));
	}

	/** where the big image is (or will be) saved */
	public String getImgPath() {
		return FileManager.getPirtureADBgPath(fileName(mApp.getApp_imageurl()));
	}

	private static String fileName(String url) {
		return url == null ? null : url.substring(url.lastIndexOf("/") + 1);
	}

	public String getImgUri() {
		return mApp.getApp_imageurl();
	}

	public String getPackagename() {
		return mApp.getPackage_name();
	}

	public String getScheme() {
		return mApp.getApp_scheme();
	}

	public String getAppName() {
		return mApp.getApp_name();
	}

	public String getSlogan() {
		return mApp.getApp_slogan();
	}

	public float getFileSize() {
		return mApp.getApp_filesize();
	}

	public String getSummary() {
		return mApp.getApp_summary();
	}

	public String getActionUri() {
		return mApp.getApp_actionurl();
	}

	public int getActionType() {
		return mApp.getApp_actiontype();
	}

	public ADBubble getView() {
		return mView;
	}

	public void setView(ADBubble view) {
		mView = view;
	}

	public Animation getInAnimation() {
		return mInAnimation;
	}

	/**
	 * once the bubble has come in, it floats (the standing animation)
	 */
	public void setInAnimation(Animation inAnimation) {
		mInAnimation = inAnimation;
		mInAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mView != null && mStandingAnimation != null) {
					mView.startAnimation(mStandingAnimation);
				}
			}
		});
	}

	public Animation getClickdownAnimation() {
		return mClickdownAnimation;
	}

	public void setClickdownAnimation(Animation clickdownAnimation) {
		mClickdownAnimation = clickdownAnimation;
	}

	public Animation getClickupAnimation() {
		return mClickupAnimation;
	}

	public void setClickupAnimation(Animation clickupAnimation) {
		mClickupAnimation = clickupAnimation;
	}

	public void setStandingAnimation(Animation standingAnimation) {
		mStandingAnimation = standingAnimation;
	}

	public void setFinalX(int finalX) {
		mFinalX = finalX;
	}

	public void setFinalY(int finalY) {
		mFinalY = finalY;
	}
}
