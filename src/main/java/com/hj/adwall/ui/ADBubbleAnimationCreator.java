package com.hj.adwall.ui;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * The wall's animations. "distance" is a time in ms: bubbles rise in over about half of it, one
 * after another, then bob with a period of about it; the background drifts likewise.
 */
public class ADBubbleAnimationCreator {

	private static final float PRESSED_SCALE = 0.9f;
	private static final int CLICK_DURATION = 100;

	/**
	 * rises from below the screen to the bubble's place (finalX, finalY)
	 */
	public static Animation createItemInAnimation(Context context, int index, int distance, int finalX, int finalY) {
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, screenHeight - finalY, 0));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(distance / 2);
		set.setStartOffset(index * distance / 12);
		set.setInterpolator(new DecelerateInterpolator());
		return set;
	}

	public static Animation createItemClickDownAnimation(Context context) {
		return scale(1f, PRESSED_SCALE);
	}

	public static Animation createItemClickUpAnimation(Context context) {
		return scale(PRESSED_SCALE, 1f);
	}

	/**
	 * bobs up and down; each bubble at its own pace
	 */
	public static Animation createItemStandingAnimation(Context context, int index, int distance) {
		float dy = 6 * context.getResources().getDisplayMetrics().density;
		return bob(0, index % 2 == 0 ? dy : -dy, distance / 2 + index * distance / 10);
	}

	/**
	 * drifts sideways; which is 1 or 2, the two background images
	 */
	public static Animation createBgStandingAnimation(Context context, int which, int distance) {
		float dx = 12 * which * context.getResources().getDisplayMetrics().density;
		return bob(which == 1 ? dx : -dx, 0, distance * which);
	}

	private static Animation scale(float from, float to) {
		Animation scale = new ScaleAnimation(from, to, from, to,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(CLICK_DURATION);
		scale.setFillAfter(true);
		return scale;
	}

	private static Animation bob(float dx, float dy, int duration) {
		Animation bob = new TranslateAnimation(0, dx, 0, dy);
		bob.setDuration(duration);
		bob.setRepeatCount(Animation.INFINITE);
		bob.setRepeatMode(Animation.REVERSE);
		return bob;
	}
}
