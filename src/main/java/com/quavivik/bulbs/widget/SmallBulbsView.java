/*
 * Entry icon with a red dot that fetches the current content entry and opens it on click.
 * loadActivity starts a GetActivityLoader through the activity's LoaderManager. When the load
 * finishes, the returned URL is compared with the last clicked URL kept in default
 * SharedPreferences to decide the dot, and the icon background is chosen from network bitmaps,
 * custom defaults or a built-in drawable. A bounce animation is optionally scheduled, and a click
 * listener opens SmallBulbsActivity and records the URL. The image, animation and
 * default-background settings are read only when a load finishes; setRedPointEnable applies at
 * once.
 */
package com.quavivik.bulbs.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.bulbs.R;
import com.quavivik.bulbs.SmallBulbsActivity;
import com.quavivik.bulbs.loader.GetActivityLoader;
import com.quavivik.bulbs.model.ActivityModel;
import com.quavivik.bulbs.utlis.Utils;

/**
 * 小贴士View
 *
 */
public class SmallBulbsView extends RelativeLayout implements LoaderManager.LoaderCallbacks<ActivityModel> {

    private ImageView mBulbIcon;
    /**
     * Loader id used both to start and to destroy the loader in the activity's LoaderManager.
     */
    private static int ACTION_GET_ACTIVITY = 12579;
    /**打开小贴士页面后不再显示红心的SharedPreference字段**/
    private static final String PREF_KEY_HAS_NEW_BULB = "com.quavivik.bulbs_has_new_bulb";
    /**
     * Holds the URL of the entry the user last clicked; it is compared with each fresh result.
     */
    private static final String PREF_KEY_BULB_URL = "com.quavivik.bulbs_bulb_url";

