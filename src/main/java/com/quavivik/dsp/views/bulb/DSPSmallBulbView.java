package com.quavivik.dsp.views.bulb;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.dsp.R;
import com.quavivik.dsp.api.DSPAPI;
import com.quavivik.dsp.api.entity.DSPDefaultEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.DSPSize;
import com.quavivik.dsp.utils.DSPUtils;
import com.quavivik.dsp.utils.PreferencesUtil;
import com.quavivik.dsp.views.impl.DSPImpl;
import com.quavivik.restvolley.image.RestVolleyImageLoader;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.util.List;
import java.util.Map;

/**
 * Call setDSPSmallBulbOptions before init, because init and initViews read the options.
 */
public class DSPSmallBulbView extends RelativeLayout implements DSPImpl {

    private ImageView mBulbIcon;
    private ImageView mRedPoint;

    private int mViewSizeHeight;
    private int mViewSizeWidth;
    private String mDspId;

    private int mBulbHeight;
    private int mBulbWidth;

    private int mRedPointMarginRight;
    private int mRedPointMarginBottom;
    private int mRedPointMarginTop;
    private int mRedPointMarginLeft;

    private int mRedPointHeight;
    private int mRedPointWidth;

    private DSPSmallBulbOptions mDSPSmallBulbOptions = new DSPSmallBulbOptions();

    private DSPJournalInfo mDspJournalEventInfo;

