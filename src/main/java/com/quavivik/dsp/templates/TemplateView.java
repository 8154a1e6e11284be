/*
 * Loads a server-driven ad for one ad id and renders it into this FrameLayout. Setting an id
 * triggers a relayout, and the first measure pass calls show, which renders from preferences when
 * a cache from the current week exists. show then always asks the network for the template entity.
 * A successful reply starts two parallel requests, one for the template code and one for the
 * creative content. Both callbacks end in renderServerData, which renders only once both finish
 * flags are set and then reports the result to the OnLoadListener. Each successful render replaces
 * the child views and sends a show event to DSPJournalCapture.
 */
package com.quavivik.dsp.templates;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.quavivik.basejournal.models.ExtJsonData;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.LogUtils;
import com.quavivik.dsp.DSPCommonData;
import com.quavivik.dsp.DSPLog;
import com.quavivik.dsp.DSPSDK;
import com.quavivik.dsp.api.DSPAPI;
import com.quavivik.dsp.api.entity.DSPCreateContentAdInfo;
import com.quavivik.dsp.api.entity.DSPCreativeContentEntity;
import com.quavivik.dsp.api.entity.DSPCreativeContentParamEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.VisitID;
import com.quavivik.dsp.journal.DSPJournalCapture;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.DSPSize;
import com.quavivik.dsp.templates.utils.TemplatesUtils;
import com.quavivik.dsp.utils.DSPUtils;
import com.quavivik.dsp.utils.PreferencesUtil;
import com.quavivik.dsp.views.impl.DSPImpl;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateView extends FrameLayout implements DSPImpl {

    /**
     * Indices into the attribute array built in the constructor, so they must match its order:
     * layout_width first, then layout_height.
     */
    public static final int LAYOUT_WIDTH_INDEX = 0;
    public static final int LAYOUT_HEIGHT_INDEX = 1;
    /**
     * Unit suffixes recognised by handleSize2Px; a size string ending in none of them is parsed as
     * a plain number of pixels.
     */
    public static final String UNIT_DP = "dp";
    public static final String UNIT_PX = "px";
    public static final String UNIT_SP = "sp";
    public static final String UNIT_DIP = "dip";

    /**
     * Key in the parsed TemplateData whose value is cast to a list of Gson maps, one map per
     * rendered item.
     */
    public static final String KEY_DATA = "data";
    private OnDSPClickListener mOnDSPClickListener;

    private OnTemplateRefreshListener mRefreshListener;

    /**
     * Id of the ad currently shown. Each async request captures it when it starts and drops its
     * reply if the id has changed since, so a late response for an earlier id cannot overwrite
     * current state.
     */
    private String mAdId;

    /**
     * Pixel size passed to the renderer and the show event; the height comes from the XML
     * layout_height, and the width is replaced by the measured width on the first measure pass for
     * each id.
     */
    private MeasureSize mMeasureSize = new MeasureSize(0, 0);

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads layout_width and layout_height as raw strings so their units can be converted by
        // handleSize2Px rather than resolved by the framework.
        int[] attrsArray = {android.R.attr.layout_width, android.R.attr.layout_height};
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        String width = ta.getString(LAYOUT_WIDTH_INDEX);
        String height = ta.getString(LAYOUT_HEIGHT_INDEX);
        ta.recycle();
        // For example layout_height "50dp" becomes dp2px of "50", while an absent attribute gives
        // null and therefore 0.
        mMeasureSize = getInitialSize(width, height);
        LogUtils.i("init: width:" + width + ",height:" + height);
    }

    private OnLoadListener mOnLoadListener;
    private DSPCreativeContentEntity mCreativeContentEntity;
    private DSPEntity mDspEntity;

    private String mTemplateContent;
    private String mTemplateCodeUrl;

    /**
     * Drops a reply for any id other than mAdId. With a template URL present, both follow-up
     * requests start together, and whichever finishes second performs the render.
     */
    private void handleSuccessTemplateData(DSPEntity dspEntity, final String dspId) {
        if (!TextUtils.equals(dspId, mAdId)) {
            return;
        }
        this.mDspEntity = dspEntity;
        String templateCodeUrl = dspEntity.getData().getTemplateCode();
        if (!TextUtils.isEmpty(templateCodeUrl)) {
            requestTemplateData(templateCodeUrl);
            requestCreativeContent(generateCreativeContentParam(dspEntity, dspId));
        } else {
            // With no template URL neither follow-up request runs, so the outcome depends only on
            // whether a cached render succeeded.
            handleRequestServerFailCallback();
        }
    }

    /**
     * Cleared in requestTemplateAPI before each round, and set by each request on success or
     * failure, so renderServerData acts only after the later of the two replies.
     */
    private boolean mIsRequestTemplateFinished;
    private boolean mIsRequestCreativeContentFinished;
    /**
     * True when show rendered from the preferences cache; network failures then still report
     * onSuccess because the cached content stays on screen. Reset only when the id changes.
     */
    private boolean mIsCacheSuccess;

    /**
     * Reports the network outcome as a failure unless cached content is already displayed, in
     * which case the listener hears onSuccess.
     */
    private void handleRequestServerFailCallback() {
        if (mOnLoadListener != null) {
            if (mIsCacheSuccess) {
                mOnLoadListener.onSuccess();
            } else {
                mOnLoadListener.onFail();
            }
        }
    }

    private void requestTemplateData(String templateCodeUrl) {
        // Captured so the callbacks below can tell whether the view has moved to another ad id
        // meanwhile.
        final String adId = mAdId;
        mTemplateCodeUrl = templateCodeUrl;
        // Template text is cached in preferences under the URL itself, so ads sharing a template
        // URL share one entry; an empty string means nothing is cached.
        mTemplateContent = PreferenceHelper.instance(getContext()).getString(mTemplateCodeUrl, "");
        if (!TextUtils.isEmpty(mTemplateContent)) {
            // A cached template finishes this half at once; save can persist now if the creative
            // content has already arrived, and renderServerData still waits for the creative
            // request.
            mIsRequestTemplateFinished = true;
            save();
            renderServerData();
        } else {
            DSPAPI.getTemplateCodeByUrl(getContext(), templateCodeUrl, new RestVolleyCallback<String>() {

                @Override
                public void onFail(int statusCode, String entity, Map<String, String> headers,
                        boolean isCache, long executeTime, String message) {
                    // A reply for an earlier id is ignored, and none of its flags or fields are
                    // touched.
                    if (!TextUtils.equals(adId, mAdId)) {
                        return;
                    }
                    // The flag is set even on failure so renderServerData can conclude; with
                    // mTemplateContent empty it takes the failure path.
                    mIsRequestTemplateFinished = true;
                    DSPLog.e("request showTemplateData fail" + statusCode + message);
                    renderServerData();
                }

                @Override
                public void onSuccess(int statusCode, String content, Map<String, String> headers,
                        boolean isCache, long executeTime, String message) {
                    if (!TextUtils.equals(adId, mAdId)) {
                        return;
                    }
                    mIsRequestTemplateFinished = true;
                    // Empty content is neither stored nor cached, so renderServerData treats the
                    // template as missing.
                    if (!TextUtils.isEmpty(content)) {
                        DSPLog.i("request showTemplateData success" + content);
                        mTemplateContent = content;
                        save();
                    }
                    renderServerData();
                }
            });
        }
    }

    /**
     * Persists before rendering, so the next show can use the cache even if this render fails.
     */
    private void handleSuccessCreativeContent(DSPCreativeContentEntity creativeContentEntity) {
        this.mCreativeContentEntity = creativeContentEntity;
        save();
        renderServerData();
    }

    private void requestCreativeContent(DSPCreativeContentParamEntity paramEntity) {
        final String adId = mAdId;
        DSPAPI.getCreativeContent(getContext(), paramEntity,
                new RestVolleyCallback<DSPCreativeContentEntity>() {

                    @Override
                    public void onFail(int statusCode, DSPCreativeContentEntity entity,
                            Map<String, String> headers,
                            boolean isCache, long executeTime, String message) {
                        // A reply for an earlier id is ignored, and none of its flags or fields
                        // are touched.
                        if (!TextUtils.equals(adId, mAdId)) {
                            return;
                        }
                        mIsRequestCreativeContentFinished = true;
                        DSPLog.e("request creative content fail" + statusCode + message);
                        renderServerData();
                    }

                    @Override
                    public void onSuccess(int statusCode, DSPCreativeContentEntity entity,
                            Map<String, String> headers,
                            boolean isCache, long executeTime, String message) {
                        if (!TextUtils.equals(adId, mAdId)) {
                            return;
                        }
                        mIsRequestCreativeContentFinished = true;
                        // A reply without data leaves mCreativeContentEntity null, so
                        // renderServerData reports failure, or success if a cached render is
                        // showing.
                        if (entity != null && entity.getData() != null) {
                            DSPLog.i("request creativeContent success:" + GsonUtils
                                    .optToJsonString(entity));
                            handleSuccessCreativeContent(entity);
                        } else {
                            renderServerData();
                        }
                    }
                });
    }

    private void renderServerData() {
        // Trace: if the template came from preferences, its flag is already true, and this returns
        // early until the creative callback sets the second flag and calls again.
        if (mIsRequestTemplateFinished && mIsRequestCreativeContentFinished) {
            if (mCreativeContentEntity == null || TextUtils.isEmpty(mTemplateContent)) {
                handleRequestServerFailCallback();
                return;
            }
            // The creative entity is turned back into JSON because render takes strings, the same
            // form show reads from the cache.
            if (render(mTemplateContent, GsonUtils.optToJsonString(mCreativeContentEntity), false)) {
                if (mOnLoadListener != null) {
                    mOnLoadListener.onSuccess();
                }
            } else {
                // When the fresh render fails, the earlier cached render, if any, stays on screen
                // and counts as success.
                if (!mIsCacheSuccess) {
                    if (mOnLoadListener != null) {
                        mOnLoadListener.onFail();
                    }
                } else {
                    if (mOnLoadListener != null) {
                        mOnLoadListener.onSuccess();
                    }
                }
            }
        }
    }

    /**
     * Builds the creative content request from the template reply, copying each ad info entry in
     * list order along with a visit id.
     */
    private DSPCreativeContentParamEntity generateCreativeContentParam(DSPEntity entity,
            String dspId) {
        List<DSPEntity.DataBean.ADInfo> adInfoList = entity.getData().getAdInfoList();
        DSPCreativeContentParamEntity params;
        List<DSPCreateContentAdInfo> infos;
        params = new DSPCreativeContentParamEntity();
        params.setAdId(dspId);
        VisitID visitID = new VisitID();
        visitID.setDeviceId(DSPCommonData.getDeviceId(getContext()));
        // A user id of 0 is treated as no logged-in user, and only the device id is sent.
        if (DSPSDK.getUserId() != 0) {
            visitID.setHJUserId(String.valueOf(DSPSDK.getUserId()));
        }
        params.setVisitId(visitID);
        infos = new ArrayList<>();
        for (int i = 0; i < adInfoList.size(); i++) {
            DSPCreateContentAdInfo info = new DSPCreateContentAdInfo();
            DSPEntity.DataBean.ADInfo oldInfo = adInfoList.get(i);
            info.setCost(oldInfo.getCost());
            info.setActivityId(oldInfo.getActivityId());
            info.setCreativeId(oldInfo.getCreativeId());
            info.setCreativeSettingId(oldInfo.getCreativeSettingId());
            info.setStrategyId(oldInfo.getStrategyId());
            info.setStrategyType(oldInfo.getStrategyType());
            infos.add(info);
        }
        params.setAdInfos(infos);
        return params;
    }

    /**
     * Clears the per-show entity, template and creative state before show reads the cache; the
     * finish flags and mIsCacheSuccess are left untouched.
     */
    private void resetStatus() {
        mDspEntity = null;
        mTemplateContent = null;
        mCreativeContentEntity = null;
        mTemplateCodeUrl = "";
        mTemplateContent = "";
    }

    /**
     * Writes all four entries only when both template text and creative content are present, so
     * the cache never holds a creative without its template. Every key except the template's is
     * suffixed with mAdId, and the timestamp is what show checks for the current week.
     */
    private void save() {
        if (!TextUtils.isEmpty(mTemplateContent) && mCreativeContentEntity != null) {
            PreferenceHelper.instance(getContext())
                    .putString("dynamic_template" + mAdId, GsonUtils.optToJsonString(mDspEntity));
            PreferenceHelper.instance(getContext())
                    .putString("creative_content" + mAdId,
                            GsonUtils.optToJsonString(mCreativeContentEntity));
            PreferenceHelper.instance(getContext()).putString(mTemplateCodeUrl, mTemplateContent);
            PreferenceHelper.instance(getContext())
                    .putLong("template_api_time" + mAdId, System.currentTimeMillis());
        }
    }

    /**
     * Renders from the cache when it is complete and recent, then always requests fresh data, so a
     * successful network round replaces the cached view.
     */
    private void show(final String adId) {
        LogUtils.i("show:" + adId);
        resetStatus();
        String dspString = PreferenceHelper.instance(getContext())
                .getString("dynamic_template" + adId, "");
        String creativeString = PreferenceHelper.instance(getContext())
                .getString("creative_content" + adId, "");
        String templateCodeUrl = null;
        String templateContent = null;
        if (!TextUtils.isEmpty(dspString)) {
            // The cached entity becomes mDspEntity, so the cached render and its show event use
            // the same ad data a network render would.
            this.mDspEntity = GsonUtils.optFromJsonString(dspString, DSPEntity.class);
            if (mDspEntity != null) {
                templateCodeUrl = mDspEntity.getData().getTemplateCode();
                templateContent = PreferenceHelper.instance(getContext())
                        .getString(templateCodeUrl, "");
            }
        }
        // A usable cache needs all three parts: the entity JSON, the creative JSON and the
        // template text stored under the entity's template URL.
        boolean isCache =
                !TextUtils.isEmpty(dspString) && !TextUtils.isEmpty(creativeString) && !TextUtils
                        .isEmpty(templateContent);
        if (isCache) {
            // cached data is only used while it was fetched within the current week
            isCache = DSPUtils.getCurrentWeekOffset(PreferenceHelper.instance(getContext())
                    .getLong("template_api_time" + adId, 0)) < 1;
        }
        if (isCache) {
            // The result is remembered so that later network failures can still report onSuccess.
            mIsCacheSuccess = render(templateContent, creativeString, true);
        }
        requestTemplateAPI(adId);
    }

    /**
     * Starts one network round: both finish flags are cleared first, and the screen resolution is
     * sent with the id.
     */
    private void requestTemplateAPI(final String dspId) {
        mIsRequestTemplateFinished = false;
        mIsRequestCreativeContentFinished = false;
        DSPAPI.getTemplateData(getContext(), dspId, DSPCommonData.getResolution().toString(),
                new RestVolleyCallback<DSPEntity>() {

                    @Override
                    public void onFail(int statusCode, DSPEntity dspEntity,
                            Map<String, String> headers,
                            boolean isCache, long executeTime, String message) {
                        // This path has no id check; the outcome it reports depends only on
                        // mIsCacheSuccess.
                        DSPLog.e("request getTemplateData fail" + statusCode + message);
                        handleRequestServerFailCallback();
                    }

                    @Override
                    public void onSuccess(int statusCode, DSPEntity dspEntity,
                            Map<String, String> headers,
                            boolean isCache, long executeTime, String message) {
                        // A null entity or an entity without data is handled the same as a failed
                        // request.
                        if (dspEntity != null && dspEntity.getData() != null) {
                            DSPLog.i("request getTemplateData success" + dspEntity.toString());
                            handleSuccessTemplateData(dspEntity, dspId);
                        } else {
                            handleRequestServerFailCallback();
                        }

                    }
                });
    }

    /**
     * Returns true only when a root view was built and attached. Empty input, a null parse result,
     * a null root or any exception returns false and leaves the previous children in place.
     */
    private boolean render(String contentString, String dataString, final boolean isCache) {
        LogUtils.i("render, isCached:" + isCache);
        try {
            if (TextUtils.isEmpty(contentString) || TextUtils.isEmpty(dataString)) {
                return false;
            }
            LayoutNode templateNode = TemplateParser.parseLayoutNode(contentString);
            TemplateData data = TemplateParser.parseTemplateData(dataString);
            if (data != null) {
                // Gson parses JSON objects into LinkedTreeMap instances, hence the cast of the
                // data list.
                List<LinkedTreeMap> datas = (List<LinkedTreeMap>) data.get(KEY_DATA);
                View layoutRoot = TemplateParser
                        .render(getContext(), templateNode, datas, mDspEntity,
                                mMeasureSize, mOnDSPClickListener, isCache, mRefreshListener);
                if (layoutRoot != null) {
                    // Old content is removed only after the new root exists, so a failed render
                    // never leaves the view blank.
                    removeAllViews();
                    addView(layoutRoot);
                    onShowEvent(datas, layoutRoot, isCache);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private MeasureSize getInitialSize(String width, String height) {
        return new MeasureSize(handleSize2Px(width), handleSize2Px(height));
    }

    /**
     * Converts an XML size string to pixels. For example "12px" gives toInt("12") = 12, "8sp" goes
     * through sp2px, and null or an empty string gives 0.
     */
    private int handleSize2Px(String size) {
        if (!TextUtils.isEmpty(size)) {
            if (size.endsWith(UNIT_DIP)) {
                return TemplatesUtils.dp2px(getContext(),
                        TemplatesUtils.removeTheEndString(size, UNIT_DIP));
            } else if (size.endsWith(UNIT_DP)) {
                return TemplatesUtils.dp2px(getContext(),
                        TemplatesUtils.removeTheEndString(size, UNIT_DP));
            } else if (size.endsWith(UNIT_SP)) {
                return TemplatesUtils.sp2px(getContext(),
                        TemplatesUtils.removeTheEndString(size, UNIT_SP));
            } else if (size.endsWith(UNIT_PX)) {
                return TemplatesUtils.toInt(TemplatesUtils.removeTheEndString(size, UNIT_PX));
            } else {
                return TemplatesUtils.toInt(size);
            }
        } else {
            return 0;
        }
    }

    /**
     * Counts show calls since the id was last set; it limits show to the first measure pass per
     * id.
     */
    private int mRenderIndex = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first, and only the width from the spec is kept for rendering.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Later measure passes, including those caused by render adding a child, do not call show
        // again until setDspId resets the counter.
        if (mRenderIndex < 1 && !TextUtils.isEmpty(mAdId)) {
            mMeasureSize.setWidth(width);
            mMeasureSize.setHeight(mMeasureSize.getHeight());
            show(mAdId);
            mRenderIndex++;
        }
    }

    @Override
    public void reloadData() {
        reloadData(mOnLoadListener);
    }

    /**
     * Skips the cache render and starts a fresh network round for the current id; the new listener
     * replaces the old one even when it is null. Does nothing without an id.
     */
    public void reloadData(OnLoadListener loadListener) {
        if (!TextUtils.isEmpty(mAdId)) {
            mOnLoadListener = loadListener;
            requestTemplateAPI(mAdId);
        }
    }

    public void setDspId(String dspId) {
        setDspId(dspId, null);
    }

    /**
     * Setting the same id again does nothing, not even replacing the listener. A new id resets the
     * measure gate and the cache flag and requests layout, so the next onMeasure calls show.
     */
    public void setDspId(String dspId, OnLoadListener loadListener) {
        if (!TextUtils.equals(dspId, this.mAdId)) {
            mAdId = dspId;
            mRenderIndex = 0;
            mIsCacheSuccess = false;
            mOnLoadListener = loadListener;
            requestLayout();
        }
    }

    public String getDSPId() {
        return mAdId;
    }

    public void setOnDSPClickListener(OnDSPClickListener listener) {
        mOnDSPClickListener = listener;
    }

    public OnDSPClickListener getOnDSPClickListener() {
        return mOnDSPClickListener;
    }

    public void setRefreshListener(OnTemplateRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public OnTemplateRefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    /**
     * Builds a journal show event from the rendered items. Each non-null item's "g0" map becomes
     * an activity element through a JSON round trip.
     */
    private void onShowEvent(List<LinkedTreeMap> datas, View layoutRoot, boolean isCache) {
        List<DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement>
                activityElements = new ArrayList<>();
        for (LinkedTreeMap item : datas) {
            if (item != null) {
                LinkedTreeMap extra = (LinkedTreeMap) item.get("g0");
                DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement activityElement =
                        GsonUtils
                                .optFromJsonString(GsonUtils.optToJsonString(extra),
                                        DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement.class);
                activityElements.add(activityElement);
            }
        }
        // Nothing is logged without the ad entity or without at least one activity element.
        if (mDspEntity != null && mDspEntity.getData() != null && activityElements.size() > 0) {
            String sidString = String.valueOf(mDspEntity.getData().getSid());
            // The request string is read from preferences under "request" plus the sid, with an
            // empty default.
            DSPJournalInfo.Builder builder =
                    new DSPJournalInfo.Builder(getContext(), mDspEntity.getData().getSid(),
                            PreferencesUtil.getString("request" + sidString, ""),
                            mDspEntity.getData().isIsDefault(),
                            mDspEntity.getData().getAType());
            // Negative measured sizes are clamped to 0, for example a height of -1 is sent as 0.
            builder.setSize(new DSPSize(
                    mMeasureSize.getWidth() < 0 ? 0 : mMeasureSize.getWidth(), mMeasureSize
                    .getHeight() < 0 ? 0 : mMeasureSize.getHeight()));

            List<DSPJournalInfo.BIADInfo> biadInfoList = new ArrayList<>();

            for (int i = 0; i < activityElements.size(); i++) {
                DSPJournalInfo.BIADInfo info = new DSPJournalInfo.BIADInfo();
                DSPCreativeContentEntity.DSPCreativeContentData.DSPActivityElement
                        activityElement =
                        activityElements.get(i);
                info.setCAID(activityElement.getCAID());
                info.setSTID(activityElement.getSTID());
                info.setResourceId(activityElement.getResourceId());
                info.setCID(activityElement.getCID());
                info.setCost(activityElement.getCost());
                info.setStrategyType(activityElement.getStrategyType());
                info.setContentId(activityElement.getContentId());
                info.setOrder(activityElement.getOrder());
                info.setTemplateId(activityElement.getCreativeTemplateId());
                biadInfoList.add(info);
            }
            builder.setBIADInfoList(biadInfoList);
            ExtJsonData extJsonData = new ExtJsonData();
            // Records whether the event comes from a cached render or from fresh network data.
            extJsonData.put("cache", isCache);
            builder.setExtJsonData(extJsonData);
            DSPJournalCapture.instance().onShowEvent(getContext(), builder.build());
        }
    }

    /**
     * Passed to TemplateParser.render with each render; this view never calls it directly.
     */
    public interface OnTemplateRefreshListener {

        void onRefresh();

    }

    /**
     * Passed to TemplateParser.render with each render; this view never calls it directly.
     */
    public interface OnDSPClickListener {

        void onClick(int order, String url);

    }

    /**
     * Receives the outcome of a load: onSuccess also fires after a network failure when cached
     * content from show is displayed.
     */
    public interface OnLoadListener {

        void onSuccess();

        void onFail();

    }
}
