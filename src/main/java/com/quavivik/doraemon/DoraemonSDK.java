/*
 * Singleton that decides which version of each resource to load and keeps it current against the
 * server. init records a resource in HJKitResourceManager and picks its version from the assets
 * version.txt, the saved current version and its type, and the data-folder history, saving that
 * choice to preferences. getLoadResourceModel then reads the saved version back and hands the
 * resource to the hybrid, plugin or config handler to build the loadable model. checkUpdate sends
 * hybrid, plugin and config requests and routes each answer to the handler for the resource's
 * registered type. Forced hybrid updates are reported to the stored LoadResourceCallback and to
 * DoraemonStatusHelper observers.
 */
package com.quavivik.doraemon;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.concurrent.Task;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.doraemon.api.DoraemonAPI;
import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitConfigResourceHandler;
import com.quavivik.doraemon.logic.HJKitHybridResourceHandler;
import com.quavivik.doraemon.logic.HJKitPluginResourceHandler;
import com.quavivik.doraemon.logic.HJKitResourceManager;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.browser.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.framework.preference.PreferenceHelper;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoraemonSDK implements IDoraemon{

    public static final String HISTORY = "history";

    /**
     * TYPE_ASSET and TYPE_DATA are the values saved under the current-version-type key and set on
     * history entries: TYPE_ASSET means the chosen version comes from the assets bundle, TYPE_DATA
     * from the downloaded data folder.
     */
    public static final String TYPE_DATA = "data";

    public static final String TYPE_ASSET = "asset";

    public static final String DATA_PREFIX = "data:/";

    public static final String ASSET_PREFIX = "asset://";

    public static final String DORAEMON = "doraemon";

    public static final String PREFERENCE_CURRENT_VERSION_PREFIX = "current_doraemon_";

    /**
     * Empty default for history preference reads and for unWrapper's result; an empty history
     * value leaves that DoraemonVersion's type and version null.
     */
    public static final String NULL_STRING = "";

    /**
     * Set true on the main thread once any registered resource has started its first update check;
     * nothing here resets it, so it does not mean that every registration has finished.
     */
    private boolean isRegisterSuccess;

    private static final String NOT_EXIST_TAG = "-1";
    private static final String DATA_KEY = "data";  //返回的数据内容包装在 data 字段下
    private OnDoraemonStateListener mOnDoraemonStateListener;
    /**
     * Single slot shared by all loads. A newer loadResource replaces the older callback, so a
     * forced hybrid update reaches only the most recent caller. Any hybrid response empties the
     * slot, including one started by sync or registerResource.
     */
    private LoadResourceCallback mLoadResourceCallback;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DoraemonSDK sInstance;

    public static DoraemonSDK getInstance(){
        if (sInstance == null){
            synchronized (DoraemonSDK.class){
                if (sInstance == null){
                    sInstance = new DoraemonSDK();
                }
            }
        }
        return sInstance;
    }

    private DoraemonSDK(){

    }

    @Override
    public void loadResource(final Context context, HJKitResource hjKitResource, final DoraemonCallback callback) {
        // Adapts DoraemonCallback to LoadResourceCallback, so the caller gets the first local
        // result and, on a forced hybrid update, a second online-only model.
        loadResource(context, hjKitResource, new LoadResourceCallback() {
            @Override
            public <D extends BaseAssembledResourceModel> void onPreparedFinished(D result) {
                callback.onPreparedFinished(result);
            }
        });
    }

    @Override
    public BaseAssembledResourceModel loadResource(Context context, final HJKitResource hjKitResource) {
        // Synchronous variant: it picks and saves the version, then builds the model from the
        // saved version. It starts no update check, so no forced-update result follows.
        return getLoadResourceModel(context, init(context, hjKitResource));
    }

    @Deprecated
    public void loadResource(final Context context, final HJKitResource hjKitResource, final LoadResourceCallback callback) {
        // Stored so a forced hybrid update can deliver a second result. The hybrid response in
        // checkUpdate clears it, success or failure.
        mLoadResourceCallback = callback;
        // init runs on the calling thread, including the assets read, before the first model is
        // delivered.
        HJKitResource resource = init(context, hjKitResource);
        if (callback != null){
            // The first model always reflects local state. A forced update from the later check
            // arrives as a second onPreparedFinished call with mustOnline set.
            callback.onPreparedFinished(getLoadResourceModel(context, resource));
        }
        // Without a network the check is skipped and the callback stays stored until clear() or a
        // later hybrid response.
        if (NetworkUtils.isNetWorkAvailable(context)){
            // checkUpdate runs init again before sending the requests.
            checkUpdate(context, resource);
        }
    }

    @Override
    @Deprecated
    public void registerResource(final Context context, final HJKitResource hjKitResource) {
        // Unlike init, this always replaces any resource already registered under the same
        // original name.
        HJKitResourceManager.put(hjKitResource.getOriginalName(), hjKitResource);
        Task<Void, Void> task = new Task<Void, Void>(null) {
            @Override
            protected Void onDoInBackground(Void aVoid) {
                initLoadVersion(context, hjKitResource);
                return null;
            }

            @Override
            protected void onPostExecuteForeground(Void aVoid) {
                // initLoadVersion's return value is discarded. The saved preference, default "0",
                // is what goes into the request, and it stays unchanged when the chosen version is
                // empty.
                String currVersion = PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(hjKitResource), "0");
                hjKitResource.setVersion(currVersion);
                // checkUpdate calls init again, so the version choice and assets read are repeated
                // on the main thread before the requests go out.
                checkUpdate(context, hjKitResource);
                isRegisterSuccess = true;
            }
        };
        TaskScheduler.execute(task);
    }

    @Override
    @Deprecated
    public void registerResources(final Context context, final List<HJKitResource> hjKitResources) {
        // Each resource gets its own background task and its own three update requests, and
        // isRegisterSuccess turns true as soon as the first of them reaches the main thread.
        for (HJKitResource hjKitResource : hjKitResources){
            registerResource(context, hjKitResource);
        }
    }

    /**
     * Keeps the first object registered for a name, so update responses for that name are applied
     * to the stored object even when a later call passes a different one. The version is
     * recomputed and saved on every call.
     */
    private <T extends HJKitResource> HJKitResource init(Context context, T hjKitResource){
        if(HJKitResourceManager.get(hjKitResource.getOriginalName()) == null){
            HJKitResourceManager.put(hjKitResource.getOriginalName(), hjKitResource);
        }
        hjKitResource.setVersion(initLoadVersion(context, hjKitResource));
        return hjKitResource;
    }

    @Override
    public void sync(final Context context, final List<HJKitResource> resources) {
        // 后台初始化所有资源版本，完成后在前台检查更新
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                for (HJKitResource resource : resources){
                    init(context, resource);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The whole list shares one set of three requests, whereas registerResources sends
                // one set per resource.
                checkUpdate(context, resources);
            }
        });
    }


    public void checkUpdate(Context context, final HJKitResource resource) {
        // The version is logged before init recomputes it, so the log shows the value left by an
        // earlier call.
        LogUtils.i("check update :" + resource.getOriginalName() + "version:" + resource.getVersion());
        init(context, resource);
        ArrayList<HJKitResource> list = new ArrayList<HJKitResource>();
        list.add(resource);
        checkUpdate(context, list);
    }

    /**
     * Check update.
     *
     * @param context context
     */
    public void checkUpdate(final Context context, final List<HJKitResource> list) {
        LogUtils.i("Doraemon: check update start");
        // The three requests run independently and can answer in any order; the hybrid response,
        // success or failure, clears mLoadResourceCallback.
        DoraemonAPI.checkUpdateHybrid(context, list, "", new BaseAPICallback<CheckUpdatesModelResult>() {
            @Override
            public void onRequestFail(CheckUpdatesModelResult result, int statusCode) {
                LogUtils.e("Doraemon: check update result fail, error message:" + result.getMessage() + ",code:" + statusCode);
                mLoadResourceCallback = null;
            }

            @Override
            public void onRequestSuccess(CheckUpdatesModelResult result, int statusCode) {
                LogUtils.i("Doraemon: check update result success.");
                handleCheckUpdateSuccessResult(context, result);
                mLoadResourceCallback = null;
            }
        });
        // Plugin answers go through the same handler as hybrid ones, which dispatches each entry
        // by the registered resource's type.
        DoraemonAPI.checkUpdatePlugin(context, list, "", new BaseAPICallback<CheckUpdatesModelResult>() {
            @Override
            public void onRequestFail(CheckUpdatesModelResult result, int statusCode) {
                LogUtils.e("Doraemon: check update result fail, error message:" + result.getMessage() + ",code:" + statusCode);
            }

            @Override
            public void onRequestSuccess(CheckUpdatesModelResult result, int statusCode) {
                LogUtils.i("Doraemon: check update result success.");
                handleCheckUpdateSuccessResult(context, result);
            }
        });
        DoraemonAPI.checkUpdateConfig(context, list, "", new BaseAPICallback<String>() {
            @Override
            public void onRequestFail(String result, int statusCode) {
                LogUtils.e("Doraemon: check update config result fail, error message:" + result + ",code:" + statusCode);
            }

            @Override
            public void onRequestSuccess(String result, int statusCode) {
                LogUtils.i("Doraemon: check update config result success.");
                // The config answer is a single string for the whole request, and every resource
                // in the list, whatever its type, is passed to the config handler with that same
                // string.
                for (HJKitResource resource : list) {
                    handleCheckConfigUpdateSuccessResult(context, resource, result);
                }
            }
        });
    }

    @Deprecated
    public void setOnDoraemonStateListener(OnDoraemonStateListener listener) {
        mOnDoraemonStateListener = listener;
    }

    @Deprecated
    public OnDoraemonStateListener getOnDoraemonStateListener() {
        return mOnDoraemonStateListener;
    }

    public boolean isRegisterSuccess(){
        return isRegisterSuccess;
    }


    public HJKitResource getHjKitResource(String name){
        // Returns the first object registered under the name, as kept by init.
        return HJKitResourceManager.get(name);
    }

    public void clear(){
        // Empties the stored callback, so a later hybrid response cannot deliver a forced-update
        // model to it.
        mLoadResourceCallback = null;
    }


    //分拣获取资源可用版本
    private static <T extends HJKitResource> BaseAssembledResourceModel getLoadResourceModel(Context context, T hjKitResource){
        BaseAssembledResourceModel model = null;
        // The saved version, or "0" when none is saved, overrides whatever init set on the
        // resource. An empty chosen version, which is never written, leaves the earlier saved one
        // in effect.
        String currentVersion = PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(hjKitResource), "0");
        hjKitResource.setVersion(currentVersion);
        LogUtils.i("Doraemon: getCurrentResourceVersion:" + currentVersion);
        // A new handler is created for each call; a type other than the three cases leaves the
        // model null.
        switch (hjKitResource.getHJKitResourceType()) {
            case HYBRID:
                model = new HJKitHybridResourceHandler().generateAssembledResource(context, hjKitResource);
                break;
            case PLUGIN:
                model = new HJKitPluginResourceHandler().generateAssembledResource(context, hjKitResource);
                break;
            case CONFIG:
                model = new HJKitConfigResourceHandler().generateAssembledResource(context, hjKitResource);
                break;
            default:break;
        }
        return model;
    }

    /**
     * 处理Hybrid 和 plugin 的version update
     *
     * @param context  context
     * @param result   result
     */
    private void handleCheckUpdateSuccessResult(Context context, CheckUpdatesModelResult result) {
        if (result == null || result.getHJResourceUpdateModels() == null) {
            LogUtils.e("Doraemon: check update result is null");
            return;
        }
        HJKitResource mResource;
        HJKitHybridResourceHandler hybridHandler;
        HJKitPluginResourceHandler pluginHandler;
        //处理列表数据（目前包括 hybrid 和 plugin)
        for (int i = 0; i < result.getHJResourceUpdateModels().size(); i++) {

            HJResourceUpdateModel resUpdateModel = result.getHJResourceUpdateModels().get(i);
            // Entries are matched to resources by name through HJKitResourceManager. The BI upload
            // runs before the type check and skips unknown names by itself.
            mResource = HJKitResourceManager.get(resUpdateModel.getName());
            uploadBIOnCheckUpdateSuccess(context, resUpdateModel, mResource);

            // Unregistered names are skipped; CONFIG falls to default because config updates
            // arrive only through the separate config request.
            if (mResource == null || mResource.getHJKitResourceType() == null) {
                continue;
            }
            switch (mResource.getHJKitResourceType()) {
                case HYBRID:
                    boolean isForceUpdate = resUpdateModel.isForce();
                    String onlineUrl = resUpdateModel.getBaseOnlineUrl();
                    if (isForceUpdate) {
                        //强制更新 将强制更新标志置位 ，之后将使用在线版本
                        HJKitHybridAssembledResourceModel resourceModel = new HJKitHybridAssembledResourceModel();
                        resourceModel.setMustOnline(true);
                        resourceModel.setBaseOnlineUrl(onlineUrl);
                        if (mLoadResourceCallback != null) {
                            mLoadResourceCallback.onPreparedFinished(resourceModel);
                        }
                        HashMap<String, Object> objectHashMap = new HashMap<String, Object>();
                        objectHashMap.put("force_update_url", onlineUrl);
                        DoraemonStatusHelper.getInstance().onStateChanged(mResource, DoraemonStatus.FORCE_UPDATE_NEEDED, objectHashMap);
                    }
                    hybridHandler = new HJKitHybridResourceHandler();
                    // The hybrid handler processes the update entry whether or not it was forced.
                    hybridHandler.onHandleResource(context, mResource, resUpdateModel);
                    break;
                case PLUGIN:
                    pluginHandler = new HJKitPluginResourceHandler();
                    pluginHandler.onHandleResource(context, mResource, resUpdateModel);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * handle config file.
     *
     * @param context context
     * @param result  result
     */
    private void handleCheckConfigUpdateSuccessResult(Context context, HJKitResource resource, String result) {
        if (TextUtils.isEmpty(result)) {
            LogUtils.e("Doraemon: check update result is null");
            return;
        }
        //unwrapper the result string for retrieve the real data from data field.
        String jsonString = unWrapper(result);

        //handle the real data from net
        HJKitConfigResourceHandler configHandler = new HJKitConfigResourceHandler();
        // jsonString is empty when the body is not JSON or has no data field, and the config
        // handler receives it unchanged.
        configHandler.onHandleResource(context, resource, jsonString);

    }

    @Deprecated
    private void handleCheckConfigUpdateSuccessResult(Context context, String result) {
        HJKitResource resource = HJKitResourceManager.get("config.json");
        handleCheckConfigUpdateSuccessResult(context, resource, result);

    }


    /**
     * @param jsonString wrapped string
     * @return unwrapper string
     */
    private String unWrapper(String jsonString) {
        JSONObject jsonObject = null;
        String dataString = NULL_STRING;

        try {
            jsonObject = new JSONObject(jsonString);
            // optString gives "" for a missing field and the text form of any other value, so an
            // object under data comes back as its JSON text. A parse failure is logged and also
            // yields "".
            dataString = jsonObject.optString(DATA_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataString;
    }


    /**
     * 埋点BI
     *
     * @param context
     * @param resourceUpdateModel
     * @param hjKitResource
     */
    private void uploadBIOnCheckUpdateSuccess(Context context, HJResourceUpdateModel resourceUpdateModel, HJKitResource hjKitResource) {
        // Called for every update entry before the type check in handleCheckUpdateSuccessResult;
        // an unregistered resource or one with a null type uploads nothing.
        if (hjKitResource == null || hjKitResource.getHJKitResourceType() == null) {
            return;
        }

        String bi_name = "";
        switch (hjKitResource.getHJKitResourceType()) {
            case HYBRID:
                bi_name = "Bi_offlinepackage_haveUpdate";
                break;
            case PLUGIN:
                bi_name = "Bi_plugin_haveUpdate";
                break;
            case CONFIG:
                bi_name = "Bi_config_haveUpdate";
                break;
            default:
                break;
        }

        // The empty-name check skips upload for any type outside the three cases.
        if (!TextUtils.isEmpty(bi_name)) {
            BIUtil.upload(context, bi_name, resourceUpdateModel);
        }
    }

    private static void saveDefault2History(HJKitResource resource, String defaultVersion) {
        PreferenceHelper.putString(PathUtil.getPreferenceKeyOfAssetFolderHistory(resource), defaultVersion);
    }

    /**
     * 获取assets中默认的资源版本
     *
     * @param context  Context
     * @param resource res
     * @return String
     */
    public static String getDefaultResourceVersion(Context context, HJKitResource resource) {
        String defaultVersion = "";
        if (context != null && resource != null) {
            if (resource.getHJKitResourceType() != HJKitResourceType.CONFIG) {
                // The path is doraemon/<type name>/<folder name>/version.txt inside the APK
                // assets. CONFIG resources and a null context or resource give "".
                String assetPath = DORAEMON + File.separator + resource.getHJKitResourceType().getName() + File.separator + resource
                    .getFolderName() + File.separator + "version.txt";
                // The assets read result is passed through unchanged; getDefaultVersion maps a
                // null to "".
                defaultVersion = AssetUtils.getStringFromAssets(context, assetPath);
            }
        }
        return defaultVersion;
    }

    private static String getDefaultVersion(Context context, HJKitResource resource) {
        String asset_version = getDefaultResourceVersion(context, resource);
        // Maps a null asset read to "", so the version comparison in handleDataVersion never meets
        // a null.
        asset_version = asset_version == null ? "" : asset_version;
        return asset_version;
    }


    /**
     * 确定并保存当前要装载的资源版本
     *
     * @param context Context
     */
    private static <T extends HJKitResource> String initLoadVersion(Context context, T hjKitResource) {
        // defaultVersion is never null but may be empty, for example for CONFIG resources.
        String defaultVersion = getDefaultVersion(context, hjKitResource);
        String currentVersion = PreferenceHelper.getString(PathUtil.getCurrentPreferenceKey(hjKitResource), "0");
        // The type defaults to "", so on a first run the data branch runs and, with no matching
        // data folder, falls back to the assets version.
        String currentVersionType = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "");
        LogUtils.i("assetVersion:" + defaultVersion + ",currentVersion:" + currentVersion);
        String currVersion = defaultVersion;//初始化asset包的默认版本号
        //上次装载的是asset中的版本
        if (TextUtils.equals(TYPE_ASSET, currentVersionType)) {
            // A resource last loaded from assets always takes the bundle's version, whether higher
            // or lower than the saved one, and the data folder is not checked.
            currVersion = saveCurrentVersion2Preference(hjKitResource, defaultVersion, TYPE_ASSET);
        } else {
            // The assets version is passed first and the saved version second, matching
            // handleDataVersion's appver and version parameters.
            currVersion = handleDataVersion(context, hjKitResource, defaultVersion, currentVersion);
        }
        return currVersion;
    }

    /**
     * 处理data文件夹下资源版本逻辑
     *
     * @param context Context
     * @param version 当前version
     * @param appver  assets文件夹中默认版本
     * @return
     */
    private static String handleDataVersion(Context context, HJKitResource resource, String appver, String version) {
        // The saved data version counts only if its folder exists under the offline path;
        // otherwise the assets version is chosen.
        boolean isExistInDataDir = isCurrentVersionExistInData(context, resource, version);
        String currVersion;
        ArrayList<DoraemonVersion> assetDataVersionList = getVersionHistoryList(resource);
        // version is non-empty in practice, because the read defaults to "0" and empty versions
        // are never saved, so the folder check decides. For example, with no data folder for
        // version 5, the assets version wins.
        if (!TextUtils.isEmpty(version) && isExistInDataDir) {
            // Index 0 is the asset-history entry, whose type is null when none is saved. The
            // higher version then wins: assets "1.2" against saved "1.10" keeps 1.10 as data, and
            // an empty assets version always compares lower, so "" against "3" keeps 3.
            if (TextUtils.isEmpty(assetDataVersionList.get(0).type)) {
                // 上次装载版本为默认版本
                if (compareVersion(appver, version) <= 0) {
                    currVersion = saveCurrentVersion2Preference(resource, version, TYPE_DATA);
                } else {
                    currVersion = saveCurrentVersion2Preference(resource, appver, TYPE_ASSET);
                }
            } else {
                //上次装载版本不为默认版本
                boolean isLastDefault = checkDefaultInHistory(appver, assetDataVersionList);
                if (isLastDefault) {
                    //APP更新前别非默认版本覆盖
                    currVersion = saveCurrentVersion2Preference(resource, version, TYPE_DATA);
                } else {
                    //APP更新前已被默认版本覆盖
                    currVersion = saveCurrentVersion2Preference(resource, appver, TYPE_ASSET);
                }
            }
        } else {
            //上次装载版本不匹配data中资源版本
            currVersion = saveCurrentVersion2Preference(resource, appver, TYPE_ASSET);
        }
        return currVersion;
    }

    /**
     * Compares dot-separated parts from left to right. Parts that are both all digits compare as
     * BigInteger, so "10" beats "9" and long numbers cannot overflow; other parts compare as
     * strings, so "1a" sorts before "1b". When one list is a prefix of the other, the longer wins:
     * "1.0" beats "1", and "1.2" loses to "1.2.1". Only the sign of the result counts.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c;
            if (x[i].matches("\\d+") && y[i].matches("\\d+")) {
                c = new BigInteger(x[i]).compareTo(new BigInteger(y[i]));
            } else {
                c = x[i].compareTo(y[i]);
            }
            if (c != 0) {
                return c;
            }
        }
        return x.length - y.length;
    }

    private static boolean isCurrentVersionExistInData(Context context, HJKitResource resource, String version) {
        // The path is the offline path + type name + lower-case name + version. Anything existing
        // there, file or folder, counts as present.
        String filePath = DoraemonConstants.getOfflineFilePath(context) + resource.getHJKitResourceType().getName() + File.separator + resource.getLowerCaseName() + File.separator + version;
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * A null type marks a history slot with nothing saved, and its version is then null too.
     */
    private static class DoraemonVersion {
        String type;
        String version;
    }

    /**
     * Always returns exactly two entries, asset history at index 0 and data history at index 1, so
     * handleDataVersion reads index 0 without a size check.
     */
    private static ArrayList<DoraemonVersion> getVersionHistoryList(HJKitResource resource) {
        ArrayList<DoraemonVersion> list = new ArrayList<DoraemonVersion>();
        DoraemonVersion assetDoraemonVersion = new DoraemonVersion();
        DoraemonVersion dataDoraemonVersion = new DoraemonVersion();
        String assetVersion = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfAssetFolderHistory(resource), NULL_STRING);
        String dataVersion = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(resource), NULL_STRING);
        if (!TextUtils.isEmpty(assetVersion)) {
            assetDoraemonVersion.type = TYPE_ASSET;
            assetDoraemonVersion.version = assetVersion;
        }
        if (!TextUtils.isEmpty(dataVersion)) {
            dataDoraemonVersion.type = TYPE_DATA;
            dataDoraemonVersion.version = dataVersion;
        }
        list.add(assetDoraemonVersion);
        list.add(dataDoraemonVersion);
        return list;
    }

    private static boolean checkDefaultInHistory(String defaultVersion, ArrayList<DoraemonVersion> assetDataVersionList) {
        boolean isLastDefault = false;
        for (int i = 0; i < assetDataVersionList.size(); i++) {
            // Empty slots hold a null version and never match, because the default version passed
            // in from handleDataVersion is never null.
            if (TextUtils.equals(defaultVersion, assetDataVersionList.get(i).version)) {
                isLastDefault = true;
                break;
            }
        }
        return isLastDefault;
    }


    private static String saveCurrentVersion2Preference(HJKitResource resource, String version, String assetType) {
        // An empty version leaves the saved current version untouched. The type is still written,
        // so the type can change without the version, and the unsaved empty version is still
        // returned to the caller.
        if (!TextUtils.isEmpty(version)) {
            PreferenceHelper.putString(PathUtil.getCurrentPreferenceKey(resource), version);
        }
        PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), assetType);
        return version;
    }


    /**
     * 更新结果回调。
     */
    @Deprecated
    public interface OnDoraemonStateListener {
        /**
         * 更新完成通知到此
         *
         * @param resource
         * @param state    state
         */
        void onStateChanged(HJKitResource resource, int state);

        /**
         * 强制更新请求到此
         *
         * @param url url
         */
        void forceUpdateOnlineUrl(String url);
    }

    /**
     * Called first with the model built from local state, then again with a mustOnline model if
     * the hybrid check reports a forced update; D is inferred at each call.
     */
    public interface LoadResourceCallback{
        <D extends BaseAssembledResourceModel> void onPreparedFinished(D result);
    }
}
