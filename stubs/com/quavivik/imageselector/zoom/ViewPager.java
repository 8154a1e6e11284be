/*
 * Stand-in for the page transformer of the newer support-library ViewPager
 * (ViewPager.PageTransformer and setPageTransformer), which the served support-v4 r7 jar lacks.
 * It extends r7's ViewPager and, after each scroll step, hands every page its position relative to
 * the current one (0 = shown, -1 = one page to the left, 1 = one to the right). The drawing order
 * of the pages is left as r7 has it.
 */
package com.quavivik.imageselector.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ViewPager extends android.support.v4.view.ViewPager {

    private PageTransformer mPageTransformer;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        mPageTransformer = transformer;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mPageTransformer == null || width <= 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!((LayoutParams) child.getLayoutParams()).isDecor) {
                mPageTransformer.transformPage(child, (float) (child.getLeft() - getScrollX() - getPaddingLeft()) / width);
            }
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
