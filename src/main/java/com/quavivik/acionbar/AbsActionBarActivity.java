/*
 * Base activity that builds its screen from a layout chosen by a subclass and wires a shared
 * action bar into that layout. onCreate runs in a fixed order: beforeSetContentView, then
 * inflating the layout as the window root, then asking the subclass for the content container and
 * the ActionBar holder, then attaching click listeners that forward to overridable hooks. After
 * that first call, every setContentView overload adds views inside the content container instead
 * of replacing the root. The inner ActionBar class holds references to the bar's child views, and
 * the setters here switch their visibility and content.
 */
package com.quavivik.acionbar;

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

abstract public class AbsActionBarActivity extends FragmentActivity {
    /**
     * A second click on the bar within this many milliseconds of the recorded click counts as a
     * double click.
     */
    private static final int DOUBLE_CLICK_INTERVAL_TIME = 1000;

    /**
     * Root view of the window. It is null until the first setContentView call, and once set it
     * makes later overloads add into mContentGroup instead.
     */
    private View mParent;

    // 内容的父容器，提供给外部添加View的地方，使用setContentView添加的View都添加到这里
    private ViewGroup mContentGroup;
    private ActionBar mActionBar;
    /**
     * Time of the click that opened the current double-click window. It starts at 0, so the first
     * click always records a new time.
     */
    private long mPreviousClickTime = 0;
    /**
     * When true, the back button finishes the activity directly instead of going through
     * onBackPressed.
     */
    private boolean mIsBackButtonBeCloseStatus;

    /**
     * Called from onCreate after the layout is inflated, so implementations can find the bar's
     * children by id; it must return a complete ActionBar.
     */
    abstract protected ActionBar onCreateActionBar();

    /**
     * Called after the root layout is set. The returned group receives every later setContentView
     * call, so it must not be null if those calls are made.
     */
    abstract protected ViewGroup onLoadContentGroup();

    abstract protected int onLoadLayoutId();

    /**
     * Runs before any content is set, as Android requires for requestWindowFeature; an override
     * that skips super also skips the no-title request.
     */
    protected void beforeSetContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected int getActionBarId() {
        return mActionBar.getActionBar().getId();
    }

    protected int getContentGroupId() {
        return mContentGroup.getId();
    }

    public ActionBar getHJActionBar() {
        return mActionBar;
    }

    /**
     * Hook for a double click on the bar itself; empty by default.
     */
    protected void onActionBarDoubleClicked() {

    }

    /**
     * Hook shared by the first action icon and the action text.
     */
    protected void onActionClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 各种设置
        beforeSetContentView();
        // mParent is still null here, so this inflated layout becomes the window root rather than
        // being added to mContentGroup.
        setContentView(onLoadLayoutId());
        // 初始化mContentGroup
        mContentGroup = onLoadContentGroup();
        // 初始化mActionBar
        mActionBar = onCreateActionBar();

