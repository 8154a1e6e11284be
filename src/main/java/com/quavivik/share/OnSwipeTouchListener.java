/*
 * Detects flings in raw touch events and turns each one into at most one of four swipe callbacks,
 * which subclasses override. Callers pass every MotionEvent to onTouch, which feeds a
 * GestureDetector. onDown returns true so the detector keeps tracking the gesture until it ends in
 * a fling. A fling is judged only along its dominant axis, and it fires a callback only when both
 * its distance and its speed pass the thresholds.
 */
package com.quavivik.share;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quavivik.common.util.DisplayUtils;

public class OnSwipeTouchListener {

  private static final String TAG = "OnSwipeTouchListener";
  private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

  private static final int SWIPE_THRESHOLD = 150;
  private static final int SWIPE_VELOCITY_THRESHOLD = 100;
  /**
   * The horizontal checks use these values from DisplayUtils.dp2px; the vertical checks compare
   * against the constants directly.
   */
  private int mSwipeThresHold = DisplayUtils.dp2px(SWIPE_THRESHOLD);
  private int mSwipeVelocityThresHold = DisplayUtils.dp2px(SWIPE_VELOCITY_THRESHOLD);

  public boolean onTouch(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  public void onSwipeRight() {}

  public void onSwipeLeft() {}

  public void onSwipeTop() {}

  public void onSwipeBottom() {}

  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onDown(MotionEvent e) {
      return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      try {
        float distanceY = e2.getY() - e1.getY();
        float distanceX = e2.getX() - e1.getX();
        // Example: a fling 400 px right and 100 px down is horizontal; if it passes both limits,
        // distanceX of 400 is above 5, so onSwipeRight fires.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
          if (Math.abs(distanceX) > mSwipeThresHold && Math.abs(velocityX) > mSwipeVelocityThresHold) {
            if (distanceX > 5) {
              onSwipeRight();
            } else {
              onSwipeLeft();
            }
          }
        } else {
          if (Math.abs(distanceY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
            if (distanceY > 5) {
              onSwipeBottom();
            } else {
              onSwipeTop();
            }
          }
        }
      } catch (Exception exception) {
        exception.printStackTrace();
      }
      // Returning false leaves the fling unconsumed for the detector.
      return false;
    }
  }

}
