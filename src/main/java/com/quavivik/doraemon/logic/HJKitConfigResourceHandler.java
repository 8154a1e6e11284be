/*
 * Loads the config resource and applies server updates to it. generateAssembledResource takes the
 * config string saved in preferences, falling back to the bundled asset under
 * doraemon/<type>/<folder>/<name>, and putConfig exposes the inner config object as a JSONObject.
 * The String overload of onHandleResource logs a BI event, then stores the new string and marks
 * the version type as data, but only when the string parses to a non-empty JSON object. The next
 * assembly then reads the stored string instead of the asset.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.FileUtil;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.framework.app.RunTimeManager;
import com.quavivik.framework.bi.BIIntruder;
import com.quavivik.framework.preference.PreferenceHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * config类型资源的处理类：<br>
 * 1.组成组装好的资源对象<br>
 * 2.处理每次更新后的情况
 *
 */
public class HJKitConfigResourceHandler implements IHandleResourceStrategy<HJKitConfigAssembledResourceModel> {

    // 应用内config的key
    public static final String CONFIG_KEY = "config";
    public static final String STR_CONFIG = "config";

    /**
     * 组装config资源
     */
    @Override
    public <D extends HJKitResource> HJKitConfigAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {
        HJKitConfigAssembledResourceModel assembledResourceModel = new HJKitConfigAssembledResourceModel();
        String relativePath = "doraemon/"
                + hjKitResource.getHJKitResourceType().toString() + File.separator
                + hjKitResource.getFolderName() + File.separator
                + hjKitResource.getOriginalName();
        // The asset file is read on every call, because Java evaluates it as the default argument
        // before the preference lookup runs.
        String content = PreferenceHelper.getString(CONFIG_KEY,
                FileUtil.readAssetTextFile(context.getAssets(), relativePath));
        assembledResourceModel.setContent(content);
        putConfig(assembledResourceModel);
        return assembledResourceModel;
    }

    /**
     * 每次请求更新后的回调
     */
    @Deprecated
    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource,
            HJResourceUpdateModel hjResourceUpdateModel) {

    }
    /**
     * 每次请求更新后的回调
     */
    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, String configString) {
        setBIOnOfflinePageCanUsed(context, hjKitResource.getVersion());
        // An empty object serves as the reference: a payload parsing to {} is ignored, while any
        // other valid object is saved. For example, "{}" is dropped and {"config":{"a":1}} is
        // stored; text that is not a JSON object throws, and nothing is saved.
        JSONObject jsonObject = new JSONObject();
            try {
                String jsonString = new JSONObject(configString).toString();
                if (!jsonObject.toString().equals(jsonString)) {
                    // The raw string is stored, not its normalized form, and the version type is
                    // set to data before the content itself is written.
                    PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "data");
                    PreferenceHelper.putString(CONFIG_KEY, configString);
                }
            } catch (JSONException e) {
                
            }
    }
    
    /**
     * 把config资源更新的结果插入到组装好的资源对象中
     * 
     * @param assembledResourceModel 需要插入结果的资源对象
     */
    private void putConfig(HJKitConfigAssembledResourceModel assembledResourceModel) {
        JSONObject jsonObject = null;
        try {
            String jsonString = assembledResourceModel.getContent();
            JSONObject jsonObjectTemp = new JSONObject(jsonString);
            // Only the object under the config key is kept; content that is invalid JSON, lacks
            // that key or holds a non-object there ends up as an empty JSONObject, so setConfig
            // never receives null from this method.
            jsonObject = jsonObjectTemp.optJSONObject(STR_CONFIG);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        assembledResourceModel.setConfig(jsonObject);
    }
    
    /**
     * 上传config下载完成的BI统计
     * 
     * @param context
     */
    private void setBIOnOfflinePageCanUsed(Context context, String configContent) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_name", context.getString(R.string.app_name));
        params.put("app_version", DeviceUtils.getVersionName(context));
        params.put("app_channel", RunTimeManager.instance().getChannel());
        params.put("package_name", "config");
        params.put("config_content", configContent);

        BIIntruder.instance().onEvent(context, "Bi_config_downloaded", params);
    }
}
