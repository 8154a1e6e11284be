/*
 * Stacks child elements in a vertical LinearLayout and puts a full-width divider between
 * consecutive children added through addView. onRenderSelf reads the divider attributes, applies
 * the shared basic attributes and sets vertical orientation. renderChildren adds a list of
 * elements directly, with no dividers. The LinearLayout exists from construction, so getView is
 * never null.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivik.dsp.DSPLog;
import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.BaseElementGroup;
import com.quavivik.dsp.templates.utils.TemplatesUtils;

import java.util.List;

public class VerticalFixed extends BaseElementGroup
{

    private LinearLayout mLinearLayout;
    public Context mContext;
    private int mCurrentItemSize = 0;
    private String mDivider;
    private String mDividerColor;
    private String mHorizontalDivider;
    private String mVerticalDivider;
    /**
     * Divider height in px: vertical_divider wins over divider, and the height is 0 when neither
     * is set.
     */
    private int mVerticalDividerHeight;

    public VerticalFixed(Context context)
    {
        mContext = context;
        mLinearLayout = new LinearLayout(mContext);
    }

    /**
     * Appends a full-width strip mVerticalDividerHeight px tall, coloured only if divider_color is
     * set.
     */
    private void addDivider()
    {
        View tempDivider = new View(mContext);
        if (!TextUtils.isEmpty(mDividerColor))
        {
            tempDivider.setBackgroundColor(TemplatesUtils.parseColor(mDividerColor));
        }
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mVerticalDividerHeight);
        tempDivider.setLayoutParams(dividerLayoutParams);
        mLinearLayout.addView(tempDivider);
    }

    @Override
    public void addView(BaseElement view)
    {
        if (mLinearLayout != null && view != null && view.getView() != null)
        {
            mLinearLayout.addView(view.getView());
            mCurrentItemSize++;
            // Adds a divider after every child except the last one expected by getItemSize.
            // Dividers added before onRenderSelf have height 0 and no colour.
            if (mCurrentItemSize < this.getItemSize())
            {
                addDivider();
            }
        }
    }

    @Override
    public View getView()
    {
        return mLinearLayout;
    }

    @Override
    protected void onRenderSelf()
    {
        mDivider = getAttributeSet().getAttribute("divider");
        mDividerColor = getAttributeSet().getAttribute("divider_color");
        mHorizontalDivider = getAttributeSet().getAttribute("horizontal_divider");
        mVerticalDivider = getAttributeSet().getAttribute("vertical_divider");

        // Reset on each render so a removed attribute does not keep the previous height.
        mVerticalDividerHeight = 0;

        if (!TextUtils.isEmpty(mVerticalDivider))
        {
            mVerticalDividerHeight = TemplatesUtils.dp2px(mContext, TemplatesUtils.removeTheEndOfDP(mVerticalDivider));
        }
        else if (!TextUtils.isEmpty(mDivider))
        {
            mVerticalDividerHeight = TemplatesUtils.dp2px(mContext, TemplatesUtils.removeTheEndOfDP(mDivider));
        }


        TemplatesUtils.setBasicAttribute(mContext, getAttributeSet(), this);

        // 设置VerticalFixed布局的方向竖式
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void renderChildren(List<BaseElement> elements)
    {
        if (mLinearLayout == null)
        {
            return;
        }
        // Children without a view are skipped; unlike addView, this loop neither adds dividers nor
        // updates mCurrentItemSize.
        for (BaseElement element : elements)
        {
            if (element.getView() == null)
            {
                continue;
            }
            mLinearLayout.addView(element.getView());
            DSPLog.i("VerticalFixed add view:" + element.getView().getClass().getName());
        }
    }

}
