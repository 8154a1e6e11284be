/*
 * Wraps a rounded-corner RelativeLayout as a template container. onRenderSelf applies the shared
 * basic attributes and, when corner is set, parses it as a float dp radius. Children are added
 * through addView without explicit layout params.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.BaseElementGroup;
import com.quavivik.dsp.templates.utils.TemplatesUtils;

import java.util.List;

/**
 * <container id="container1" type="RelativeLayout"
 corner="0dp"
 padding="0dp"（或padding_left、padding_top、padding_right、padding_bottom）
 />
 */
public class DSPRelativeLayout extends BaseElementGroup {

    /**
     * Created in the constructor, so addView and getView work before rendering.
     */
    private CornerRelativeLayout mRelativeLayout;

    public DSPRelativeLayout(Context context)
    {
        mContext = context;
        mRelativeLayout = new CornerRelativeLayout(mContext);
    }

    public Context mContext;

    @Override
    protected void onRenderSelf()
    {
        // 1.获取background,selfmeasuresize,padding
        TemplatesUtils.setBasicAttribute(mContext, getAttributeSet(), this);

        getAttributeSet().getAttribute("id");
        String corner = getAttributeSet().getAttribute("corner");
        // With no corner attribute the radius stays 0, giving square corners while still clipping
        // to the view bounds and drawing the white fill.
        if(!TextUtils.isEmpty(corner))
        {
            mRelativeLayout.setCornerRadius(TemplatesUtils.toFloat(corner));
        }
    }

    @Override
    protected void renderChildren(List<BaseElement> elements) {
    }

    @Override
    public void addView(BaseElement view) {
        if(mRelativeLayout == null || view == null || view.getView() ==null)
        {
            return;
        }
        mRelativeLayout.addView(view.getView());
    }

    @Override
    public View getView()
    {
        return mRelativeLayout;
    }

}
