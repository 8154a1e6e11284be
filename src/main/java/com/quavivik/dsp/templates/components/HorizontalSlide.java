/*
 * Lays out child elements in one horizontally scrolling row of equal-width items, with optional
 * coloured dividers between them. onRenderSelf must run before children are added, because it
 * builds a fresh row inside the scroll view and works out the item size that addView then applies
 * to every child. addView counts the children and puts a divider after each one except the last,
 * using getItemSize as the expected total. getView returns the scroll view as the root handed to
 * the parent.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.BaseElementGroup;
import com.quavivik.dsp.templates.MeasureSize;
import com.quavivik.dsp.templates.utils.TemplatesUtils;

import java.util.List;

/**
 * <component
 * <p>
 * visible_count="3.05"
 * divider_color=""
 * margin="" or margin_top="" margin_right="" margin_bottom="" margin_left=""
 * padding="" or padding_top="" padding_right="" padding_bottom="" padding_left=""
 * />
 */
public class HorizontalSlide extends BaseElementGroup
{

    /**
     * Floor for visible_count: smaller or missing values, and groups with two or fewer items, fall
     * back to two items per screen.
     */
    private static final float DEFAULT_VISIBLE_COUNT_VALUE = 2.0F;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mLinearLayout;
    private Context mContext;
    private String mDividerColor;
    private int mItemWidth;
    private int mItemHeight;
    private int mHorizontalDividerWidth;

    /**
     * Number of items added since the last onRenderSelf; compared against getItemSize to decide
     * whether another divider follows.
     */
    private int mCurrentItemSize = 0;

