/*
 * Shows a loading, error or no-data indicator as the whole of this linear layout rather than as an
 * overlay. The constructor inflates the indicator layout straight into itself, loads default icons
 * that styled attributes can replace, and starts idle, which hides the view. updateStatus then
 * sets the icon, the text and the layout's own visibility for each status and starts or stops the
 * loading animation. Clicks on the layout reach the listener only in the error state.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.imageselector.R;

/**
 * 本类用于显示数据请求状态 加载中/错误/空数据
 */
public class LoadingView extends LinearLayout {

    private ImageView mEmptyIcon;
    private TextView mEmptyTips;
    private Drawable mNoDataTipsDrawable;
    /**
     * Started only in STATUS_LOADING and stopped by every other state.
     */
    private AnimationDrawable mAniTipsDrawable;
    private Drawable mErrorTipsDrawable;

    /**
     * Last status set; the click listener reads it.
     */
    private LoadingStatus mRequestStatus = LoadingStatus.STATUS_IDLE;

    //无数据显示内容
    private String mNoDataTipsText;

    private OnLoadingViewClickListener mOnEmptyViewClickListener;

    /**
     * {@inheritDoc}
     */
    public LoadingView(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context  上下文参数
     * @param attrs    属性集合
     * @param defStyle 默认样式
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // attachToRoot is true, so the inflated children become children of this layout and the
        // returned view is this layout itself; the lookups below therefore search its own
        // children.
        View view = LayoutInflater.from(context).inflate(R.layout.image_selector_data_loading_view, this, true);
        mEmptyIcon = (ImageView) view.findViewById(R.id.loading_icon);
        mEmptyTips = (TextView) view.findViewById(R.id.loading_tips);
        mNoDataTipsDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);
        // The cast requires the loading resource to be an AnimationDrawable, otherwise
        // ClassCastException is thrown.
        mAniTipsDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.image_selector_loading_color_android);
        mErrorTipsDrawable = context.getResources().getDrawable(R.drawable.image_selector_pic_default_no_data);

        // Reads the same styleable as DataRequestView; only attributes that are set are visited,
        // so the rest keep the defaults above.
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

            // Starts hidden, since the idle state sets the layout itself to GONE.
            updateStatus(LoadingStatus.STATUS_IDLE);
            // Set on the layout itself, so the whole indicator area is the click target; clicks in
            // other states are ignored.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mRequestStatus == LoadingStatus.STATUS_ERROR && mOnEmptyViewClickListener != null) {
                        mOnEmptyViewClickListener.onLoadingViewClicked(mRequestStatus);
                    }
                }

            });
        }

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
        // Applies to the whole layout, since the indicator is this view.
        setBackgroundColor(color);
    }

    /**
     * 设置背景图片
     * 
     * @param resid 资源id
     */
    public void setRequestBackgroundResource(int resid) {
        setBackgroundResource(resid);
    }

    /**
     * 设置请求状态
     * @param status 请求状态
     */
    public void updateStatus(LoadingStatus status) {
        // Null text selects the default string of each visible state.
        updateStatus(status, null);
    }

    /**
     * 更新空view状态
     *
     * @param status 状态值
     * @param text 显示的字符串，如没有请传入null
     */
    public void updateStatus(LoadingStatus status, CharSequence text) {
        // 更新空view
        mRequestStatus = status;
        switch (status) {
            case STATUS_ERROR:
                setVisibility(View.VISIBLE);
                mAniTipsDrawable.stop();
                mEmptyIcon.setImageDrawable(mErrorTipsDrawable);
                mEmptyTips.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.image_selector_tips_request_error) : text);
                break;
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                mEmptyTips.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.image_selector_tips_request_loading_data) : text);
                mEmptyIcon.setImageDrawable(mAniTipsDrawable);
                mAniTipsDrawable.start();
                break;
            case STATUS_NO_DATA:
                setVisibility(View.VISIBLE);
                mAniTipsDrawable.stop();
                mEmptyIcon.setImageDrawable(mNoDataTipsDrawable);
                // Text wins over mNoDataTipsText, which wins over the string resource; for
                // example, empty text with a null mNoDataTipsText shows the resource string.
                String noDataView = TextUtils.isEmpty(text) ? mNoDataTipsText : text.toString();
                mEmptyTips.setText(TextUtils.isEmpty(noDataView) ? getContext().getString(R.string.image_selector_tips_request_no_data) : noDataView);
                break;
            // STATUS_IDLE and any other status hide the whole layout and stop the animation, so
            // the indicator takes no space.
            default:
                mAniTipsDrawable.stop();
                setVisibility(View.GONE);
                break;
        }
    }

}
