/*
 * Shows an image ad in a RelativeLayout filled from a banner layout and reports show and click
 * events. setOptions should come before init(), which inflates the layout so mImageView exists,
 * starts the optional bounce, shows the configured fallback bitmap and then requests template
 * data. On success the first image is displayed, the show callback fires, a show event is logged
 * and a click handler is installed. On failure the view falls back to locally cached template
 * data, then to a default template whose image must already be in the image loader's cache.
 * onShowEvent stores mJournalInfo for the click handlers, and reloadData repeats the request once
 * init has stored the id.
 */
package com.quavivik.dsp.views.image;

import android.animation.ObjectAnimator;
import android.content.Context;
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
 * 图片式广告类型view
 */
public class DSPImageTypeView extends RelativeLayout implements DSPImpl
{
    private ImageView mImageView;

    /**
     * 图片式广告选项
     */
    private DSPImageTypeOptions mOptions;
    private int mViewSizeWidth;
    private int mViewSizeHeight;

    private DSPJournalInfo mJournalInfo;

    private String mDspId;

    public DSPImageTypeView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mOptions = new DSPImageTypeOptions();
    }

    /**
     * @param mdaID 广告位id
     */
    private void getTemplateData(final String mdaID)
    {
        // Each response replaces the image and the click handler from earlier calls, because
        // reloadData runs this again on the same view.
        DSPAPI.getTemplateData(getContext(), mdaID, "400*300", new RestVolleyCallback<DSPEntity>()
        {
            @Override
            public void onSuccess(int statusCode, DSPEntity data, Map<String, String> headers, boolean isCache,
                    long requestDate, String errMsg)
            {
                DSPEntity.DataBean dspData = data.getData();
                if (null != dspData)
                {
                    // Stays empty when the image list is empty, yet the click handler below is
                    // still installed and stores that empty string when clicked.
                    String finalUrl = "";//加载显示的封面图片url

                    List<DSPEntity.DataBean.ImgListBean> imgList = dspData.getImgList();
                    // Only the first image is used; with an empty list nothing is displayed and
                    // the fallback bitmap stays.
                    if (null != imgList && imgList.size() > 0)
                    {
                        String imgUrl = imgList.get(0).getUrl();
                        finalUrl = imgUrl;
                        RestVolleyImageLoader.instance(getContext()).displayImage(imgUrl, mImageView);

                        Log.d("xys", "onSuccess: 策略成功 加载策略成功");

                        if (null != mOptions && null != mOptions.getImageTypeCallback())
                        {
                            mOptions.getImageTypeCallback().onShow(dspData.getTargetUrl());
                        }

                        // onShowEvent assigns mJournalInfo (network and cached paths). Both click
                        // handlers log whatever value it holds at click time.
                        onShowEvent(dspData,mdaID,imgList.get(0).getResourceID());
                    }

                    //click为-1表示该view整体不可点击
                    int isClick = dspData.getClick();
                    // Any value other than -1, for example 0 or 1, makes the view clickable.
                    if (isClick != -1)
                    {
                        setClickEvent(data, finalUrl, mdaID);
                    }
                }
            }

            @Override
            public void onFail(int statusCode, DSPEntity data, Map<String, String> headers, boolean isCache,
                    long requestDate, String errMsg)
            {
                //读取广告策略失败,尝试加载本地缓存的广告策略url
                DSPEntity dspEntity = DSPUtils.getValidLocalCachedData(getContext(), mdaID);

                //如果本地的缓存已经失效
                if (dspEntity == null)
                {
                    //尝试加载打底广告
                    DSPDefaultEntity defaultEntity = DSPUtils.getLocalDSPData(mdaID, "default_template", DSPDefaultEntity.class);
                    // Neither this path nor the cached one calls the show callback. This path also
                    // skips onShowEvent.
                    if (defaultEntity != null && defaultEntity.getData() != null)
                    {
                        String url = defaultEntity.getData().getUrl();
                        //打底广告加载也是使用网络图片
                        if (RestVolleyImageLoader.instance(getContext()).isCached(url))
                        {
                            // The property is named "alpha" and the values are ints, so the
                            // animator drives ImageView's int alpha setter, whose range is 0 to
                            // 255.
                            ObjectAnimator.ofInt(mImageView, "alpha", 255, 0).setDuration(800).start();
                            RestVolleyImageLoader.instance(getContext()).displayImage(url, mImageView);
                            ObjectAnimator.ofInt(mImageView, "alpha", 0, 255).setDuration(800).start();
                            Log.d("xys", "onFail: 策略失败 加载Default");

                            int isClick = defaultEntity.getData().getClick();
                            if (isClick != -1)
                            {
                                // The default image URL is what the click handler later stores
                                // under "bulb_image_url" plus the ad id.
                                setDefaultClickEvent(defaultEntity, defaultEntity.getData().getUrl(), mdaID);
                            }
                        }
                    }
                }
                else
                {
                    // The cached path acts like a success: it shows the first image, logs a show
                    // event and always installs the click handler without checking the click flag.
                    String url = dspEntity.getData().getImgList().get(0).getUrl();
                    ObjectAnimator.ofInt(mImageView, "alpha", 255, 0).setDuration(800).start();
                    RestVolleyImageLoader.instance(getContext()).displayImage(url, mImageView);
                    ObjectAnimator.ofInt(mImageView, "alpha", 0, 255).setDuration(800).start();
                    Log.d("xys", "onFail: 策略失败 加载缓存");
                    onShowEvent(dspEntity.getData(), mdaID, dspEntity.getData().getImgList().get(0).getResourceID());
                    setClickEvent(dspEntity, dspEntity.getData().getImgList().get(0).getUrl(), mdaID);
                }

            }
        });
    }

    private void handleAnimation()
    {
        // Bounces the whole view by translationY 0 → -40 → 0 pixels over 900 ms after a 500 ms
        // delay, once for each init() call.
        if (mOptions.isHasAnimWhenViewAppear())
        {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0, -40, 0);
            objectAnimator.setInterpolator(new BounceInterpolator());
            objectAnimator.setDuration(900);
            objectAnimator.setStartDelay(500);
            objectAnimator.start();
        }
    }

    private void initViews()
    {
        // Inflates into this view itself, so the ImageView lookup below searches its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.dsp_layout_single_banner, this);
        mImageView = (ImageView) findViewById(R.id.singleBannerImageView);
    }

    private void onShowEvent(DSPEntity.DataBean dspData,String mdaID,int resourceID)
    {
        // The request id comes from the preference key "request" plus the ad id, and is empty when
        // absent.
        DSPJournalInfo.Builder builder = new DSPJournalInfo.Builder(getContext(), dspData.getSid(), PreferencesUtil.getString("request" + mdaID, ""),
                dspData.isIsDefault(), dspData.getAType());
        // Only the first ad-info entry is used. When the list is empty or its first entry is null,
        // the journal info carries only the base fields and no size.
        if (dspData.getAdInfoList().size() > 0)
        {
            if (dspData.getAdInfoList().get(0) != null)
            {
                builder.setCAID(dspData.getAdInfoList().get(0).getActivityId())
                        .setCost(dspData.getAdInfoList().get(0).getCost())
                        .setSTID(dspData.getAdInfoList().get(0).getStrategyId())
                        .setCID(dspData.getAdInfoList().get(0).getCreativeId())
                        .setStrategyType(dspData.getAdInfoList().get(0).getStrategyType())
                        .setResourceId(resourceID)
                        .setSize(new DSPSize(mViewSizeWidth, mViewSizeHeight));
            }
        }

        mJournalInfo = builder.build();
        DSPJournalCapture.instance().onShowEvent(getContext(), mJournalInfo);
    }

    private void setClickEvent(final DSPEntity data, final String finalUrl, final String mdaID)
    {
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When dealWithClickingEvent is true, the template action, click logging and URL
                // storage are skipped. The image click listener runs either way when one is set.
                if (!mOptions.dealWithClickingEvent)
                {
                    DSPUtils.doDSPTemplateAction(getContext(), data, mOptions, DSPImageTypeView.this);
                    DSPJournalCapture.instance().onClickEvent(getContext(), mJournalInfo);
                    PreferencesUtil.putString("bulb_image_url" + mdaID, finalUrl);
                }

                if (null != mOptions.getImageTypeClickListener())
                {
                    String targetUrl = "";
                    if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getTargetUrl()))
                    {
                        targetUrl = data.getData().getTargetUrl();
                    }

                    mOptions.getImageTypeClickListener().onClick(targetUrl);
                }

            }
        });
    }

    private void setDefaultClickEvent(final DSPDefaultEntity data, final String finalUrl, final String mdaID)
    {
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirrors setClickEvent but performs the default-template action instead of the
                // template action.
                if (!mOptions.dealWithClickingEvent)
                {
                    DSPUtils.doDSPDefaultAction(getContext(), data, mOptions, DSPImageTypeView.this);
                    DSPJournalCapture.instance().onClickEvent(getContext(), mJournalInfo);
                    PreferencesUtil.putString("bulb_image_url" + mdaID, finalUrl);
                }

                if (null != mOptions.getImageTypeClickListener())
                {
                    String targetUrl = "";
                    if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getTargetUrl()))
                    {
                        targetUrl = data.getData().getTargetUrl();
                    }

                    mOptions.getImageTypeClickListener().onClick(targetUrl);
                }
            }
        });
    }

    /**
     * Must run before reloadData does anything, since it is the only place mDspId is set.
     */
    public void init(String mdaID)
    {
        this.mDspId = mdaID;
        initViews();
        handleAnimation();

        /**
         * 本地打底广告
         */
        DSPAPI.getDefaultADData(getContext(), mdaID, null);

        // Shows the fallback bitmap right away, so the view is not blank while the template
        // request is pending. A loaded ad image replaces it.
        Bitmap defaultBitmap = mOptions.getDefaultImage();
        if (defaultBitmap != null)
        {
            mImageView.setImageBitmap(defaultBitmap);
            Log.d("xys", "init: 加载打底广告");
        }

        getTemplateData(mdaID);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored for the size field of the journal info built in onShowEvent.
        this.mViewSizeWidth = w;
        this.mViewSizeHeight = h;
    }

    @Override
    public void reloadData()
    {
        // Does nothing before init(), because mDspId is still null then.
        if (!TextUtils.isEmpty(mDspId))
        {
            getTemplateData(mDspId);
        }
    }

    public void setOptions(DSPImageTypeOptions options)
    {
        // handleAnimation and init read the options when init runs, so set them first. Click
        // handlers and request callbacks read mOptions when they fire, so a later call changes
        // click and show behavior.
        this.mOptions = options;
    }
}
