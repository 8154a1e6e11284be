/*
 * Shows a loading, error or no-data indicator over the single content child of this frame layout.
 * The constructor inflates a detached indicator view, loads its icons with defaults that styled
 * attributes can replace, and starts idle with the indicator hidden. onLayout attaches the
 * indicator as the second child on the first pass and marks the view as laid out.
 * updateRequestStatus then swaps icon, text and visibility per status, and for updates made before
 * layout it asks the indicator for a fresh layout on the next update. Clicks on the indicator
 * reach the listener only in the error state.
 */
package com.quavivik.imageselector.load;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.imageselector.R;

/**
 * 本类用于显示当前帧布局中的数据请求状态 加载中/错误/空数据
 */
public class DataRequestView extends FrameLayout {

    private static final String TAG = "DataRequestView";

    /**
     * Inflated without a parent, so it stays detached until onLayout adds it; every status change
     * acts on this view rather than on the frame itself.
     */
    private View mEmptyView;
    private ImageView mEmptyIcon;
    private TextView mEmptyTips;
    private Drawable mNoDataTipsDrawable;
    /**
     * Started only in STATUS_LOADING and stopped by every other state.
     */
    private AnimationDrawable mAniTipsDrawable;
    private Drawable mErrorTipsDrawable;

    //监听父布局是否构建完毕
    private boolean mIsViewCreated = false;
    //是否在父布局构建完毕前便对LoadingView进行更新
    private boolean mIsEmptyViewUpdateBeforeLayout = false;

    private LoadingStatus mRequestStatus = LoadingStatus.STATUS_IDLE;

    //无数据显示内容
    private String mNoDataTipsText;

    private OnLoadingViewClickListener mOnEmptyViewClickListener;

