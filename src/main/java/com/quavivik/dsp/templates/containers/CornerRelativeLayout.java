/*
 * RelativeLayout counterpart of the rounded-corner layout: it clips to a rounded rectangle the
 * size of the canvas, fills it white and draws the children inside. The radius is set in dp and
 * converted to px.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavivik.imagerequest.utils.ScreenUtils;

public class CornerRelativeLayout extends RelativeLayout {

    /**
     * 圆角半径:单位为px
     */
    private float mCornerRadius = 0f;

    public CornerRelativeLayout(Context context) {
        this(context, null);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CornerRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        // A software layer is used because clipping to a rounded path is not supported by
        // hardware-accelerated canvases on older Android versions.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Save and restoreToCount bracket the clip, so it applies only to this view's fill and
        // children.
        int count = canvas.save();

        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), mCornerRadius, mCornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        canvas.drawColor(Color.WHITE);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * 设置圆角
     *
     * @param cornerRadius 以dp为单位的圆角度数
     */
    public void setCornerRadius(float cornerRadius) {
        // The converted radius takes effect the next time this view draws.
        mCornerRadius = ScreenUtils.dp2px(getContext(), cornerRadius);
    }
}