        // Default state: the action icon is gone and the action text is hidden but still takes
        // space. The icon and text setters below switch between the two.
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.INVISIBLE);
        // 其他icon可能会用到，同mActionIcon一块处理
        OnClickListener ActionClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                onActionClicked();
            }
        };

        OnClickListener SecondActionClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                onSecondActionClicked();
            }
        };

        OnClickListener ThirdActionClickLIstener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                onThirdActionClicked();
            }
        };

        OnClickListener ActionBarClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: clicks at 5000 ms and 5600 ms. The first is more than 1000 ms after 0,
                // so it records 5000; the second comes 600 ms later and fires the hook. The
                // recorded time is not updated on a double click, so a third click at 5900 fires
                // it again.
                if (System.currentTimeMillis() - mPreviousClickTime > DOUBLE_CLICK_INTERVAL_TIME) {
                    mPreviousClickTime = System.currentTimeMillis();
                } else {
                    onActionBarDoubleClicked();
                }
            }
        };

        mActionBar.getActionIcon().setOnClickListener(ActionClickListener);
        mActionBar.getSecondActionIcon().setOnClickListener(SecondActionClickListener);
        mActionBar.getThirdActionIcon().setOnClickListener(ThirdActionClickLIstener);
        // 用于监听双击事件
        mActionBar.getActionBar().setOnClickListener(ActionBarClickListener);
        // The action text shares the first icon's listener, so both call onActionClicked.
        mActionBar.getActionTxt().setOnClickListener(ActionClickListener);
        mActionBar.getLeftTxt().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onLeftTextClicked();
            }
        });

        mActionBar.getBack().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close status calls finish without going through onBackPressed, so any override
                // of it is bypassed.
                if (mIsBackButtonBeCloseStatus) {
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    protected void onLeftTextClicked() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the screen. This only happens when some view has
        // focus, because its window token is needed.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    protected void onSecondActionClicked() {

    }

    protected void onThirdActionClicked() {

    }

    protected void setActionBarBackgroundColor(int color) {
        mActionBar.getActionBar().setBackgroundColor(color);
    }

    protected void setActionBarBackgroundResource(int resId) {
        mActionBar.getActionBar().setBackgroundResource(resId);
    }

    // 设置内部actionbar可用
    protected void setActionBarEnable(boolean enable) {
        // The shadow is shown and hidden together with the bar.
        mActionBar.getActionBar().setVisibility(enable ? View.VISIBLE : View.GONE);
        mActionBar.getActionBarShadow().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    protected void setActionIcon(int resId) {
        // Showing the icon makes the text INVISIBLE rather than GONE, so the text still reserves
        // its space. The text setters in turn make the icon GONE.
        mActionBar.getActionTxt().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageResource(resId);
    }

    protected void setActionIcon(Drawable drawable) {
        mActionBar.getActionTxt().setVisibility(View.INVISIBLE);
        mActionBar.getActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getActionIcon().setImageDrawable(drawable);
    }

    protected void setActionTxt(CharSequence s) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(s);
    }

    protected void setActionTxt(int resId) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(resId);
    }

    protected void setActionTxt(int resId, int colorId) {
        mActionBar.getActionIcon().setVisibility(View.GONE);
        mActionBar.getActionTxt().setVisibility(View.VISIBLE);
        mActionBar.getActionTxt().setText(resId);
        // colorId is a color resource id that is resolved here, not a color value.
        mActionBar.getActionTxt().setTextColor(getResources().getColor(colorId));
    }

    protected void setBack(int resId) {
        // Showing a back image also hides the left text; setLeftActionText does the reverse.
        setBackEnable(true);
        mActionBar.getBack().setImageResource(resId);
        mActionBar.getLeftTxt().setVisibility(View.GONE);
    }

    protected void setBack(Drawable drawable) {
        setBackEnable(true);
        mActionBar.getBack().setImageDrawable(drawable);
        mActionBar.getLeftTxt().setVisibility(View.GONE);
    }

    protected void setBackButtonVisibility(boolean enable) {
        mActionBar.getBack().setVisibility(enable ? View.VISIBLE : View.GONE);
        // The margin view is shown exactly when the back button is hidden.
        mActionBar.getBaseAndTitleMarginView().setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    protected void setBackEnable(boolean enable) {
        mActionBar.getBack().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The first call, made by onCreate, installs the root. Later calls append into
        // mContentGroup, which must already be loaded by then.
        if (mParent == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied by the inflater.
            mParent = getLayoutInflater().inflate(layoutResID, null);
            super.setContentView(mParent);
        } else
            mContentGroup.addView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View parent) {
        if (mParent == null) {
            mParent = parent;
            super.setContentView(mParent);
        } else
            mContentGroup.addView(parent);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        // params go to the window on the root path and to addView on the container path.
        if (mParent == null) {
            mParent = view;
            super.setContentView(mParent, params);
        } else
            mContentGroup.addView(view, params);
    }

    protected void setCustomActionBar(View view) {
        // Any previous custom view is removed first, so the group holds only the latest one.
        mActionBar.getCustomGroup().removeAllViews();
        mActionBar.getCustomGroup().addView(view);
    }

    /**
     * 设置back按钮是否是关闭状态
     * 
     * @param mIsBackButtonBeCloseStatus
     */
    public void setIsBackButtonBeCloseStatus(boolean mIsBackButtonBeCloseStatus) {
        this.mIsBackButtonBeCloseStatus = mIsBackButtonBeCloseStatus;
    }

    protected void setLeftActionText(int resId) {
        setLeftActionText(getString(resId));
    }

    protected void setLeftActionText(String text) {
        // This shows the left text and hides the back button; setBack does the opposite.
        mActionBar.getLeftTxt().setVisibility(View.VISIBLE);
        mActionBar.getLeftTxt().setText(text);
        mActionBar.getBack().setVisibility(View.GONE);
    }

    protected void setSecondActionIcon(int resId) {
        // The second and third icons have no paired text. These setters only make them visible,
        // and nothing in this class hides them again.
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageResource(resId);
    }

    protected void setSecondActionIcon(Drawable drawable) {
        mActionBar.getSecondActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getSecondActionIcon().setImageDrawable(drawable);
    }

    protected void setThirdActionIcon(int resId) {
        mActionBar.getThirdActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getThirdActionIcon().setImageResource(resId);
    }

    protected void setThirdActionIcon(Drawable drawable) {
        mActionBar.getThirdActionIcon().setVisibility(View.VISIBLE);
        mActionBar.getThirdActionIcon().setImageDrawable(drawable);
    }

    @Override
    public void setTitle(int titleId) {
        // Sets both the activity title and the bar's title view. mActionBar is null until onCreate
        // builds it, so calling this earlier throws.
        super.setTitle(titleId);
        mActionBar.getTitle().setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mActionBar.getTitle().setText(title);
    }

    /**
     * Holds the bar's child views passed in by onCreateActionBar. Being non-static, it can only be
     * created with an enclosing activity instance.
     */
    public class ActionBar {
        private View mActionBar;
        private ViewGroup mCustomGroup;

        private ImageView mBack;
        private ImageView mActionIcon;
        private ImageView mSecondActionIcon;
        private ImageView mThirdActionIcon;
        private TextView mLeftTxt;
        private TextView mActionTxt;
        private TextView mTitle;
        private View mBaseAndTitleMarginView;
        private View mActionBarShadow;

        public ActionBar(View actionBar, ViewGroup actionBarCustom, ImageView back, TextView leftText,
                ImageView actionIcon, ImageView secondActionIcon, ImageView thirdActionIcon, TextView actionText,
                TextView title, View baseAndTitleMarginView, View actionBarShadow) {
            mActionBar = actionBar;
            mCustomGroup = actionBarCustom;
            mBack = back;
            mActionIcon = actionIcon;
            mSecondActionIcon = secondActionIcon;
            mThirdActionIcon = thirdActionIcon;
            mLeftTxt = leftText;
            mActionTxt = actionText;
            mTitle = title;
            mBaseAndTitleMarginView = baseAndTitleMarginView;
            mActionBarShadow = actionBarShadow;

            // All eleven references are checked, so a layout missing any of these children fails
            // here during onCreate.
            if (mActionBar == null || mCustomGroup == null || mBack == null || mLeftTxt == null || mActionTxt == null
                    || mActionIcon == null || mSecondActionIcon == null || mThirdActionIcon == null
                    || mBaseAndTitleMarginView == null || mActionBarShadow == null || mTitle == null) {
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

        public TextView getLeftTxt() {
            return mLeftTxt;
        }

        public ImageView getSecondActionIcon() {
            return mSecondActionIcon;
        }

        public ImageView getThirdActionIcon() {
            return mThirdActionIcon;
        }

        public TextView getTitle() {
            return mTitle;
        }

        /**
         * Unlike the constructor, this setter does not check for null.
         */
        public void setBaseAndTitleMarginView(View baseAndTitleMarginView) {
            mBaseAndTitleMarginView = baseAndTitleMarginView;
        }
    }
}
