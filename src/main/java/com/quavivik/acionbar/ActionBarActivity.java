/*
 * Concrete action-bar activity that supplies a fixed layout and finds the bar's children by their
 * ids in it. The bar height comes from setActionBarHeightByDP, defaults to 48 dp, and is applied
 * when onCreateActionBar runs inside the base onCreate.
 */
package com.quavivik.acionbar;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.common.util.DisplayUtils;

public class ActionBarActivity extends AbsActionBarActivity {
    private int mActionBarHeight;

    private void hideNavigation() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public int getActionBarHeight() {
        // A stored 0 means unset and gives 48 dp; the dp value is converted to pixels through
        // DisplayUtils.dp2px.
        return DisplayUtils.dp2px(mActionBarHeight == 0 ? 48.0F : mActionBarHeight);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base setup and overrides its defaults: the action text and left text
        // become GONE and the action icon INVISIBLE.
        getHJActionBar().getActionTxt().setVisibility(View.GONE);
        getHJActionBar().getLeftTxt().setVisibility(View.GONE);
        getHJActionBar().getActionIcon().setVisibility(View.INVISIBLE);
    }

    @Override
    protected AbsActionBarActivity.ActionBar onCreateActionBar() {
        View actionBar = findViewById(R.id.base_action_bar);
        // The height is set in pixels here, once, during the base onCreate.
        actionBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getActionBarHeight()));

        return new ActionBar(actionBar, (ViewGroup) findViewById(R.id.base_action_bar_custom),
                (ImageView) findViewById(R.id.base_action_bar_back_icon),
                (TextView) findViewById(R.id.base_action_bar_action_back_txt),
                (ImageView) findViewById(R.id.base_action_bar_action_icon),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_2),
                (ImageView) findViewById(R.id.base_action_bar_action_icon_3),
                (TextView) findViewById(R.id.base_action_bar_action_txt),
                (TextView) findViewById(R.id.base_action_bar_title),
                findViewById(R.id.base_back_and_title_margin_view), findViewById(R.id.action_bar_shadow));
    }

    @Override
    protected ViewGroup onLoadContentGroup() {
        return (ViewGroup) findViewById(R.id.base_content);
    }

    @Override
    protected int onLoadLayoutId() {
        return R.layout.action_bar_activity_layout;
    }

    /**
     * Must be called before onCreate reaches onCreateActionBar for the bar's height to change.
     */
    public void setActionBarHeightByDP(int actionBarHeight) {
        mActionBarHeight = actionBarHeight;
    }

    @Override
    protected void setActionIcon(int resId) {
        super.setActionIcon(resId);
        // Makes the text GONE instead of the base class's INVISIBLE, so it no longer reserves
        // space next to the icon.
        getHJActionBar().getActionTxt().setVisibility(View.GONE);
    }

    protected void setSuperContentView(int resId) {
        // Adds the inflated view to super_base_content, outside the content group that
        // setContentView fills.
        ViewGroup superBase = ((ViewGroup) findViewById(R.id.super_base_content));
        superBase.addView(getLayoutInflater().inflate(resId, null));
    }
}