    /**
     * {@inheritDoc}
     */
    public DataRequestView(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public DataRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context  上下文参数
     * @param attrs    属性集合
     * @param defStyle 默认样式
     */
    public DataRequestView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A null root means the layout's own root layout attributes are not applied; when onLayout
        // adds it without params it takes the frame's default layout params.
        mEmptyView = LayoutInflater.from(context).inflate(R.layout.image_selector_data_request_empty_layout, null, false);
        mEmptyIcon = ((ImageView) mEmptyView.findViewById(R.id.empty_icon));
        mEmptyTips = ((TextView) mEmptyView.findViewById(R.id.empty_tips));
        mEmptyView.setVisibility(View.GONE);

        mNoDataTipsDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);
        // The cast requires the loading resource to be an AnimationDrawable; any other drawable
        // type throws ClassCastException here.
        mAniTipsDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.image_selector_loading_color_android);
        mErrorTipsDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);

        // Only attributes actually set appear in the index loop, so unset ones keep the defaults
        // loaded above; getResourceId falls back to the same defaults when a value is not a
        // resource reference.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ImageSelectorDataRequestView, defStyle, 0);
        if (arr != null) {
            int count = arr.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = arr.getIndex(i);
                if (R.styleable.ImageSelectorDataRequestView_imageSelectorNoDataTipsDrawable == attr) {
                    mNoDataTipsDrawable = context.getResources().getDrawable(arr.getResourceId(attr, R.drawable.image_selector_pic_default_no_data));
                } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorNoDataTipsText == attr) {
                    setNoDataTipsText(arr.getString(attr));
                } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorAniTipsDrawable == attr) {
                    mAniTipsDrawable = (AnimationDrawable) context.getResources().getDrawable(arr.getResourceId(attr, R.drawable.image_selector_loading_color_android));
                } else if (R.styleable.ImageSelectorDataRequestView_imageSelectorErrorTipsDrawable == attr) {
                    mErrorTipsDrawable = context.getResources().getDrawable(arr.getResourceId(attr, R.drawable.image_selector_pic_default_no_data));
                }
            }
            arr.recycle();

            // Runs before any layout, so besides hiding the indicator it sets the deferred-update
            // flag.
            updateRequestStatus(LoadingStatus.STATUS_IDLE);
            mEmptyView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting a listener makes the indicator clickable in every state, but it
                    // forwards only in STATUS_ERROR and only once a listener has been set.
                    if (mRequestStatus == LoadingStatus.STATUS_ERROR && mOnEmptyViewClickListener != null) {
                        mOnEmptyViewClickListener.onLoadingViewClicked(mRequestStatus);
                    }
                }

            });
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, updates again count as made before layout until onLayout runs.
        mIsViewCreated = false;
    }

    /**
     * {@inheritDoc}
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // At most one content child plus the indicator is allowed; a third child fails on layout.
        if (getChildCount() > 2) {
            throw new RuntimeException("has more than 2 Children");
        }

        // With zero or one child the empty view is added once, unless it is already attached.
        // Later passes skip this.
        if (getChildCount() <= 1 && mEmptyView.getParent() == null) { //尚未添加空view时将其加入布局
            addView(this.mEmptyView);
        }
        mIsViewCreated = true;
    }

    /**
     * 设置无数据显示区域文字信息，默认无数据
     * 
     * @param text 提示文字
     */
    public void setNoDataTipsText(String text) {
        this.mNoDataTipsText = text;
    }

    /**
     * 设置loadingview点击事件
     * 
     * @param mOnEmptyViewClickListener 点击回调接口
     */
    public void setOnLoadingViewClickListener(OnLoadingViewClickListener mOnEmptyViewClickListener) {
        this.mOnEmptyViewClickListener = mOnEmptyViewClickListener;
    }

    /**
     * 设置背景颜色
     * 
     * @param color 颜色值
     */
    public void setRequestBackgroundColor(int color) {
        mEmptyView.setBackgroundColor(color);
    }

    /**
     * 设置背景图片
     * 
     * @param resid 资源id
     */
    public void setRequestBackgroundResource(int resid) {
        mEmptyView.setBackgroundResource(resid);
    }

    /**
     * 设置请求状态
     * @param status 请求状态
     */
    public void updateRequestStatus(LoadingStatus status) {
        // A null text makes each visible state fall back to its default string.
        updateRequestStatus(status, null);
    }

    /**
     * 更新空view状态
     *
     * @param status 状态值
     * @param text 显示的字符串，如没有请传入null
     */
    public void updateRequestStatus(LoadingStatus status, CharSequence text) {
        // 更新空view
        mRequestStatus = status;
        switch (status) {
            case STATUS_ERROR:
                mEmptyView.setVisibility(View.VISIBLE);
                if (mAniTipsDrawable.isRunning()) {
                    mAniTipsDrawable.stop();
                }
                mEmptyIcon.setImageDrawable(mErrorTipsDrawable);
                mEmptyTips.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.image_selector_tips_request_error) : text);
                break;
            case STATUS_LOADING:
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyTips.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.image_selector_tips_request_loading_data) : text);
                mEmptyIcon.setImageDrawable(mAniTipsDrawable);
                mAniTipsDrawable.start();
                break;
            case STATUS_NO_DATA:
                mEmptyView.setVisibility(View.VISIBLE);
                mAniTipsDrawable.stop();
                mEmptyIcon.setImageDrawable(mNoDataTipsDrawable);
                // Text falls back in two steps: for example, null text with mNoDataTipsText "none
                // yet" shows "none yet", and if both are empty the string resource is shown.
                String noDataView = TextUtils.isEmpty(text) ? mNoDataTipsText : text.toString();
                mEmptyTips.setText(TextUtils.isEmpty(noDataView) ? getContext().getString(R.string.image_selector_tips_request_no_data) : noDataView);
                break;
            // STATUS_IDLE and any status not listed hide the indicator and stop the animation.
            default:
                mAniTipsDrawable.stop();
                mEmptyView.setVisibility(View.GONE);
                break;
        }

        // Example: the constructor's update runs before layout and sets the flag; the first update
        // after onLayout sees the flag with mIsViewCreated true, calls requestLayout on the
        // indicator and clears it.
        if (mIsEmptyViewUpdateBeforeLayout && mIsViewCreated) {
            mEmptyView.requestLayout();
            mIsEmptyViewUpdateBeforeLayout = false;
        }

        // Recomputed on every call, so the flag is set exactly when the latest update came before
        // layout.
        mIsEmptyViewUpdateBeforeLayout = !mIsViewCreated;
    }

}
