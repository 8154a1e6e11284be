/*
 * Gives a FragmentActivity a title bar built from views the subclass supplies, and sends later
 * content into a nested container. onCreate removes the window title and inflates the layout from
 * onLoadLayoutId as the window root. It then asks the subclass for the content group and for an
 * ActionBar wrapping the bar's views, and wires the back, action, second-action and bar clicks to
 * hooks a subclass can override. The setContentView overrides use mParent to tell the first call,
 * which sets the root, from later ones, which are added into the content group. The setters below
 * only change visibility, image or text on the ActionBar's views, so they need onCreate to have
 * run first.
 */
package com.quavivik.framework.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base Activity with an ActionBar
 */
public abstract class AbsActionBarActivity extends FragmentActivity {

    /**
     * Maximum gap in milliseconds between two bar clicks for the second one to count as a double
     * click.
     */
    private static final int    DOUBLE_CLICK_INTERVAL_TIME = 1000;

    /**
     * Time of the click that opened the current double-click window; starting at 0 means the first
     * click always just opens a window, since the current time minus 0 is far above 1000.
     */
    private long mPreviousClickTime         = 0;

    /**
     * Root view given to the window; it is null until the first setContentView call, which is how
     * the overrides below tell the root apart from later content.
     */
    private View mParent;

    private ViewGroup mContentGroup;

    private ActionBar mActionBar;

