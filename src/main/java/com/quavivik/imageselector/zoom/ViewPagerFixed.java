/*
 * A pager that catches IllegalArgumentException from the base touch handling, prints it, and
 * reports the event as not handled instead of letting it crash the app.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 捕获父类抛出的 IllegalArgumentException，避免崩溃。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is the same guard for touch handling: returning false after a failure tells the
        // parent that this view did not consume the event.
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
