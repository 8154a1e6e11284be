/*
 * A RelativeLayout that loads and shows one splash ad for a DSP id and counts down until it asks
 * the host to dismiss it. Call setDSPSplashOptions before init, because initView reads the options
 * while wiring up the inflated views. init inflates the layout, requests a prefetch of the next
 * splash data, and then asks for the current template with a 2000 ms fallback timer running. Only
 * a response that arrives inside that window, and whose image is already cached, or a valid local
 * cache after a failure, is passed to configImageView. That method shows the image, restarts the
 * shared CountDownTimer for the ad's own duration and records a show event. Timer expiry and the
 * skip button both end in dismissSplash, which only notifies the listener; clicks and skips are
 * also logged through DSPJournalCapture.
 */
package com.quavivik.dsp.views.splash;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.quavivik.common.util.LogUtils;
import com.quavivik.dsp.DSPCommonData;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.DSPAPI;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.DSPResolution;
import com.quavivik.dsp.journal.models.DSPSize;
import com.quavivik.dsp.templates.utils.TemplatesUtils;
import com.quavivik.dsp.utils.DSPUtils;
import com.quavivik.dsp.utils.PreferencesUtil;
import com.quavivik.restvolley.image.ImageLoaderCompat;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * DSP开屏广告View控件
 */
public class DSPSplashView extends RelativeLayout implements View.OnClickListener {

    /**
     * 当前操作View的监听器
     */
    public interface SplashViewListener {
        /**
         * 当开屏被点击时回调接口
         */
        void onClick(DSPEntity.DataBean dspEntity);

        /**
         * 当开屏页加载失败时回调接口
         */
        void onLoadFail();

        /**
         * 当开屏页加载成功时回调接口
         */
        void onLoadSuccess();

        /**
         * 当开屏页销毁时会回调此接口
         */
        void onDismiss();
    }

    /**
     * 日志TAG
     */
    private static final String TAG = DSPSplashView.class.getSimpleName();
    /**
     * Button Skip
     */
    private Button mBtnSkip;

    /**
     * Set by the template success callback, even when the response is then rejected as having no
     * image, and by the local cache. onClick reads it after a tap on the splash layout.
     */
    private DSPEntity mCurrentData;

    /**
     * 当前数据的剩余播放时间
     */
    private long mRemainingTime = 0L;
    /**
     * 默认的整个DSPView的背景 色
     */
    private int mDefaultSplashColor = 0;
    /**
     * 默认显示的上屏图ID
     */
    private int mDefaultSplashViewResId = -1;
    /**
     * 默认的Button 的背景色
     */
    private int mDefaultBtnSkipBgColor;
    /**
     * 默认的TextView的背景颜色
     */
    private int mDefaultTvTimerBgColor;
    /**
     * 默认的TextView上的文字颜色
     */
    private int mDefaultTvTimerTextColor;
    /**
     * 默认的Button的文字颜色
     */
    private int mDefaultBtnSkipTextColor;

    /**
     * Null until configImageView shows an image. The skip and click journal calls pass it as it
     * stands, so a skip before display sends null.
     */
    private DSPJournalInfo mDspJournalEventInfo;
    /**
     * 配置项集合类
     */
    private DSPSplashOptions mDSPSplashOptions = new DSPSplashOptions();
    /**
     * 跳过按钮的文字
     */
    private String mSkipText;
    /**
     * 控制整个SplashView外边框的Layout
     */
    private RelativeLayout mSplashLayout;
    /**
     * 控制整个LogoLayout的Layout,可被外部修改
     */
    private RelativeLayout mLogoLayout;
    /**
     * 显示广告展示图片的imageView
     */
    private ImageView mIvSplash;
    /**
     * 广告业务计时器
     */
    private CountDownTimer mCountDownTimer;
    /**
     * 屏幕分辨率
     */
    private DSPResolution mScreenSize;
    /**
     * 请求发起的时间
     */
    private long mRequestTime;

    /**
     * Timer是否已暂停
     */
    private boolean isTimerPaused;

    public DSPSplashView(Context context) {
        this(context, null);
    }