    protected void beforeSetContentView() {
        // Window features must be requested before any content is set, which is why onCreate calls
        // this ahead of setContentView; a subclass that overrides it should keep or replace this
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected int getActionBarId() {
        // Reads the wrapped bar view directly; the outer class may access the inner class's
        // private field.
        return mActionBar.mActionBar.getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    public ActionBar getHJActionBar() {
        return mActionBar;
    }

    /**
     * Called when the user presses the actionbar's actionbtn
     */
    protected void onActionClicked() {

    }

    /**
     * Called when an ActionBar is double clicked
     * <p>
     * 成对双击事件中的第一个click不能进action
     * </p>
     */
    protected void onActionBarDoubleClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        beforeSetContentView();
        // While mParent is still null, this call makes the inflated layout the window root instead
        // of adding it to the content group.
        setContentView(onLoadLayoutId());

        // The content group and ActionBar are fetched only after the layout is set, so the
        // subclass can look their views up in it; later setContentView calls add into
        // mContentGroup, which is assigned here.
        mContentGroup = onLoadContentGroup();
        mActionBar = onCreateActionBar();

        // The action slot starts empty: the icon is GONE and the text is INVISIBLE, so the text
        // still takes its space. setActionIcon or setActionTxt reveal one of the two.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.INVISIBLE);
        // hiding button by default

        OnClickListener actClick = new OnClickListener() {
            public void onClick(View v) {
                onActionClicked();
            }
        };

        OnClickListener secondActClick = new OnClickListener() {
            public void onClick(View v) {
                onSecondActionClicked();
            }
        };

        OnClickListener barClick = new OnClickListener() {
            public void onClick(View v) {
                // A click more than a second after the recorded time only records a new start; a
                // click within that second fires the double-click hook. For example, clicks at
                // 5000 and 5600 ms: the first stores 5000, the second sees a gap of 600 and calls
                // onActionBarDoubleClicked.
                if (System.currentTimeMillis() - mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME) {
                    mPreviousClickTime = System.currentTimeMillis();
                } else {
                    onActionBarDoubleClicked();
                }
            }
        };

        // The action icon and the action text share actClick, so whichever one is showing reaches
        // onActionClicked.
        mActionBar.getActionIcon().setOnClickListener(actClick);
        mActionBar.getSecondActionIcon().setOnClickListener(secondActClick);
        mActionBar.getActionBar().setOnClickListener(barClick);
        mActionBar.getActionTxt().setOnClickListener(actClick);

        mActionBar.getBack().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back view behaves like the system back key.
                onBackPressed();
            }
        });
    }

    protected abstract ActionBar onCreateActionBar();

    protected abstract ViewGroup onLoadContentGroup();

    protected abstract int onLoadLayoutId();

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when the screen is left, using the focused view's window token;
        // with no focused view there is no token, so nothing is hidden.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    protected void onSecondActionClicked() {
    }

    protected void setActionBarEnable(boolean enable) {
        // Shows or removes the bar and its shadow together; GONE also frees the space they take in
        // the layout.
        mActionBar.mActionBar.setVisibility(enable ? View.VISIBLE : View.GONE);
        mActionBar.getActionBarShadow().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Set Icon of Action.
     * 
     * @param resid
     *            Resource id of the icon
     */
    protected void setActionIcon(int resid) {
        // The icon and the text share the action slot. Setting an icon hides the text but keeps
        // its space, while the text setters below make the icon GONE.
        mActionBar.getActionTxt().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resid);
    }

    /**
     * Set Icon of Action.
     * 
     * @param drawable
     *            Drawable of the icon
     */
    protected void setActionIcon(Drawable drawable) {
        mActionBar.getActionTxt().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    /**
     * Set Text of Action.
     * 
     * @param resid
     *            Resource id of the text
     */
    protected void setActionTxt(int resid) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(resid);
    }

    /**
     * 
     * Set Text of Action.
     */
    protected void setActionTxt(int resid, int cololId) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(resid);
        // cololId is a color resource id, resolved through getResources, not a color value.
        mActionBar.getActionTxt().setTextColor(getResources().getColor(cololId));
    }

    /**
     * Set Text of Action.
     * 
     * @param text
     */
    protected void setActionTxt(CharSequence text) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(text);
    }

    /**
     * 
     * Set the back icon
     */
    protected void setBack(int resid) {
        mActionBar.getBack().setImageResource(resid);
    }

    /**
     * 
     * Set the back icon
     */
    protected void setBack(Drawable drawable) {
        mActionBar.getBack().setImageDrawable(drawable);
    }

    /**
     * Set Back-Button visibility.
     * 
     * @param visible
     *            true for visible and false for gone
     */
    protected void setBackButtonVisibility(boolean visible) {
        mActionBar.getBack().setVisibility(visible ? View.VISIBLE : View.GONE);
        // The margin view always takes the opposite visibility of the back button, so this call
        // leaves exactly one of the two shown.
        mActionBar.getBaseAndTitleMarginView().setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    protected void setBackEnable(boolean enable) {
        // Unlike setBackButtonVisibility, this leaves the margin view as it is.
        mActionBar.getBack().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#setContentView(int)
     */
    @Override
    public void setContentView(int layoutResID) {
        // The first call becomes the window root; every later call inflates into mContentGroup,
        // which onCreate assigns right after its own first call.
        if (mParent == null) {
            mParent = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        } else {
            // Inflating with a null parent means the layout's root LayoutParams are not applied;
            // addView gives the view the group's default params instead.
            mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#setContentView(android.view.View)
     */
    @Override
    public void setContentView(View view) {
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent);
        } else {
            // Same rule as the int overload: after the root is set, views are appended into the
            // content group.
            mContentGroup.addView(view);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#setContentView(android.view.View,
     * android.view.ViewGroup.LayoutParams)
     */
    @Override
    public void setContentView(View view, LayoutParams params) {
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent, params);
        } else {
            mContentGroup.addView(view, params);
        }
    }

    protected void setCustomActionBar(View view) {
        // Clears the group first, so it holds only this view afterward.
        mActionBar.getCustomGroup().removeAllViews();
        mActionBar.getCustomGroup().addView(view);
    }

    protected void setSecondActionIcon(int resid) {
        // The second icon has no text alternative, and this class only ever makes it visible,
        // never hides it.
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(resid);
    }

    protected void setSecondActionIcon(Drawable drawable) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }

    @Override
    public void setTitle(int titleId) {
        // Updates both the window title and the bar's title view; this needs mActionBar, so call
        // it only after onCreate has created it.
        super.setTitle(titleId);
        mActionBar.getTitle().setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mActionBar.getTitle().setText(title);
    }

    /**
     * Based Class for ActionBar
     */
    public class ActionBar {

        private View mActionBar;
        private View mActionBarShadow;
        private ImageView mActionIcon;
        private ImageView mBack;
        private View mBaseAndTitleMarginView;

        private ViewGroup mCustomGroup;
        private ImageView mSecondActionIcon;
        private TextView mActionTxt;
        private TextView mTitle;

        /**
         * Holds references to the bar's child views. The constructor throws a NullPointerException
         * if any argument except secondIcon is null.
         */
        public ActionBar(View actionBar, ViewGroup customGroup, ImageView backBtn,
                ImageView actionIcon, ImageView secondIcon, TextView actionTxt, TextView title,
                View backAndTitleMargeView, View actionBarShadow) {
            mActionBar = actionBar;
            mCustomGroup = customGroup;
            mBack = backBtn;
            mActionIcon = actionIcon;
            mSecondActionIcon = secondIcon;
            mActionTxt = actionTxt;
            mTitle = title;
            mBaseAndTitleMarginView = backAndTitleMargeView;
            mActionBarShadow = actionBarShadow;
            if (mActionBar == null || mCustomGroup == null || mBack == null || mActionIcon == null
                    || mActionTxt == null || mBaseAndTitleMarginView == null || mActionBarShadow == null
                            || mTitle == null) {
                throw new NullPointerException("one of the children in actionbar is null");
            }

        }

        public View getActionBar() {
            return mActionBar;
        }

        public View getActionBarShadow() {
            return mActionBarShadow;
        }

        public ImageView getActionIcon() {
            return mActionIcon;
        }

        public TextView getActionTxt() {
            return mActionTxt;
        }

        public ImageView getBack() {
            return mBack;
        }

        public View getBaseAndTitleMarginView() {
            return mBaseAndTitleMarginView;
        }

        public ViewGroup getCustomGroup() {
            return mCustomGroup;
        }

        public ImageView getSecondActionIcon() {
            return mSecondActionIcon;
        }

        public TextView getTitle() {
            return mTitle;
        }

        /**
         * Replaces only the stored reference; setBackButtonVisibility toggles whichever view is
         * stored here at the time it runs.
         */
        public void setBaseAndTitleMarginView(View baseAndTitleMarginView) {
            mBaseAndTitleMarginView = baseAndTitleMarginView;
        }
    }
}
