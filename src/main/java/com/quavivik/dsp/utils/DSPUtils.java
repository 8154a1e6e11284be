/*
 * Handles ad clicks and the local ad cache. doDSPAction dispatches on the click type. Type 1 opens
 * the target in JSWebViewActivity and type 4 hands the URI to the system via ACTION_VIEW; both
 * then close a DSPInnerPageActivity host. Type 3 reads the target as "packageName|downloadUrl" and
 * downloads the package unless it is installed or the network is down, asking first through a
 * dialog unless the network type is 10. The three public do* methods feed it from different
 * sources. Cached ad JSON is stored through PreferencesUtil under prefix plus requestId keys.
 * getValidLocalCachedData returns it only when the stored "time" value falls on today and the
 * first image is already cached.
 */
package com.quavivik.dsp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.e.a.q;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.util.AppUtil;
import com.quavivik.common.util.DateUtil;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.common.util.SecurityUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.common.util.UrlUtils;
import com.quavivik.dsp.R;
import com.quavivik.dsp.api.entity.DSPDefaultEntity;
import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.views.innerpage.DSPInnerPageActivity;
import com.quavivik.dsp.views.splash.DSPSplashView;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.restvolley.image.RestVolleyImageLoader;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * DSP工具类
 */

public class DSPUtils {
    /**
     * Request ids keep the first 20 of the 32 hex characters of the MD5 string.
     */
    private static final int REQUEST_ID_LENGTH_LIMIT = 20;

