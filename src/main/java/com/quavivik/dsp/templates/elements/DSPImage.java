/*
 * Renders a template image element. It applies the shared attributes, asks RestVolleyImageLoader
 * for the URL stored in the view's data_bind tag, and then sets a scale type from the scale_type
 * attribute right after making the request, without waiting for the result. When a bitmap arrives,
 * the callback computes the element's width from the attributes and sizes the view's height to the
 * bitmap's aspect ratio. It then calls the refresh listener.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.quavivik.common.util.LogUtils;
import com.quavivik.dsp.R;
import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.MeasureSize;
import com.quavivik.dsp.templates.utils.TemplatesUtils;
import com.quavivik.imageselector.view.RoundedImageView;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;

/**
 * <p/>
 * 此类的用途： Image
 */
public class DSPImage extends BaseElement {

    public static final String SCALE_TYPE_FULL = "full";
    public static final String SCALE_TYPE_CROP = "crop";
    public static final String SCALE_TYPE_FIT_CENTER = "fit_center";

    public Context mContext;

    private RoundedImageView mImageView;

    public DSPImage(Context context) {
        mContext = context;
        mImageView = new RoundedImageView(mContext);
        mImageView.setCornerRadius(0.0F);
    }

    @Override
    public View getView() {
        return mImageView;
    }

    @Override
    protected void onRenderSelf() {
        if (mImageView != null) {
            // 将 id padding_left等基础属性取出 并设置
            TemplatesUtils.setBasicAttribute(mContext, getAttributeSet(), this);
            // The URL comes from the view's data_bind tag, not from an attribute. A missing or
            // empty tag skips the load and leaves any earlier image in place.
            String imageUrl = (String) mImageView.getTag(R.id.data_bind);
            String scaleType = getAttributeSet().getAttribute("scale_type");
            if (!TextUtils.isEmpty(imageUrl)) {
                RestVolleyImageLoader.instance(mContext).loadImage(imageUrl, new ImageLoaderCompat.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.i("RestVolleyImageLoader onErrorResponse:" + error.toString());
                    }

                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response, boolean isImmediate) {
                        // A response without a bitmap is ignored, so the view keeps its old size
                        // and the refresh listener is not called.
                        if (response != null && response.getBitmap() != null) {
                            // 计算尺寸
                            MeasureSize size = TemplatesUtils.computeMeasureSize(mContext, getAttributeSet(), DSPImage.this);
                            Bitmap bitmap = response.getBitmap();
                            mImageView.setImageBitmap(bitmap);
                            ViewGroup.LayoutParams _params = mImageView.getLayoutParams();
                            int targetWidth = size.getWidth();
                            // The height keeps the bitmap's aspect ratio at the computed width,
                            // using integer division. For example, a 400x200 bitmap with
                            // targetWidth 300 gives 200*300/400 = 150.
                            _params.height = (bitmap.getHeight() * targetWidth) / bitmap.getWidth();
                            _params.width = targetWidth;
                            mImageView.setLayoutParams(_params);
                            mImageView.requestLayout();
                            mImageView.invalidate();

                            // The listener is called only after the new layout params are set, so
                            // whatever it triggers sees the resized view.
                            if (getRefreshListener() != null) {
                                getRefreshListener().onRefresh();
                            }

                            LogUtils.i("RestVolleyImageLoader onResponse:" + response.toString());
                        }
                    }
                });
            }

            // Any other or absent scale_type value, including "full", falls to FIT_XY, which
            // stretches the bitmap to fill the view on both axes.
            if (TextUtils.equals(scaleType, SCALE_TYPE_CROP)) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (TextUtils.equals(scaleType, SCALE_TYPE_FIT_CENTER)) {
                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }
}