    /**
     * Set by loadActivity and used in onLoadFinished to destroy the loader.
     */
    private LoaderManager loaderManager = null;
    private boolean isLoadingNetWorkImage = true;
    private boolean isShowAnimation = true;
    private Context context;
    /**小红点**/
    private ImageView mRedPoint;
    /**SharedPreference对象**/
    private SharedPreferences mSharedPreferences;
    /**自定义默认未选中与选中的背景**/
    private Bitmap image;
    private Bitmap imageSel;
    /**是否可以显示小红点**/
    private boolean mIsRedPointEnable = true;
    /** 加载数据对象 */
    private GetActivityLoader mGetActivityLoader;
    /**
     * The AttributeSet constructor supports inflation from XML; setup runs immediately.
     */
    public SmallBulbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated into this view, and setupViews must follow because it looks up
        // children from that layout.
        li.inflate(R.layout.view_small_bulbs, this);
        setupViews();
    }

    public void isLoadingNetWorkImage(boolean isLoadingNetWorkImage) {
        this.isLoadingNetWorkImage = isLoadingNetWorkImage;
    }

    /**
     * 设置是否显示动画效果
     *
     * @param isShowAnimation
     */
    public void setIsShowAnimation(boolean isShowAnimation) {
        this.isShowAnimation = isShowAnimation;
    }

    private void setupViews() {
        mBulbIcon = (ImageView) findViewById(R.id.activity_gift);
        mRedPoint = (ImageView) findViewById(R.id.read_point);
        // Restores the persisted flag so the dot state carries over before any load.
        updateRedPointStatus(mSharedPreferences.getBoolean(PREF_KEY_HAS_NEW_BULB, false));
    }

    /**
     * 设置是否可以显示小红点
     *
     * @param enable
     */
    public void setRedPointEnable(boolean enable) {
        // Re-applies the stored flag; disabling hides the dot but keeps the stored value.
        mIsRedPointEnable = enable;
        // 即时调用更新
        updateRedPointStatus(mSharedPreferences.getBoolean(PREF_KEY_HAS_NEW_BULB, false));
    }
    
    /**
     * 更新小红点的状态并保存在SharedPreference里
     *
     * @param hasNewBulb 是否有新贴士
     */
    private void updateRedPointStatus(boolean hasNewBulb) {
        // The flag is persisted on every call, and the dot is visible only when the feature is
        // enabled and a new entry exists.
        mSharedPreferences.edit().putBoolean(PREF_KEY_HAS_NEW_BULB, hasNewBulb).apply();
        mRedPoint.setVisibility(mIsRedPointEnable && hasNewBulb ? VISIBLE : GONE);
    }
    
    /**
     * 加载控件的数据
     *
     * @param mContext
     * @param token
     */
    public void loadActivity(Activity mContext, String token) {
        //token为空时，发送一个空字符串
        if (TextUtils.isEmpty(token)) {
            // Null becomes an empty string because the loader encodes the token and reads its
            // length.
            token = "";
        }
        loaderManager = mContext.getLoaderManager();
        Bundle mBundle = new Bundle();
        mBundle.putString("token", token);
        // restartLoader replaces any load under the same id, so repeated calls deliver the result
        // for the newest token.
        loaderManager.restartLoader(ACTION_GET_ACTIVITY, mBundle, this);
    }
    
    public void setDefaultImage(Bitmap image, Bitmap imageSel)
    {
    	this.image = image;
    	this.imageSel = imageSel;
    }

    @Override
    public Loader<ActivityModel> onCreateLoader(int id, Bundle bundle) {
        String token = bundle.getString("token");
        mGetActivityLoader = new GetActivityLoader(context, token);
        return mGetActivityLoader;
    }

    @Override
    public void onLoadFinished(Loader<ActivityModel> loader, final ActivityModel activityModel) {
        // The loader is destroyed right after delivery, so each result is handled once and a new
        // fetch needs another loadActivity call.
        loaderManager.destroyLoader(ACTION_GET_ACTIVITY);
        if (activityModel == null) {
            // A null model from a failed fetch or parse leaves the dot, icon and click listener as
            // they were.
            return;
        }
        try {
            //保存的url不同于返回的activityModel的url时，更新小红点的状态
            boolean hasNewBulb = !TextUtils
                    .equals(mSharedPreferences.getString(PREF_KEY_BULB_URL, ""), activityModel.url);

            updateRedPointStatus(hasNewBulb);

            //bitmap1与bitmap2都不为空的时候，且isLoadingNetWorkImage为true情况下设置网络背景图
            if (activityModel.bitmap1 != null && activityModel.bitmap2 != null && isLoadingNetWorkImage) {
                StateListDrawable bg = new StateListDrawable();
                // The pressed state is added first because StateListDrawable takes the first
                // matching entry, and the empty state set matches every state.
                bg.addState(new int[]{android.R.attr.state_pressed}
                        , new BitmapDrawable(getResources(), activityModel.bitmap2));
                bg.addState(new int[0], new BitmapDrawable(getResources(), activityModel.bitmap1));
                // setBackground exists from API 16; older versions use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBulbIcon.setBackground(bg);
                } else {
                    mBulbIcon.setBackgroundDrawable(bg);
                }
                //默认背景不为空情况下设置默认背景
            } else if (image != null && imageSel != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mBulbIcon.setBackground(getStateListDrawable(image, imageSel));
                } else {
                    mBulbIcon.setBackgroundDrawable(getStateListDrawable(image, imageSel));
                }
            } else {
                // This fallback sets the image resource, not the background.
                mBulbIcon.setImageResource(R.drawable.xml_activity_gift);
            }

            //isShowAnimation参数为true时，显示动画效果
            if (isShowAnimation)
                activityHandler.sendEmptyMessageDelayed(0, 500);

            // Each load installs a new listener that captures its own model, so clicks open the
            // latest entry's URL and title.
            mBulbIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                    SmallBulbsActivity.startActivity(context, activityModel.url, activityModel.title);
                    Utils.biOnClickBulbs(context);

                    //点击小贴士入口时，直接隐藏小红点，并保存点击后的Url
                    updateRedPointStatus(false);
                    // The clicked URL is stored so the next load returning the same URL keeps the
                    // dot hidden.
                    mSharedPreferences.edit().putString(PREF_KEY_BULB_URL, activityModel.url).apply();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 选择器
     * @param image
     * @param imageSel
     * @return
     */
    private StateListDrawable getStateListDrawable(Bitmap image, Bitmap imageSel)
    {
    	// Uses imageSel while pressed and image in every other state.
    	StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), imageSel));
        bg.addState(new int[0], new BitmapDrawable(getResources(), image));
        return bg;
    }
    
    @Override
    public void onLoaderReset(Loader<ActivityModel> loader) {
    }

    /**
     * Runs 500 ms after a load finishes when animation is enabled, and returns early if the
     * hosting activity is finishing.
     */
    Handler activityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (mBulbIcon != null) {
                	//关闭Activity后再执行动画可能会崩溃
                	if(context instanceof Activity) {
                		Activity activity = (Activity) context;
                		final boolean isFinishing = activity.isFinishing();
                		if(isFinishing)
                			return;
                	}
                    // Bounce over 900 ms: translationY keyframes in pixels that start 40 up and
                    // settle at 0.
                    final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mBulbIcon, "translationY",
                            -40f, 0f, -25f, -25f, 0f, 0f, -10f, -5f, 0).setDuration(900);
                    objectAnimator.start();
                }
            } catch (Exception e) {

            }
        }
    };

}