    public HorizontalSlide(Context context)
    {
        mContext = context;
        mHorizontalScrollView = new HorizontalScrollView(context);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        mHorizontalScrollView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Appends a full-height strip mHorizontalDividerWidth px wide to the row; with no
     * divider_color it gets no background.
     */
    private void addDivider()
    {
        View tempDivider = new View(mContext);
        if (!TextUtils.isEmpty(mDividerColor))
        {
            tempDivider.setBackgroundColor(TemplatesUtils.parseColor(mDividerColor));
        }
        // 这里height用-1表示matchparent，用-2表示wrapcontent
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(mHorizontalDividerWidth, -1);
        tempDivider.setLayoutParams(dividerLayoutParams);
        mLinearLayout.addView(tempDivider);
    }

    @Override
    protected void onRenderSelf()
    {
        // 1.获取selfmeasuresize
        MeasureSize selfMeasureSize = TemplatesUtils.computeMeasureSize(mContext, getAttributeSet(), this);
        // These margins go on the row's layout params inside the scroll view, not on the scroll
        // view itself.
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(selfMeasureSize.getWidth(), selfMeasureSize.getHeight());
        String horizontalDivider = getAttributeSet().getAttribute("horizontal_divider");
        String dividerAttr = getAttributeSet().getAttribute("divider");
        mDividerColor = getAttributeSet().getAttribute("divider_color");
        // margin
        String margin = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("margin"));
        String marginTop = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("margin_top"));
        String marginBottom = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("margin_bottom"));
        String marginLeft = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("margin_left"));
        String marginRight = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("margin_right"));
        // Each side uses its own margin_* value when present and otherwise the shared margin. For
        // example, margin=8dp with margin_left=0dp gives a left margin of 0 and 8dp on the other
        // three sides.
        rootLayoutParams.setMargins(
            TextUtils.isEmpty(marginLeft) ? TemplatesUtils.dp2px(mContext, margin) : TemplatesUtils.dp2px(mContext, marginLeft),
            TextUtils.isEmpty(marginTop) ? TemplatesUtils.dp2px(mContext, margin) : TemplatesUtils.dp2px(mContext, marginTop),
            TextUtils.isEmpty(marginRight) ? TemplatesUtils.dp2px(mContext, margin) : TemplatesUtils.dp2px(mContext, marginRight),
            TextUtils.isEmpty(marginBottom) ? TemplatesUtils.dp2px(mContext, margin) : TemplatesUtils.dp2px(mContext, marginBottom));

        String horizontalVisibleCount = getAttributeSet().getAttribute("visible_count");

        String padding = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("padding"));
        String paddingTop = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("padding_top"));
        String paddingBottom = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("padding_bottom"));
        String paddingLeft = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("padding_left"));
        String paddingRight = TemplatesUtils.removeTheEndOfDP(getAttributeSet().getAttribute("padding_right"));

        // Same per-side fallback as the margins; these px values feed both the row padding and the
        // item width calculation below.
        int paddingLeftValue = TextUtils.isEmpty(paddingLeft) ? TemplatesUtils.dp2px(mContext, padding) : TemplatesUtils.dp2px(mContext, paddingLeft);
        int paddingTopValue = TextUtils.isEmpty(paddingTop) ? TemplatesUtils.dp2px(mContext, padding) : TemplatesUtils.dp2px(mContext, paddingTop);
        int paddingRightValue = TextUtils.isEmpty(paddingRight) ? TemplatesUtils.dp2px(mContext, padding) : TemplatesUtils.dp2px(mContext, paddingRight);
        int paddingBottomValue = TextUtils.isEmpty(paddingBottom) ? TemplatesUtils.dp2px(mContext, padding) : TemplatesUtils.dp2px(mContext, paddingBottom);

        // 2.设置滑动内容居左和横向滑动
        mLinearLayout = new LinearLayout(mContext);
        // Reset so divider placement restarts when the group is rendered again.
        mCurrentItemSize = 0;
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-1, getSelfMeasureSize().getHeight());

        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayout.setLayoutParams(linearLayoutParams);
        mLinearLayout.setPadding(paddingLeftValue, paddingTopValue, paddingRightValue, paddingBottomValue);
        // Drops any row from an earlier render so only the new one is hosted.
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mLinearLayout, rootLayoutParams);
        mHorizontalDividerWidth = 0;
        // horizontal_divider takes priority over the generic divider attribute; with neither,
        // dividers are zero width.
        if (!TextUtils.isEmpty(horizontalDivider))
        {
            mHorizontalDividerWidth = TemplatesUtils.dp2px(mContext, TemplatesUtils.removeTheEndOfDP(horizontalDivider));
        }
        else if (!TextUtils.isEmpty(dividerAttr))
        {
            mHorizontalDividerWidth = TemplatesUtils.dp2px(mContext, TemplatesUtils.removeTheEndOfDP(dividerAttr));
        }

        // visible_count代表每屏的显示个数，要求最小值是2.0，可支持浮点
        float visibleCount = DEFAULT_VISIBLE_COUNT_VALUE;
        if (!TextUtils.isEmpty(horizontalVisibleCount))
        {
            visibleCount = TemplatesUtils.toFloat(horizontalVisibleCount);
        }
        // Raised to at least 2.0, so visible_count=1.5 still yields two items per screen.
        if (visibleCount <= DEFAULT_VISIBLE_COUNT_VALUE)
        {
            visibleCount = DEFAULT_VISIBLE_COUNT_VALUE;
        }
        // With two or fewer items the configured count is ignored and exactly two item widths span
        // the parent.
        if (this.getItemSize() <= 2.0F)
        {
            visibleCount = DEFAULT_VISIBLE_COUNT_VALUE;
        }
        // divider数量
        int dividerSizes = (int) (Math.ceil(visibleCount) - 1);
        // visible_count为整数时减去左右padding，否则只减去左padding
        int tempParentWidth = visibleCount % 1 != 0 ? paddingLeftValue : paddingLeftValue + paddingRightValue;
        // The width left after dividers and padding is shared by visibleCount items and truncated
        // to int. Example: parent 1080px, divider 10px, padding 20px each side, visible_count 3.05
        // gives ceil(4) - 1 = 3 dividers, and because the count is fractional only the left
        // padding is taken off: (1080 - 30 - 20) / 3.05 = 337. With visible_count 3 there are 2
        // dividers and both paddings come off: (1080 - 20 - 40) / 3 = 340.
        mItemWidth = (int) ((getParentMeasureSize().getWidth() - dividerSizes * mHorizontalDividerWidth - tempParentWidth) / visibleCount);
        // item高度由parent的高度决定
        mItemHeight = getParentMeasureSize().getHeight();
        this.setSelfMeasureSize(new MeasureSize(mItemWidth, mItemHeight));
    }

    @Override
    protected void renderChildren(List<BaseElement> elements)
    {

    }

    /**
     * Silently ignores children added before onRenderSelf, since the row is null until then, and
     * children that have no view.
     */
    @Override
    public void addView(BaseElement view)
    {
        if (mLinearLayout != null && view != null && view.getView() != null)
        {
            // Every child gets the same fixed cell size and is given it as its parent size, so its
            // own layout is computed from the cell.
            RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(mItemWidth, mItemHeight);
            view.getView().setLayoutParams(viewLayoutParams);
            view.setParentMeasureSize(new MeasureSize(mItemWidth, mItemHeight));
            mLinearLayout.addView(view.getView());
            mCurrentItemSize++;
            // Dividers go only between items: with getItemSize 3, dividers follow the first and
            // second child but not the third.
            if (mCurrentItemSize < this.getItemSize())
            {
                addDivider();
            }
        }
    }

    @Override
    public View getView()
    {
        return mHorizontalScrollView;
    }

}
