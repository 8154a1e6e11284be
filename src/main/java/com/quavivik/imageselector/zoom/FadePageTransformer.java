/*
 * Fades and shifts pager pages by scroll position: pages more than one page away become
 * transparent, and pages in range get a small sideways offset and an alpha from 0.8 to 1, with no
 * scaling.
 */
package com.quavivik.imageselector.zoom;

import android.view.View;

public class FadePageTransformer implements ViewPager.PageTransformer {
    private static float MIN_SCALE = 0.95f;
    private static float MIN_ALPHA = 0.8f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1) {
            view.setAlpha(0);
        } else if (position <= 1) {
            // The factor is clamped at 0.95, so alpha is 1 only near position 0. For example, it
            // is 0.8 + (1 - 0.95) / 0.05 * 0.2 = 1 at position 0, and it drops to 0.8 once
            // |position| reaches 0.05.
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float unEmptyWidth = pageHeight * (1 - scaleFactor) / 6;
            float unEmptyHeight = pageWidth * (1 - scaleFactor) / 6;
            float leftWidth = unEmptyHeight - unEmptyWidth / 6;
            if (position < 0) {
                view.setTranslationX(leftWidth);
            } else {
                view.setTranslationX(-leftWidth);
            }
            view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        } else {
            view.setAlpha(0);
        }
    }
}
