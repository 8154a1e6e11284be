/*
 * Wraps a plain LinearLayout as a template container. onRenderSelf applies the shared basic
 * attributes and picks the orientation from direction, and children are appended through addView
 * in call order. getView exposes the LinearLayout to the parent group.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.BaseElementGroup;
import com.quavivik.dsp.templates.utils.TemplatesUtils;

import java.util.List;

/**
 *  <container id="container1" type="LinearLayout"
 padding="0dp"（或padding_left、padding_top、padding_right、padding_bottom）
 direction="horizontal"
 />
 */
public class DSPLinearLayout extends BaseElementGroup {

    private LinearLayout mLinearLayout;

    private static final String DIRECTION_HORIZONTAL = "horizontal";
    public DSPLinearLayout(Context context)
    {
        mContext = context;
        mLinearLayout = new LinearLayout(mContext);
    }

    public Context mContext;

    @Override
    protected void onRenderSelf() {
        //1.获取background,selfmeasuresize,padding
        TemplatesUtils.setBasicAttribute(mContext, getAttributeSet(), this);
        //2.设置方向
        String direction = getAttributeSet().getAttribute("direction");

        int orientation = LinearLayout.HORIZONTAL;
        // Only the exact lowercase value "horizontal" gives a horizontal row; a missing, empty or
        // differently cased direction such as "Horizontal" yields vertical.
        if(!TextUtils.equals(direction,DIRECTION_HORIZONTAL))
        {
            orientation = LinearLayout.VERTICAL;
        }

        mLinearLayout.setOrientation(orientation);

    }

    @Override
    protected void renderChildren(List<BaseElement> elements) {
    }

    @Override
    public void addView(BaseElement view) {
        // Children with no view are ignored. No layout params are set here, so each child keeps
        // whatever params it already carries.
        if(mLinearLayout == null || view == null || view.getView() ==null)
        {
            return;
        }
        mLinearLayout.addView(view.getView());
    }

    @Override
    public View getView()
    {
        return mLinearLayout;
    }
}
