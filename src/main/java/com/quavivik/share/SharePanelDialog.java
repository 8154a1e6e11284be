/*
 * Shows the share panel as a bottom-aligned dialog that spans the full screen width. A
 * SharePanelView fills the dialog; tapping cancel or any channel in it closes the dialog. A static
 * flag allows only one such dialog to be shown at a time across all instances.
 */
package com.quavivik.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.quavivik.share.model.ShareModel;

/**
 * 分享面板对话框
 * 
 */
public class SharePanelDialog extends Dialog {

    /**
     * Static, so it is shared by every instance. It is set after a successful show and cleared on
     * cancel, dismiss or detach from the window; show returns early while it is true.
     */
    private static boolean sIsShown = false;

    private SharePanelView mSharePanelView;

    // 大于0时作为面板高度
    private int mHeight;

    public SharePanelDialog(Activity context) {
        this(context, R.style.DialogPanel);
    }

    public SharePanelDialog(Activity context, ShareModel shareModel) {
        this(context);

        setShareModel(context, shareModel);
    }

    protected SharePanelDialog(Context context, int theme) {
        super(context, theme);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.share_panel_dialog);
        mSharePanelView = (SharePanelView) findViewById(R.id.share_panel_dialog);
        // Cancel and every channel tap in the panel call this listener, so each of them closes the
        // dialog.
        mSharePanelView.setOnCancelListener(new SharePanelView.OnCancelListener() {

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        sIsShown = false;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        sIsShown = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sIsShown = false;
    }

    /**
     * 在调用show前有效
     */
    public void setHeight(int height) {
        // show reads this only when it sets up the window; zero or a negative value keeps the
        // height given by the layout.
        mHeight = height;
    }

    public void setShareModel(Activity context, ShareModel shareModel) {
        mSharePanelView.setShareModel(context, shareModel);
    }

    public void setTitle(int textId) {
        super.setTitle(textId);
        mSharePanelView.setShareTitle(textId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mSharePanelView.setShareTitle(title);
    }

    @Override
    public void show() {
        // Skips everything, including the window setup, when another panel is already showing.
        if (!sIsShown) {
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.DialogPanelAnimation);

                WindowManager.LayoutParams display = getWindow().getAttributes();
                // Uses the full physical screen width from the system resources, not the size of
                // the owning activity.
                display.width = Resources.getSystem().getDisplayMetrics().widthPixels;
                if (mHeight > 0) {
                    display.height = mHeight;
                }
                window.setAttributes(display);
            }

            super.show();

            sIsShown = true;
        }
    }
}
