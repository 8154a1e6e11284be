package com.quavivik.browser;

import android.view.View;

/**
 * Up to three icons for the right of the browser's action bar: each an image and its click
 * listener. An icon without a listener stays hidden.
 */
public class ActionBarIconOptions {
    private int mActionID;
    private int mSecondActionID;
    private int mThirdActionID;
    private View.OnClickListener mActionOnClickListener;
    private View.OnClickListener mSecondActionOnClickListener;
    private View.OnClickListener mThirdActionOnClickListener;

    public int getActionID() {
        return mActionID;
    }

    public int getSecondActionID() {
        return mSecondActionID;
    }

    public int getThirdActionID() {
        return mThirdActionID;
    }

    public View.OnClickListener getActionOnClickListener() {
        return mActionOnClickListener;
    }

    public View.OnClickListener getSecondActionOnClickListener() {
        return mSecondActionOnClickListener;
    }

    public View.OnClickListener getThirdActionOnClickListener() {
        return mThirdActionOnClickListener;
    }
}
