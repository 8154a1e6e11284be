/*
 * Shows a full-screen inner ad page whose layout is dsp_layout_innerpage; the close image
 * (ad_cancel) finishes the activity. init starts the activity and applies a fade transition only
 * when the listener asks for it. Touches that start outside the window are consumed, so they never
 * reach the base Activity handling.
 */
package com.quavivik.dsp.views.innerpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;

import com.quavivik.dsp.R;

public class DSPInnerPageActivity extends Activity {
    private ImageView mIvContent;

    /**
     * The fade branch casts context to Activity, so when a non-null listener returns true the
     * caller must pass an Activity context; with a null listener or false the cast is never
     * reached.
     */
    public static void init(Context context, InnerPageListener innerPageListener) {
        Intent intent = new Intent(context, DSPInnerPageActivity.class);
        context.startActivity(intent);
        if (innerPageListener != null && innerPageListener.isShowInnerPage()) {
            ((Activity) context).overridePendingTransition(R.anim.ad_fade_in, R.anim.ad_fade_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dsp_layout_innerpage);
        mIvContent = (ImageView) findViewById(R.id.ad_big_bg);
        ImageView imageView = (ImageView) findViewById(R.id.ad_cancel);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 判断是否ouside区域被点击了
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        // For example, with a slop of 8 px and a 1080 px wide decor view, x = 1090 is outside and
        // x = 1085 is not.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On an ACTION_DOWN outside the window, the || short-circuits and returns true, so
        // super.onTouchEvent is not called for that event and any outside-touch handling in
        // Activity is skipped; every other event goes to super.
        return (event.getAction() == MotionEvent.ACTION_DOWN
                && isOutOfBounds(this, event)) || super.onTouchEvent(event);
    }

    /**
     * init reads the listener once to decide whether to play the fade transition.
     */
    public interface InnerPageListener {

        boolean isShowInnerPage();
    }
}