    /**
     * mSkipText and mScreenSize are read here, at construction, so later resource or resolution
     * changes do not affect this view. Styled attributes are read only when the view is inflated
     * from XML.
     */
    public DSPSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSkipText = getResources().getString(R.string.btn_skip);
        mScreenSize = DSPCommonData.getResolution();
        if (attrs != null) {
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.SplashAttrs);
            // -1 stands for "no default image". getColor falls back to 0 or -1 when an attribute
            // is missing.
            mDefaultSplashViewResId = t.getResourceId(R.styleable.SplashAttrs_splash_default, -1);
            mDefaultSplashColor = t.getColor(R.styleable.SplashAttrs_splash_default_bg_color, 0);
            mDefaultTvTimerTextColor =
                    t.getColor(R.styleable.SplashAttrs_splash_default_bg_color, -1);
            mDefaultTvTimerBgColor =
                    t.getColor(R.styleable.SplashAttrs_splash_default_bg_color, -1);
            mDefaultBtnSkipBgColor =
                    t.getColor(R.styleable.SplashAttrs_splash_default_btn_solid_color, -1);
            mDefaultBtnSkipTextColor =
                    t.getColor(R.styleable.SplashAttrs_splash_default_btn_text_color, -1);
            t.recycle();
        }
    }

    /**
     * 调用DSPSDK的API用来缓存更新下一次加载的开屏数据
     */
    private void cacheNewSplashData(String dspID) {
        // The callback is null, so the result is not handled here. The call only triggers the
        // fetch for a later launch.
        DSPAPI.getDSPSplashData(getContext(), dspID, null);
    }

    /**
     * 在得到数据后根据不同的CType来自适应图片的scaleType
     *
     * @param data dataBean
     */
    private void configImageView(final DSPEntity.DataBean data) {
        // Uses the first image URL of data without checking it; both callers reach here with data
        // whose first image and URL they have checked or taken from the local cache. A load error
        // calls dismissSplash. A success with a bitmap runs the whole display sequence below.
        RestVolleyImageLoader.instance(getContext()).loadImage(
                data.getImgList().get(0).getUrl(), new ImageLoaderCompat.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissSplash();
                    }

                    @Override
                    public void onResponse(ImageLoaderCompat.ImageContainer response,
                                           boolean isImmediate) {
                        // A null bitmap shows nothing and starts no timer here. Load errors
                        // dismiss the splash.
                        if (response.getBitmap() != null) {
                            // When the option is off, the button keeps whatever visibility the
                            // layout gives it.
                            if (mDSPSplashOptions.isSkipButtonShow()) {
                                mBtnSkip.setVisibility(View.VISIBLE);
                            }

                            RelativeLayout.LayoutParams imageLayoutParams =
                                    new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.MATCH_PARENT);

                            // CType 2 fills the view with a crop and no margin. CType 1 fits the
                            // image inside and leaves 128dp at the bottom only while the logo
                            // layout is visible, so the image does not sit under the logo. Any
                            // other CType keeps full-size params with the current scale type.
                            if (data.getCType() == 2) {
                                mIvSplash.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageLayoutParams.bottomMargin = 0;
                            } else if (data.getCType() == 1) {
                                mIvSplash.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                if (mLogoLayout.getVisibility() == VISIBLE) {
                                    imageLayoutParams.bottomMargin = (int) getResources()
                                            .getDimension(R.dimen.dimen_128dp);
                                } else {
                                    imageLayoutParams.bottomMargin = 0;
                                }

                            }
                            mIvSplash.setLayoutParams(imageLayoutParams);

                            String colorString = data.getColor();
                            // If the color string cannot be parsed, the exception is swallowed and
                            // the layout keeps its previous background.
                            try {
                                mSplashLayout.setBackgroundDrawable(new ColorDrawable(
                                        TemplatesUtils.parseColor(colorString)));
                            } catch (Exception e) {

                            }
                            // The layout starts reaching onClick only here, after an image has
                            // been shown. Before that, mCurrentData may not describe anything
                            // visible.
                            mSplashLayout.setOnClickListener(DSPSplashView.this);
                            ObjectAnimator oa =
                                    ObjectAnimator.ofInt(mIvSplash, "alpha", 255, 0).setDuration(800);
                            oa.start();

                            mIvSplash.setImageBitmap(response.getBitmap());

                            ObjectAnimator oa2 =
                                    ObjectAnimator.ofInt(mIvSplash, "alpha", 0, 255).setDuration(800);
                            oa2.start();

                            // getTime is in seconds. For example, 5 becomes a 5000 ms countdown,
                            // and the button reads "skip 5" until the first tick replaces it with
                            // the truncated remaining seconds.
                            int timerCount = data.getTime();
                            startTimer((timerCount * 1000),
                                    mDSPSplashOptions.getTimerIntervalCount());
                            mBtnSkip.setText(mSkipText + ' ' + timerCount);

                            // The request id comes from the preference stored under "request" plus
                            // the sid, with "" when it is absent.
                            DSPJournalInfo.Builder builder =
                                    new DSPJournalInfo.Builder(getContext(),
                                            data.getSid(),
                                            PreferencesUtil.getString(
                                                    "request" + data.getSid(), ""),
                                            false,
                                            data.getAType());

                            // Only the first ad-info entry feeds the campaign, cost, strategy,
                            // creative and size fields. If the list is empty, those fields stay
                            // unset.
                            if (data.getAdInfoList().size() > 0
                                    && data.getAdInfoList().get(0) != null) {
                                builder.setCAID(data.getAdInfoList().get(0).getActivityId())
                                        .setCost(data.getAdInfoList().get(0).getCost())
                                        .setSTID(data.getAdInfoList().get(0).getStrategyId())
                                        .setCID(data.getAdInfoList().get(0).getCreativeId())
                                        .setStrategyType(data.getAdInfoList().get(0).getStrategyType())
                                        .setSize(new DSPSize(
                                                mScreenSize.getWidth(), mScreenSize.getHeight()));

                            }
                            if (data.getImgList() != null
                                    && data.getImgList().size() > 0
                                    && data.getImgList().get(0) != null) {
                                builder.setResourceId(data.getImgList().get(0)
                                        .getResourceID());
                            }
                            mDspJournalEventInfo = builder.build();
                            // Records one show event per displayed image, after the countdown has
                            // started.
                            DSPJournalCapture.instance().onShowEvent(getContext(), mDspJournalEventInfo);
                        }
                    }
                });
    }

    /**
     * 视图初始化
     */
    private void initView() {
        // 仅整个SplashView的Layout用来在运行时装载View
        View view =
                LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_splash_view, this);
        // Inflating into this view with attachToRoot makes view the DSPSplashView itself, so these
        // lookups search its new children. This also overwrites any layout passed to setLogoLayout
        // earlier.
        mSplashLayout = (RelativeLayout) view.findViewById(R.id.rl_splash_layout);
        mLogoLayout = (RelativeLayout) view.findViewById(R.id.rl_splash_logo_layout);

        mIvSplash = (ImageView) view.findViewById(R.id.iv_splash_image);
        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_splash_logo);
        mBtnSkip = (Button) view.findViewById(R.id.btn_splash_skip);

        // 根据用户的配置对相应的控件进行设置
        mBtnSkip.setOnClickListener(this);
        // -1 is the "none" sentinel; any other value is drawn as a placeholder until the ad image
        // replaces it.
        if (mDSPSplashOptions.getDefaultSplashViewResId() != -1) {
            mIvSplash.setImageResource(mDSPSplashOptions.getDefaultSplashViewResId());
            mIvSplash.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // With the cover option off (false by default), the logo area is removed from layout,
        // which also drops the CType 1 bottom margin.
        if (!mDSPSplashOptions.isCoverShow()) {
            mLogoLayout.setVisibility(GONE);
        }
        // 0 means no logo was configured, so the layout's own logo stays.
        if (mDSPSplashOptions.getLogoResID() != 0) {
            ivLogo.setImageResource(mDSPSplashOptions.getLogoResID());
        }

        if (mDSPSplashOptions.getDefaultBtnSkipTextColor() != -1) {
            mBtnSkip.setTextColor(mDSPSplashOptions.getDefaultBtnSkipTextColor());
        }
    }

    /**
     * 调用API来获取开屏数据
     */
    private void initViewData(final String dspID) {
        // mRequestTime is the start of the 2000 ms window that both callbacks measure against.
        mRequestTime = System.currentTimeMillis();
        // The fallback timer dismisses the splash after 2 seconds unless a callback cancels it
        // because data is ready to show.
        startTimer(2000, 1000);
        DSPAPI.getTemplateData(getContext(), dspID, mScreenSize.toString(),
                new RestVolleyCallback<DSPEntity>() {
                    @Override
                    public void onFail(int statusCode,
                                       DSPEntity entity,
                                       Map<String, String> headers,
                                       boolean fromCache,
                                       long timeElapsed,
                                       String errorMsg) {
                        Log.d("xys", "请求失败");
                        // If no cached data exists, the 2000 ms timer keeps running and dismisses
                        // the splash.
                        if (mDSPSplashOptions.getSplashViewListener() != null) {
                            mDSPSplashOptions.getSplashViewListener().onLoadFail();
                        }
                        // The local cache is tried only while the window is still open. After 2000
                        // ms the fallback timer has already decided.
                        if (System.currentTimeMillis() - mRequestTime < 2000) {
                            loadValidLocalCacheImage(dspID);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode,
                                          DSPEntity json,
                                          Map<String, String> headers,
                                          boolean fromCache,
                                          long timeElapsed,
                                          String errorMsg) {
                        Log.d("xys", "请求成功");
                        // For example, a response 700 ms after the request gives timeForWait =
                        // 2000 - 700 = 1300 ms.
                        long timeThreshold = 2000;

                        // 计算距离2000ms的剩余等待时间
                        long timeForWait = timeThreshold - (System.currentTimeMillis() - mRequestTime);

                        if (timeForWait > 0) {
                            Log.d("xys", "请求成功 未超时：" + timeElapsed);
                            // 为避免数据到达时还有任务存在Handler队列中而出现bug，事先取消timer
                            cancelTimer();
                            // Stored before validation, so a rejected response still replaces the
                            // previous data.
                            mCurrentData = json;
                            if (json == null
                                    || json.getData() == null
                                    || json.getData().getImgList() == null
                                    || json.getData().getImgList().size() == 0
                                    || json.getData().getImgList().get(0) == null
                                    || json.getData().getImgList().get(0).getUrl() == null) {
                                if (mDSPSplashOptions.getSplashViewListener() != null) {
                                    mDSPSplashOptions.getSplashViewListener().onLoadFail();
                                }
                                // The timer was cancelled just above, so on this path no dismiss
                                // comes from here; the listener's onLoadFail is the only signal.
                                return;
                            } else {
                                DSPEntity.DataBean dataBean = json.getData();

                                String imageUrl = dataBean.getImgList().get(0).getUrl();
                                Log.d("xys", "请求URL " + imageUrl);
                                Log.d("xys", "CType " + dataBean.getCType());
                                boolean isCached = RestVolleyImageLoader
                                        .instance(getContext()).isCached(imageUrl);
                                // Only an image already in the loader's cache is shown, so display
                                // does not wait on a download. Otherwise the fallback timer
                                // restarts with the remaining wait, 1300 ms in the example, so the
                                // dismiss still lands about 2000 ms after the request.
                                if (isCached) {
                                    Log.d("xys", "请求成功 未超时 缓存存在");
                                    if (mDSPSplashOptions.getSplashViewListener() != null) {
                                        mDSPSplashOptions.getSplashViewListener().onLoadSuccess();
                                    }
                                    configImageView(dataBean);
                                } else {
                                    Log.d("xys", "请求成功 未超时 缓存不存在");
                                    if (mDSPSplashOptions.getSplashViewListener() != null) {
                                        mDSPSplashOptions.getSplashViewListener().onLoadFail();
                                    }
                                    startTimer(timeForWait, mDSPSplashOptions.getTimerIntervalCount());
                                }

                            }
                        } else {
                            // The fallback timer has run out by the time this branch runs, so
                            // nothing is shown and the listener only gets onLoadFail.
                            Log.d("xys", "请求成功 超时");
                            if (mDSPSplashOptions.getSplashViewListener() != null) {
                                mDSPSplashOptions.getSplashViewListener().onLoadFail();
                            }
                        }
                    }
                });
    }

    /**
     * 加载本地未过期的缓存开屏数据
     */
    private void loadValidLocalCacheImage(String dspID) {
        // A null result means there is no valid cache, and the fallback timer keeps running.
        // Otherwise the timer is cancelled first so it cannot dismiss the image that
        // configImageView is about to show.
        DSPEntity json = DSPUtils.getValidLocalCachedData(getContext(), dspID);
        if (json != null) {
            DSPEntity.DataBean dataBean = json.getData();
            mCurrentData = json;
            cancelTimer();
            configImageView(dataBean);
        }
    }

    /**
     * 启动倒计时，结束且未暂停时关闭开屏
     */
    private void startTimer(final long millisInFuture, final long countDownInterval) {
        // Replaces the shared reference without cancelling the old timer; onSuccess,
        // loadValidLocalCacheImage and pauseTimer cancel it beforehand.
        mCountDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Saved on every tick so restartTimer can resume from the last value.
                mRemainingTime = millisUntilFinished;
                // Integer division truncates, so 4999 ms shows as "skip 4".
                mBtnSkip.setText(mSkipText + ' ' + (int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // While paused, expiry does not dismiss.
                if (!isTimerPaused) {
                    dismissSplash();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * 终止计时器的时间处理
     */
    public void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 通知消失的接口
     */
    public void dismissSplash() {
        // Only notifies the listener. It does not stop the timer or remove this view, so the host
        // must act on onDismiss.
        if (mDSPSplashOptions.getSplashViewListener() != null) {
            mDSPSplashOptions.getSplashViewListener().onDismiss();
        }
    }

    /**
     * 提供给外部自定义处理Logo的接口
     */
    public RelativeLayout getLogoLayout() {
        return mLogoLayout;
    }

    /**
     * 供开发者使用的SplashView初始化方法
     */
    public void init(String dspID) {
        // Views must exist before initViewData, because its callbacks touch mBtnSkip, mIvSplash
        // and mLogoLayout. The prefetch is started before the current request.
        initView();
        cacheNewSplashData(dspID);
        initViewData(dspID);
    }

    public boolean isTimerPaused() {
        return isTimerPaused;
    }

    @Override
    public void onClick(View v) {
        // A skip dismisses, stops the countdown and logs a skip event. If an image was shown, the
        // event's ad-info list is replaced by one entry whose cost is "".
        if (v.getId() == R.id.btn_splash_skip) {
            dismissSplash();
            cancelTimer();
            if (mDspJournalEventInfo != null) {
                ArrayList<DSPJournalInfo.BIADInfo> adInfoList = new ArrayList<>();
                DSPJournalInfo.BIADInfo info = new DSPJournalInfo.BIADInfo();
                info.setCost("");
                adInfoList.add(info);
                mDspJournalEventInfo.setBIADInfoList(adInfoList);
            }

            DSPJournalCapture.instance().onSkipEvent(getContext(), mDspJournalEventInfo);
        } else if (v.getId() == R.id.rl_splash_layout) {
            // When the host has not taken over clicks, the SDK runs the template action for the
            // current data itself. A click type of 2 is never logged as a click, here or below.
            if (!mDSPSplashOptions.dealWithClickingEvent && mCurrentData != null) {
                boolean isSuccess = DSPUtils.doDSPTemplateAction(getContext(), mCurrentData,
                        mDSPSplashOptions, this);
                if (mCurrentData.getData().getClick() != 2 && isSuccess) {
                    LogUtils.i(TAG, "splash clicked");
                }

            }
            if (mDSPSplashOptions.getSplashViewListener() != null) {
                // The listener always receives the tapped data, whether or not the SDK handled the
                // action.
                mDSPSplashOptions.getSplashViewListener().onClick(mCurrentData.getData());
            }

            if (mCurrentData.getData().getClick() != 2) {
                DSPJournalCapture.instance().onClickEvent(getContext(), mDspJournalEventInfo);
            }

        }
    }

    /**
     * 公开暂停计时器接口
     */
    public void pauseTimer() {
        // The cancel stops the countdown. mRemainingTime keeps the value from the last tick for
        // restartTimer.
        isTimerPaused = true;
        cancelTimer();
    }

    /**
     * 公开重新启动计时器的接口
     */
    public void restartTimer() {
        isTimerPaused = false;
        // Resumes from the last tick, for example 3200 ms left gives a new 3200 ms timer. If no
        // tick happened yet, mRemainingTime is 0, so the timer finishes at once and dismisses.
        startTimer(mRemainingTime, mDSPSplashOptions.getTimerIntervalCount());
    }


    /**
     * 重置配置选项，会将之前预设的配置选项全部覆盖
     */
    public void setDSPSplashOptions(DSPSplashOptions dspSplashOptions) {
        this.mDSPSplashOptions = dspSplashOptions;
        // null falls back to a bare options object: every flag false, values zero and no listener.
        if (mDSPSplashOptions == null) {
            mDSPSplashOptions = new DSPSplashOptions();
        }
    }

    /**
     * 提供给外部自定义处理Logo的接口，比如修改用来展示企业/公司Logo的RelativeLayout
     */
    public void setLogoLayout(RelativeLayout logoLayout) {
        // Only the field changes, not the inflated hierarchy. initView reassigns it, so a layout
        // set before init is replaced, while one set afterwards is what configImageView checks for
        // visibility.
        mLogoLayout = logoLayout;
    }
}
