/*
 * Loads a bitmap for a URL through the shared RestVolleyImageLoader, ignoring any result for a URL
 * the view no longer shows, and clips its drawing to a rounded rectangle in onDraw. Corner radius,
 * circle mode and error image come from XML attributes read once in the constructor.
 */
package com.quavivik.restvolley.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.quavivik.restvolley.R;

/**
 * An ImageView that loads its image from a URL through RestVolleyImageLoader and draws it with
 * rounded corners (rniv_cornerRadius) or as a circle (rniv_isCircle); rniv_errorImage is shown when
 * loading fails.
 */
public class RoundedNetworkImageView extends ImageView {

    /**
     * Path and bounds are reused across draws instead of being allocated each time.
     */
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private boolean mIsCircle;
    private float mCornerRadius;
    private int mErrorImageId;

    public RoundedNetworkImageView(Context context) {
        this(context, null);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedNetworkImageView);
        // 0 means no error image, which onErrorResponse checks before setting one.
        mErrorImageId = a.getResourceId(R.styleable.RoundedNetworkImageView_rniv_errorImage, 0);
        mIsCircle = a.getBoolean(R.styleable.RoundedNetworkImageView_rniv_isCircle, false);
        mCornerRadius = a.getDimension(R.styleable.RoundedNetworkImageView_rniv_cornerRadius, 0f);
        a.recycle();
    }

    public void setImageUrl(final String url) {
        // The tag records the latest URL, so a slower response for an earlier URL is dropped in
        // both callbacks.
        setTag(R.id.restvolley_image_imageview_tag, url);
        RestVolleyImageLoader.instance(getContext()).loadImage(url, new ImageLoaderCompat.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0 && url.equals(getTag(R.id.restvolley_image_imageview_tag))) {
                    setImageResource(mErrorImageId);
                }
            }

            @Override
            public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                // When the image is not in memory, Volley first reports a null bitmap while
                // loading; that call is skipped.
                if (response.getBitmap() != null && url.equals(getTag(R.id.restvolley_image_imageview_tag))) {
                    setImageBitmap(response.getBitmap());
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIsCircle || mCornerRadius > 0) {
            mBounds.set(0, 0, getWidth(), getHeight());
            // On a square view half the side gives a circle; on 100 by 60 the radius is 30, giving
            // fully rounded short ends.
            float radius = mIsCircle ? Math.min(getWidth(), getHeight()) / 2f : mCornerRadius;
            mClipPath.reset();
            mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
            // Clipping before super.onDraw limits the image drawing to the rounded shape.
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
