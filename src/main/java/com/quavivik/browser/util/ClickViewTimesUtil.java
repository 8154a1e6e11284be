/*
 * Sets touch listeners that call a listener after a quick run of taps or after a long press. Each
 * method keeps its state in one-element arrays captured by its anonymous listener, so the state
 * lasts as long as that listener stays set. Both methods call setOnTouchListener, so either one
 * replaces any touch listener set on the view before.
 */
package com.quavivik.browser.util;

import android.view.MotionEvent;
import android.view.View;

import com.quavivik.common.util.LogUtils;

public class ClickViewTimesUtil {

    public static void clickView(View view, int times, final OnClickTimesListener
            onClickTimesListener) {
        // These are arrays because the anonymous class may capture only effectively final
        // variables but must still update these values.
        final int[] clickTimes = new int[1];
        final long[] preTimestamp = {0};
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.i(event.toString());
                // Only lifts with y in (0, 100) and x in (350, 750), in the view's own pixel
                // coordinates, are counted.
                if (event.getY() > 0 && event.getY() < 100 && event.getX() > 350 && event.getX
                        () < 750) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // A lift more than 500 ms after the last counted one starts a new run at
                        // count 1. The count is checked against times only on a follow-up lift.
                        // Example with times 3: lifts at 1000, 1300 and 1600 ms give counts 1, 2
                        // and 3, and the third fires the listener and resets both values.
                        if (System.currentTimeMillis() - preTimestamp[0] > 500) {
                            preTimestamp[0] = 0;
                            clickTimes[0] = 0;
                            preTimestamp[0] = System.currentTimeMillis();
                            clickTimes[0]++;
                        } else {
                            if (preTimestamp[0] > 0) {
                                clickTimes[0]++;
                                preTimestamp[0] = System.currentTimeMillis();
                                if (clickTimes[0] == times) {
                                    if (null != onClickTimesListener) {
                                        onClickTimesListener.onClickTimesComplete();
                                    }
                                    preTimestamp[0] = 0;
                                    clickTimes[0] = 0;
                                }
                            } else {
                                preTimestamp[0] = 0;
                                clickTimes[0] = 0;
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own touch and click
                // handling still runs.
                return false;
            }
        });
    }

    public static void longPressView(View view, final int senconds, final OnClickTimesListener
            onClickTimesListener) {
        final long[] preTimestamp = {0};
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the vertical band 0 < y < 800 is checked; x is ignored.
                if (event.getY() > 0 && event.getY() < 800) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        preTimestamp[0] = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        LogUtils.i(String.valueOf(System.currentTimeMillis() - preTimestamp[0]));
                        // Seconds become milliseconds through int multiplication. With senconds 3,
                        // a press held for more than 3000 ms from down to up fires the listener,
                        // and the start time is cleared after every up.
                        if (System.currentTimeMillis() - preTimestamp[0] > senconds * 1000) {
                            if (null != onClickTimesListener) {
                                onClickTimesListener.onClickTimesComplete();
                            }
                        }
                        preTimestamp[0] = 0;
                    }
                }
                return false;
            }
        });
    }


    public interface OnClickTimesListener {

        void onClickTimesComplete();
    }

}
