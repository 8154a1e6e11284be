package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.utils.TemplatesUtils;

/**
 * <p/>
 * 此类的用途： view 背景色
 */
public class DSPView extends BaseElement {

    public static final String BLANK = " ";

    public Context mContext;

    private View mView;

    public DSPView(Context context) {
        mContext = context;
        mView = new View(mContext);
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    protected void onRenderSelf() {
        // 将 id padding_left等基础属性取出 并设置
        TemplatesUtils.setBasicAttribute(mContext, getAttributeSet(), this);

        String gradient = getAttributeSet().getAttribute("gradient");
        // gradient holds two colors separated by a space, for example "#FFFFFF #000000", drawn top
        // to bottom. The direction-and-two-colors form is drawn by setBasicAttribute above. A value
        // without a space leaves the background unchanged.
        if (!TextUtils.isEmpty(gradient) && gradient.trim().contains(BLANK)) {
            String[] splits = gradient.split(BLANK);
            if (splits.length == 2) {
                int[] colors = new int[]{
                        TemplatesUtils.parseColor(splits[0]),
                        TemplatesUtils.parseColor(splits[1])
                };
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                // setBackground exists from API 16; older versions need setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mView.setBackground(drawable);
                } else {
                    mView.setBackgroundDrawable(drawable);
                }
            }
        }

    }
}
