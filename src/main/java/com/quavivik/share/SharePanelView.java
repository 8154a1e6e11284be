/*
 * Builds the share panel: an optional title, five channel buttons, a cancel view and a slot for an
 * extra view. The constructor inflates the layout, binds an icon and label to each channel button,
 * and wires each button to the matching ShareManager method. Those clicks use the activity and
 * model given to setShareModel, so that method must be called before a button is tapped. After any
 * channel tap, and on cancel, the panel calls its OnCancelListener, which lets the host close it.
 * The title stays hidden until setShareTitle gets a non-empty value.
 */
package com.quavivik.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavivik.share.model.ShareModel;

/**
 * 分享面板布局
 * 
 */
public class SharePanelView extends LinearLayout {

    /**
     * Binds one channel button: its parent view must contain an item_icon ImageView and an
     * item_title TextView, which are filled from the given drawable and string resources.
     */
    private class ShareItem {
        View parent;
        ImageView icon;
        TextView title;

        public ShareItem(View parent, int drawResId, int txtResId) {
            this.parent = parent;
            icon = (ImageView) parent.findViewById(R.id.item_icon);
            title = (TextView) parent.findViewById(R.id.item_title);

            icon.setImageResource(drawResId);
            title.setText(txtResId);
        }
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private Activity mActivity;
    private ShareModel mShareModel;

    private OnCancelListener mOnCancelListener;

    private TextView mShareTitle;
    private View mCancelView;
    private ViewGroup mExtraView;

    private ShareItem mShareWXFriendItem;
    private ShareItem mShareWXCircleItem;
    private ShareItem mShareSinaItem;
    private ShareItem mShareQQFriendItem;
    private ShareItem mShareQQZoneItem;

    public SharePanelView(Context context) {
        this(context, null);
    }

    public SharePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the panel layout into this view itself, so every later findViewById looks
        // inside that layout.
        LayoutInflater.from(context).inflate(R.layout.share_panel_view, this, true);

        mShareTitle = (TextView) findViewById(R.id.share_title);
        // Hidden by default; only setShareTitle makes it visible.
        mShareTitle.setVisibility(View.GONE);
        mCancelView = findViewById(R.id.cancel_view);

        mCancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        mShareWXFriendItem = new ShareItem(findViewById(R.id.item_wx_friend), R.drawable.xml_hjs_btn_weixin_friend, R.string.hjs_weixin_friend);
        mShareWXCircleItem = new ShareItem(findViewById(R.id.item_wx_circle), R.drawable.xml_hjs_btn_weixin_timeline, R.string.hjs_weixin_timeline);
        mShareSinaItem = new ShareItem(findViewById(R.id.item_sina_weibo), R.drawable.xml_hjs_btn_weibo_sina, R.string.hjs_weibo_sina);
        mShareQQFriendItem = new ShareItem(findViewById(R.id.item_qq_friend), R.drawable.xml_hjs_btn_qq_friend, R.string.hjs_qq_frient);
        mShareQQZoneItem = new ShareItem(findViewById(R.id.item_qq_zone), R.drawable.xml_hjs_btn_qq_zone, R.string.hjs_qq_zone);

        mExtraView = (ViewGroup) findViewById(R.id.item_extra_view);

        // Each channel click starts the share first and then asks the host to close the panel.
        // ShareManager.instance gets mActivity, so if this is the first call in the process, that
        // activity becomes the context the manager is built with.
        mShareWXFriendItem.parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // mActivity and mShareModel are whatever setShareModel last stored, read at click
                // time.
                ShareManager.instance(mActivity).shareToWXFriends(mActivity, mShareModel);

                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        mShareWXCircleItem.parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareManager.instance(mActivity).shareToWXCircle(mActivity, mShareModel);

                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        mShareSinaItem.parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareManager.instance(mActivity).shareToSinaWeibo(mActivity, mShareModel);

                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        mShareQQFriendItem.parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareManager.instance(mActivity).shareToQQ(mActivity, mShareModel);

                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        mShareQQZoneItem.parent.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareManager.instance(mActivity).shareToQZone(mActivity, mShareModel);

                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        // The same check as in ShareManager, so the panel can be used before the manager has ever
        // been created.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getContext());
            ImageLoader.getInstance().init(config);
        }
    }

    public void setCancelVisible(boolean visible) {
        mCancelView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call adds one more child, while the click listener on the container is replaced, so
     * only the last listener passed is used.
     */
    public void setExtraView(View extraView, OnClickListener listener) {
        mExtraView.addView(extraView);
        mExtraView.setOnClickListener(listener);
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
    }

    /**
     * Only stores the two values; nothing is refreshed until a channel is tapped.
     */
    public void setShareModel(Activity context, ShareModel shareModel) {
        mActivity = context;
        mShareModel = shareModel;
    }

    public void setShareTitle(int textId) {
        // A resource id of zero or less hides the title and leaves the old text in place; a
        // positive id shows the title and sets its text.
        mShareTitle.setVisibility(textId > 0 ? View.VISIBLE : View.GONE);
        if (textId > 0) {
            mShareTitle.setText(textId);
        }
    }

    public void setShareTitle(CharSequence title) {
        // Null or empty text hides the title, but the text is still set either way.
        mShareTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mShareTitle.setText(title);
    }
}
