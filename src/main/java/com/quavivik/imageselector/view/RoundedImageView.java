/*
 * Each draw rebuilds a rounded-rectangle path from the view's current size and clips the canvas to
 * it before the ImageView draws its image.
 */
package com.quavivik.imageselector.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that clips its drawing to a rectangle with rounded corners. A radius of 0 draws square
 * corners.
 */
public class RoundedImageView extends ImageView {

    /**
     * Reused on every draw, so onDraw allocates nothing.
     */
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private float mCornerRadius;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radius of the corners, in pixels.
     */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        // invalidate schedules a new onDraw so the new radius shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative radius is treated like 0 and skips the clipping.
        if (mCornerRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        mBounds.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // Restoring to this saved count removes the clip again, so drawing after onDraw is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
