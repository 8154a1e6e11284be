/*
 * Draws a filled bar from the left edge whose width follows a progress value clamped to 0-100.
 */
package com.quavivik.bulbs.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.bulbs.R;

/**
 * 页面加载进度条：从左起按进度（0-100）填充
 */
public class LoadingBar extends View {

    private final Paint mPaint = new Paint();
    private int mProgress;

    public LoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getResources().getColor(R.color.bulbs_loading_bar));
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so -5 draws an empty bar and 130 a full one.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by 100f keeps the fraction; at width 250 and progress 33 the bar ends at 82.5
        // pixels.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