    /**
     * Attributes are read only when attrs is non-null. The defaults are raw pixels: 88 for the
     * bulb size and 20 for the top and right red point margins. The left and bottom margins stay
     * 0.
     */
    public DSPSmallBulbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.SmallBulbAttrs);
            mBulbHeight = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_height, 88);
            mBulbWidth = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_width, 88);
            mRedPointMarginTop = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_top, 20);
            mRedPointMarginRight = typedArray.getDimensionPixelSize(R.styleable.SmallBulbAttrs_small_bulb_red_point_margin_right, 20);
            typedArray.recycle();
        }
    }

    /**
     * The size is sent as "width*height", for example "120*88". Before the first onSizeChanged
     * both are 0, so "0*0" is sent.
     */
    private void getTemplateData(final String dspID) {
        DSPAPI.getTemplateData(getContext(), dspID, mViewSizeWidth + "*" + mViewSizeHeight, new RestVolleyCallback<DSPEntity>() {
            @Override
            public void onFail(int statusCode, DSPEntity entity, Map<String, String> headers, boolean isOffLine, long executeTime, String errorMessage) {
                // The fallback order is a valid local cache first, then the default template.
                DSPEntity localData = DSPUtils.getValidLocalCachedData(getContext(), dspID);

                if (localData == null) {
                    // 若策略请求失败，且无本地缓存的话
                    // 获取默认的数据
                    DSPDefaultEntity defaultEntity = DSPUtils.getLocalDSPData(dspID, "default_template", DSPDefaultEntity.class);

                    if (defaultEntity != null && defaultEntity.getData() != null) {
                        final String imageUrl = defaultEntity.getData().getUrl();
                        // The default image is shown only if the image loader already has it
                        // cached. Otherwise the bulb keeps whatever init set.
                        if (RestVolleyImageLoader.instance(getContext()).isCached(imageUrl)) {
                            // Both 800 ms animators drive the ImageView's int alpha (0–255) and
                            // are started back to back, not chained.
                            ObjectAnimator alphaOut = ObjectAnimator.ofInt(mBulbIcon, "alpha", 255, 0).setDuration(800);
                            alphaOut.start();
                            RestVolleyImageLoader.instance(getContext()).displayImage(imageUrl, mBulbIcon);
                            ObjectAnimator alphaOn = ObjectAnimator.ofInt(mBulbIcon, "alpha", 0, 255).setDuration(800);
                            alphaOn.start();
                            Log.d("dsp_bulb", "onFail: 策略失败 加载Default");
                            // A click value of -1 installs no listener, so any listener set
                            // earlier stays.
                            if (defaultEntity.getData().getClick() != -1) {
                                // mDspJournalEventInfo is assigned only by onShowEvent (network and
                                // cached paths), so it may still be null when this click is logged.
                                setDefaultBulbClickEvent(defaultEntity, defaultEntity.getData().getUrl(), dspID);
                            }
                        }
                    }
                } else {
                    // Uses the first cached image. The red point shows when its URL differs from
                    // the last clicked one.
                    final String imageUrl = localData.getData().getImgList().get(0).getUrl();
                    updateRedPointStatus(isRedPointShown(imageUrl, dspID));
                    ObjectAnimator alphaOut = ObjectAnimator.ofInt(mBulbIcon, "alpha", 255, 0).setDuration(800);
                    alphaOut.start();
                    RestVolleyImageLoader.instance(getContext()).displayImage(imageUrl, mBulbIcon);
                    ObjectAnimator alphaOn = ObjectAnimator.ofInt(mBulbIcon, "alpha", 0, 255).setDuration(800);
                    alphaOn.start();
                    Log.d("dsp_bulb", "onFail: 策略失败 加载缓存");
                    onShowEvent(localData.getData(), dspID, localData.getData().getImgList().get(0).getResourceID());
                    setBulbClickEvent(localData, localData.getData().getImgList().get(0).getUrl(), dspID);
                }

            }

            @Override
            public void onSuccess(int statusCode, DSPEntity entity, Map<String, String> headers, boolean isOffLine, long executeTime, String errorMessage) {
                final DSPEntity.DataBean data = entity.getData();

                if (data != null) {
                    // If the image list is empty, the URL stays "". The click handler below then
                    // stores "" as the last clicked URL.
                    String imageUrl = "";
                    List<DSPEntity.DataBean.ImgListBean> imgListBeanList = data.getImgList();
                    if (imgListBeanList != null && imgListBeanList.size() > 0) {
                        imageUrl = imgListBeanList.get(0).getUrl();
                        ObjectAnimator alphaOut = ObjectAnimator.ofInt(mBulbIcon, "alpha", 255, 0).setDuration(800);
                        alphaOut.start();
                        RestVolleyImageLoader.instance(getContext()).displayImage(imageUrl, mBulbIcon);
                        ObjectAnimator alphaOn = ObjectAnimator.ofInt(mBulbIcon, "alpha", 0, 255).setDuration(800);
                        alphaOn.start();
                        Log.d("dsp_bulb", "onSuccess: 策略成功 加载策略成功");
                        updateRedPointStatus(isRedPointShown(imageUrl, dspID));
                        onShowEvent(data, dspID, imgListBeanList.get(0).getResourceID());
                    }

                    if (data.getClick() != -1) {
                        setBulbClickEvent(entity, imageUrl, dspID);
                    }
                }

            }
        });
    }

    /**
     * mBulbIcon and mRedPoint are null until this runs, so updateRedPointStatus and the load
     * callbacks need init first.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_bulbs, this);

        mBulbIcon = (ImageView) findViewById(R.id.activity_gift);
        mRedPoint = (ImageView) findViewById(R.id.red_point);

        // The cast requires the red point's parent in dsp_layout_bulbs to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) mRedPoint.getLayoutParams();

        layoutParams.setMargins(mRedPointMarginLeft, mRedPointMarginTop, mRedPointMarginRight, mRedPointMarginBottom);

        mRedPoint.requestLayout();

        updateRedPointStatus(false);
    }

    /**
     * Returns true only for a non-empty URL that differs from the one saved under "bulb_image_url"
     * + dspId. For example, saved "a.png" and new "b.png" gives true, and nothing saved also gives
     * true.
     */
    private boolean isRedPointShown(String imageUrl, String dspId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            String localImageUrl = PreferencesUtil.getString("bulb_image_url" + dspId, "");
            if (!TextUtils.equals(localImageUrl, imageUrl)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Logs the show event and keeps its journal info for the click handlers.
     */
    private void onShowEvent(DSPEntity.DataBean data, String dspID, int resourceId) {
        // Reads the value kept under "request" + dspID, or "" when it is absent.
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(getContext(), data.getSid(), PreferencesUtil.getString("request" + dspID, ""), data.isIsDefault(), data.getAType());
        // The ad fields are added only when a first ad entry exists. Otherwise the
        // journal carries just the base fields.
        if (data.getAdInfoList().size() > 0 && data.getAdInfoList().get(0) != null) {
            builder.setCAID(data.getAdInfoList().get(0).getActivityId())
                    .setCost(data.getAdInfoList().get(0).getCost())
                    .setSTID(data.getAdInfoList().get(0).getStrategyId())
                    .setCID(data.getAdInfoList().get(0).getCreativeId())
                    .setStrategyType(data.getAdInfoList().get(0).getStrategyType())
                    .setResourceId(resourceId)
                    .setSize(new DSPSize(mViewSizeWidth, mViewSizeHeight));
        }
        // Kept so the click handlers log against the same journal info as this
        // show event.
        mDspJournalEventInfo = builder.build();
        DSPJournalCapture.instance().onShowEvent(getContext(), mDspJournalEventInfo);
    }

    private void setBulbClickEvent(final DSPEntity data, final String finalUrl, final String dspID) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When dealWithClickingEvent is true, the built-in action, click logging, red
                // point clearing and URL saving are all skipped. The listener below still runs.
                if (!mDSPSmallBulbOptions.dealWithClickingEvent) {
                    DSPUtils.doDSPTemplateAction(getContext(), data, mDSPSmallBulbOptions, DSPSmallBulbView.this);
                    DSPJournalCapture.instance().onClickEvent(getContext(), mDspJournalEventInfo);
                    updateRedPointStatus(false);
                    // Saving the URL keeps the red point hidden on later loads of the same image.
                    PreferencesUtil.putString("bulb_image_url" + dspID, finalUrl);
                }

                if (mDSPSmallBulbOptions.getSmallBulbViewListener() != null) {
                    mDSPSmallBulbOptions.getSmallBulbViewListener().onClick();
                }
            }
        });
    }

    private void setDefaultBulbClickEvent(final DSPDefaultEntity data, final String finalUrl, final String dspID) {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mDSPSmallBulbOptions.dealWithClickingEvent) {
                    DSPUtils.doDSPDefaultAction(getContext(), data, mDSPSmallBulbOptions, DSPSmallBulbView.this);
                    DSPJournalCapture.instance().onClickEvent(getContext(), mDspJournalEventInfo);
                    updateRedPointStatus(false);
                    PreferencesUtil.putString("bulb_image_url" + dspID, finalUrl);
                }
                if (mDSPSmallBulbOptions.getSmallBulbViewListener() != null) {
                    mDSPSmallBulbOptions.getSmallBulbViewListener().onClick();
                }
            }
        });
    }

    public void updateRedPointStatus(boolean isShow) {
        // Visible only when the options enable it and isShow is true.
        mRedPoint.setVisibility(mDSPSmallBulbOptions.isEnableRedPoint() && isShow ? VISIBLE : GONE);
    }

    public void setDSPSmallBulbOptions(DSPSmallBulbOptions mDSPSmallBulbOptions) {
        this.mDSPSmallBulbOptions = mDSPSmallBulbOptions;
    }

    /**
     * Views are built first, then the options are applied, then the default bitmap is shown, and
     * only then is the template requested.
     */
    public void init(String dspID) {
        mDspId = dspID;

        initViews();

        if (mDSPSmallBulbOptions.getRedPointImage() != null) {
            mRedPoint.setImageBitmap(mDSPSmallBulbOptions.getRedPointImage());
        }

        if (mDSPSmallBulbOptions.isHasAnimWhenBulbAppear()) {
            // Rises 40 px and bounces back over 900 ms, starting after 500 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, -40, 0);
            animator.setInterpolator(new BounceInterpolator());
            animator.setDuration(900);
            animator.setStartDelay(500);
            animator.start();
        }

        DSPAPI.getDefaultADData(getContext(), mDspId, null);

        Bitmap defaultImage = mDSPSmallBulbOptions.getDefaultBulbImage();
        if (defaultImage != null) {
            mBulbIcon.setImageBitmap(defaultImage);
            Log.d("dsp_bulb", "init: 加载打底广告");
        }

        // Runs before layout in the usual case, so the size sent is "0*0".
        getTemplateData(mDspId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recorded for the next template request and the journal size.
        super.onSizeChanged(w, h, oldw, oldh);
        mViewSizeWidth = w;
        mViewSizeHeight = h;
    }

    @Override
    public void reloadData() {
        // Does nothing before init, because mDspId is still unset.
        if (!TextUtils.isEmpty(mDspId))
            getTemplateData(mDspId);
    }


    /**
     * Called on every click, after the built-in handling when that runs.
     */
    public interface SmallBulbViewListener {
        void onClick();
    }
}