    /**
     * 展示dialog，显示文字等
     * @param context
     * @param url
     * @param dspSplashView
     */
    private static void showDialog(final Context context, final String url, final View dspSplashView){
        // Only a DSPSplashView has a timer to pause; any other view is left alone.
        if (dspSplashView instanceof DSPSplashView){
            ((DSPSplashView) dspSplashView).pauseTimer();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getResources().getString(R.string.splash_dialog_msg_download));
        builder.setPositiveButton(context.getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download is queued before the splash is dismissed; the context captured here
                // is used for the download's toast.
                addDownloadTask(context, url);
                cancelSplash(dspSplashView);
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelSplash(dspSplashView);
            }
        });
        // The dialog cannot be closed with back, so one of the two buttons runs, and both end the
        // splash through cancelSplash.
        builder.setCancelable(false);
        builder.create().show();

    }

    /**
     * 执行下载任务
     * @param context
     * @param url
     */
    public static void addDownloadTask(final Context context, String url) {
        // The local path is DSPConstant.LOCALE_PATH plus the file name taken from the URL, so URLs
        // with the same file name write to the same path.
        final String fileName = UrlUtils.getFileName(url);
        final String cacheApk = DSPConstant.LOCALE_PATH
                + fileName;
        RestVolleyDownload.download(context, url, cacheApk, new RestVolleyDownload.OnDownloadListener() {
            // 本次下载的文件总长度，下载完成后用于校验文件是否完整
            long fileLength = 0;

            @Override
            public void onDownloadFailure(String url, Exception error, int responseCode, q header) {
                LogUtils.i(error.getMessage());
            }

            @Override
            public void onDownloadProgress(String url, long totalReceived, long totalLength, File targetFile, int responseCode, q header) {
                // The total is recorded from the first progress callback with a nonzero length and
                // is later compared against the finished file.
                if (fileLength == 0) {
                    fileLength = totalLength;
                }
                // Integer percentage: 512 of 2048 bytes logs 25.
                LogUtils.i("progress: " + (totalReceived * 100 / totalLength));

            }

            @Override
            public void onDownloadStart(String url) {
                ToastUtils.show(context, "开始下载");
            }

            @Override
            public void onDownloadSuccess(String url, File targetFile, int responseCode, q header) {
                // The installer opens only when the final file size equals the length reported
                // during progress, so a file whose size differs is not opened.
                if (fileLength == targetFile.length()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    RunTimeManager.instance().getApplicationContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * 取消闪屏
     * @param view
     */
    private static void cancelSplash(View view){
        if (view instanceof DSPSplashView){
            ((DSPSplashView) view).dismissSplash();
        }
    }

    /**
     * 比较时间.
     *
     * @param str
     * @return 给定时间与当前时间相差的毫秒数，解析失败返回-1
     */
    public static long compareDate(String str) {
        // Parses with the default locale and time zone. The result is positive for a future time
        // (one hour ahead gives about 3,600,000), negative for a past one, and -1 when parsing
        // fails.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.getDefault());
        Date currDate = new Date();
        long timeL = -1;
        try {
            timeL = formatter.parse(str).getTime() - currDate.getTime();
        } catch (ParseException e) {
            //ignore
        }
        return timeL;
    }

    /**
     * 关闭广告
     * @param context
     */
    private static void dismissInnerPageActivity(Context context){
        // Finishes the host only when the click context is itself the inner page activity.
        if (context instanceof DSPInnerPageActivity){
            ((DSPInnerPageActivity) context).finish();
        }
    }

    /**
     * 执行DSP点击操作
     *
     * @param context    context
     * @param clickType  type
     * @param targetUrl  跳转链接
     * @param dspOptions 点击选项
     * @param dspView    广告View，当点击操作为下载时，若为闪屏广告，点击后要暂停或关闭闪屏
     * @return 是否执行跳转
     */
    private static boolean doDSPAction(Context context, int clickType, String targetUrl, DSPOptions dspOptions, View dspView) {

        // Stays false unless a branch sets it; type 3 returns false when the dialog is shown, the
        // target is malformed or an exception occurs.
        boolean isDSPClick = false;
        switch (clickType) {
            case 1: {
                if (null == dspOptions) {
                    JSWebViewActivity.start(context, targetUrl);
                } else {
                    // Custom browser options take precedence over the individual flags in
                    // dspOptions.
                    if (null == dspOptions.mWebBrowserOptions) {
                        JSWebViewActivity.start(context, targetUrl, dspOptions.jsEvent, dspOptions.isActionBarShown, dspOptions.isPassBack, dspOptions.supportShare, dspOptions.mWebBrowserListener);
                    } else {
                        JSWebViewActivity.start(context, targetUrl, dspOptions.jsEvent, dspOptions.mWebBrowserOptions);
                    }
                }
                dismissInnerPageActivity(context);
                isDSPClick = true;
                break;
            }
            // Reports true even when startActivity throws because nothing handles the URI; the
            // inner page is then left open.
            case 4: {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(targetUrl);
                    intent.setData(content_url);
                    context.startActivity(intent);
                    dismissInnerPageActivity(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isDSPClick = true;
                break;
            }
            case 3: {
                /*
                  下载逻辑 --> url格式应为 packageName|downloadUrl
                 */
                String[] params = targetUrl.split("\\|");
                // Only exactly two parts are accepted; "pkg|url|extra" or a target without '|'
                // does nothing and returns false.
                if (2 == params.length) {
                    try {
                        String packageName = params[0];
                        String downloadUrl = params[1];
                        // An installed package counts as handled, although nothing is opened.
                        if (AppUtil.isAppInstalled(context, packageName)) {
                            isDSPClick = true;
                            break;
                        }
                        if (!NetworkUtils.isNetWorkAvailable(context)) {
                            isDSPClick = true;
                            break;
                        }
                        // Network type 10 downloads at once without asking; any other type goes
                        // through the confirmation dialog.
                        if (10 == NetworkUtils.type(context)) {
                            addDownloadTask(context, downloadUrl);
                            isDSPClick = true;
                            break;
                        } else {
                            showDialog(context, downloadUrl, dspView);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:
                break;
        }
        return isDSPClick;
    }

    public static boolean doDSPDefaultAction(Context context, DSPDefaultEntity dspEntity, DSPOptions dspOptions,View dspView){
        return doDSPAction(context, dspEntity.getData().getClick(), dspEntity.getData().getTargetUrl(), dspOptions, dspView);
    }

    /**
     * Null options and view mean type 1 uses the plain browser start and a type 3 dialog has no
     * splash to pause or dismiss.
     */
    public static boolean doDSPDynamicTemplateAction(Context context, int clickType, String targetUrl) {
        return doDSPAction(context, clickType, targetUrl, null, null);
    }

    public static boolean doDSPTemplateAction(Context context, DSPEntity dspEntity, DSPOptions dspOptions, View dspView) {
        return doDSPAction(context, dspEntity.getData().getClick(), dspEntity.getData().getTargetUrl(), dspOptions, dspView);
    }

    /**
     * 根据当前UUID随机生成唯一请求ID,每次请求不一样
     *
     * @return
     */
    public static String generateRequestId() {
        // A random UUID is hashed so the id is hex and fixed-length.
        String uUid = UUID.randomUUID().toString();
        return SecurityUtils.MD5.get32MD5String(uUid).substring(0, REQUEST_ID_LENGTH_LIMIT);
    }

    /**
     * 获取当前日期与给定日期相差周数
     * @param cachedDate    给定的毫秒数
     * @return  相差周数
     */
    public static int getCurrentWeekOffset(long cachedDate){
        Calendar calendarCurrent = Calendar.getInstance();
        calendarCurrent.setTime(new Date());
        int currentWeekFlag = calendarCurrent.get(Calendar.WEEK_OF_YEAR);

        calendarCurrent.setTime(new Date(cachedDate));
        int cachedWeekFlag = calendarCurrent.get(Calendar.WEEK_OF_YEAR);

        // Subtracts the week starts of now and cachedDate and divides by a week in milliseconds.
        // Rounding absorbs daylight-saving hour shifts. A date in the previous week gives 1, the
        // same week 0, and a future week a negative number.
        return (int) Math.round((getWeekStartMillis(System.currentTimeMillis()) - getWeekStartMillis(cachedDate)) / (7 * 24 * 60 * 60 * 1000d));
    }

    /**
     * Moves the time to midnight on the locale's first day of the week, Sunday or Monday depending
     * on the default locale.
     */
    private static long getWeekStartMillis(long millis){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        return calendar.getTimeInMillis();
    }

    public static String getDateTime(long date){
        return DateUtil.formatDateLongToString(date);
    }

    public static <T> T getLocalDSPData(String requestId, String keyPrefix,Class<T> clazz){
        T result = null;
        // A missing key yields the empty default, so the method returns null.
        String jsonStr = PreferencesUtil.getString(keyPrefix + requestId, "");
        if (!TextUtils.isEmpty(jsonStr)){
            result = GsonUtils.optFromJsonString(jsonStr, clazz);
        }
        return result;
    }

    public static long getTimeStampInMills(){
        return System.currentTimeMillis();
    }

    /**
     * 获取本地缓存的DSP模板信息
     * @param context
     * @param requestId
     * @return 本地缓存的数据。如果返回null，表示并没有缓存这个数据，请进行网络请求来获取数据
     */
    public static DSPEntity getValidLocalCachedData(Context context, String requestId){
        // A missing or non-numeric "time" value leaves 0, the epoch, which does not match the
        // current day.
        long nextRequestTime = 0;
        try {
             nextRequestTime = Long.parseLong(PreferencesUtil.getString("time" + requestId, ""));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Date date = new Date(nextRequestTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int nextRequestDate = calendar.get(Calendar.DAY_OF_YEAR);
        int nextRequestYear = calendar.get(Calendar.YEAR);

        calendar.setTime(new Date());
        int currentDate = calendar.get(Calendar.DAY_OF_YEAR);
        int currentYear = calendar.get(Calendar.YEAR);

        DSPEntity result = null;

        // Both day of year and year must match, so the same day number in another year is
        // rejected.
        if (nextRequestDate == currentDate && nextRequestYear == currentYear) {
            DSPEntity dspEntity = getLocalDSPData(requestId, "template", DSPEntity.class);
            // Cached data counts only if it has at least one image.
            if (dspEntity != null && dspEntity.getData() != null && dspEntity.getData().getImgList() != null && dspEntity.getData().getImgList().size() > 0){
                String imgUrl = dspEntity.getData().getImgList().get(0).getUrl();
                // Only the first image's cache state is checked.
                if (RestVolleyImageLoader.instance(context).isCached(imgUrl)) {// 判断图片是否下载完成
                    result = dspEntity;
                }
            }
        }
        return result;
    }

    /**
     * Pairs with getLocalDSPData; getValidLocalCachedData reads the "template" prefix.
     */
    public static void setLocalDSPData(String requestId,String keyPrefix,String data){
        PreferencesUtil.putString(keyPrefix + requestId, data);
    }
}
