/*
 * Assembles a hybrid offline package and downloads updates to it. generateAssembledResource reads
 * the stored version type: asset reads mmpconfig.json from the bundled assets, and data reads it
 * from the unpacked folder on storage. When no config is found, it resets the stored version to
 * the default one, marks the type as asset and assembles once more. onHandleResource checks that
 * the unpack folder stays inside the offline directory; then download fetches the zip, verifyMD5
 * checks it, and unZip extracts it and records the new version with type data. Each step reports
 * to DoraemonStatusHelper, and mHJKitResource is the state these steps share.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.e.a.q;
import com.quavivik.common.util.FileUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.browser.util.AssetUtils;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.doraemon.util.UnZipProcessor;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

/**
 * hybrid类型资源的处理类：<br>
 * 1.组成组装好的资源对象<br>
 * 2.处理每次更新后的情况
 *
 */
public class HJKitHybridResourceHandler implements IHandleResourceStrategy<HJKitHybridAssembledResourceModel> {
    /**
     * The fallback to the bundled asset version runs at most once per assembly call. mCount is
     * reset after the fallback pass, so a later failure on the same instance can fall back again.
     */
    public static final int MAX_COUNT = 1;
    public static final String UTF_8 = "UTF-8";

    /**
     * This is set by onHandleResource. The download and unzip callbacks capture the resource when
     * they are created, so a second call does not change which resource earlier callbacks report.
     */
    private HJKitResource mHJKitResource;

    /**
     * Depth guard for the fallback in generateAssembledResource: 0 outside it and 1 during the
     * nested call, so the nested call cannot fall back again.
     */
    private int mCount = 0;

    /**
     * 离线包下载
     * 
     * @param context 上下文对象
     * @param resourceUpdateModel 更新信息结果对象
     * @param targetPath zip文件位置
     * @param unZipPath 解压后的离线包位置
     * @param folderName 解压后的离线包名字
     */
    private void download(final Context context, final HJResourceUpdateModel resourceUpdateModel, final String targetPath, final String unZipPath, final String folderName) {
        final HJKitResource resource = mHJKitResource;
        RestVolleyDownload restVolleyDownload = new RestVolleyDownload(context);
        restVolleyDownload.url(resourceUpdateModel.getDownloadUrl()).download(targetPath, new RestVolleyDownload.OnDownloadListener() {

            @Override
            public void onDownloadStart(String url) {
                LogUtils.i("download start:" + resourceUpdateModel.getDownloadUrl() + ",filepath:" + targetPath);
                // Status reports for one download run in this order: DOWNLOADING, DOWNLOADED,
                // VERIFIED or VERIFY_FAILED, then UNZIPPED or UNZIP_FAILED; DOWNLOAD_FAILED ends
                // the sequence instead.
                DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.DOWNLOADING);
            }

            @Override
            public void onDownloadSuccess(String url, File file, int i, q headers) {
                LogUtils.i("download success, file path:" + file.getPath());
                // Restored before verifyMD5 and unZip, which read the field, so they act on this
                // download's resource rather than one set by a later onHandleResource call.
                mHJKitResource = resource;
                DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.DOWNLOADED);
                // A failed MD5 check stops here and leaves the downloaded zip on disk; verifyMD5
                // has already reported VERIFY_FAILED.
                if (verifyMD5(file, resourceUpdateModel)) {
                    unZip(context, resourceUpdateModel, file, unZipPath, targetPath, folderName);
                }

            }

            @Override
            public void onDownloadFailure(String url, Exception e, int i, q headers) {
                LogUtils.i("download failure, code:" + i + ", exception: " + e);
                DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.DOWNLOAD_FAILED);
            }

            @Override
            public void onDownloadProgress(String url, long currentBytes, long contentLength, File file, int i, q headers) {

            }
        });
    }

    /**
     * 获取asset中的config配置文件内容
     * 
     * @param context 上下文对象
     * @param assetPath config配置文件路径
     * @return 配置文件内容对象
     */
    private HJKitHybridPackageConfig getAssetHJKitHybridPackageConfig(Context context, String assetPath) {
        HJKitHybridPackageConfig packageConfig = null;
        try {
            // When assetPath is empty, the file looked up is "/mmpconfig.json". A thrown JsonSyntaxException is
            // caught and null is returned, which triggers the fallback in
            // generateAssembledResource.
            String configString = AssetUtils.getStringFromAssets(context, assetPath + File.separator + "mmpconfig.json");
            Gson gson = new Gson();
            packageConfig = gson.fromJson(configString, HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return packageConfig;
    }

    /**
     * 获取SDCard中的config配置文件转换后的文件内容
     * 
     * @param filePath config配置文件路径
     * @return 配置文件内容
     */
    private String getConfigString(String filePath) {
        // The path is the package folder plus mmpconfig.json; for an empty folder path that
        // becomes the root-level /mmpconfig.json.
        return String.valueOf(FileUtils.readFile(filePath + File.separator + "mmpconfig.json", UTF_8));
    }

    /**
     * 获取asset中的hybrid资源文件
     * 
     * @param context 上下文对象
     * @param hjKitResource 相应的hybrid对象
     * @return 如果有，返回文件路径，没有返回空
     */
    private String getCurrentAssetResourcePath(Context context, HJKitResource hjKitResource) {
        // For lower-case name home and version 1.2 this is doraemon/<type name>/home/1.2; the path
        // counts as present only when the asset folder lists at least one file, otherwise the
        // empty string is returned.
        String assetPath = "doraemon" + File.separator
                + hjKitResource.getHJKitResourceType().getName() + File.separator
                + hjKitResource.getLowerCaseName() + File.separator
                + hjKitResource.getVersion();

        String[] files = new AssetUtils().getfileListFromAssets(context, assetPath);
        if (files != null && files.length > 0) {
            return assetPath;
        }
        return "";
    }

    /**
     * 获取sd卡中hybrid资源文件
     * 
     * @param context 上下文对象
     * @param hjKitResource 相应的hybrid对象
     * @return 如果有，返回文件路径，没有返回空
     */
    private String getCurrentResourcePath(Context context, HJKitResource hjKitResource) {
        // Same layout as the asset path but rooted at the offline directory; the folder must exist
        // and hold at least one entry, otherwise the empty string is returned and the later config
        // read finds nothing.
        File dataPath = new File(DoraemonConstants.getOfflineFilePath(context)
                + hjKitResource.getHJKitResourceType().getName()
                + File.separator
                + hjKitResource.getLowerCaseName()
                + File.separator
                + hjKitResource.getVersion());
        if (dataPath.exists() && dataPath.listFiles() != null && dataPath.listFiles().length > 0) {
            return dataPath.getPath();
        }
        return "";
    }

    /**
     * 获取mainfest配置中version值
     * 
     * @param context 上下文对象
     * @param resource 相应的hybrid对象
     * @return version值
     */
    private String getDefaultVersion(Context context, HJKitResource resource) {
        // A null default version becomes the empty string, which the fallback in
        // generateAssembledResource then saves as the current version.
        String defaultVersion = DoraemonSDK.getDefaultResourceVersion(context, resource);
        if (defaultVersion == null) {
            defaultVersion = "";
        }
        return defaultVersion;
    }

    /**
     * 获取离线包内config配置内容
     * 
     * @param filePath config配置文件路径
     * @return 路径下config配置内容对象
     */
    private HJKitHybridPackageConfig getHJKitHybridPackageConfig(String filePath) {
        HJKitHybridPackageConfig packageConfig = null;
        try {
            Gson gson = new Gson();
            packageConfig = gson.fromJson(getConfigString(filePath), HJKitHybridPackageConfig.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return packageConfig;
    }

    /**
     * 离线包解压
     * 
     * @param context 上下文对象
     * @param resourceUpdateModel 更新信息结果对象
     * @param file zip文件对象
     * @param unZipPath 解压后的离线包位置
     * @param targetPath zip文件位置
     * @param folderName 解压后的离线包名字
     */
    private void unZip(final Context context, final HJResourceUpdateModel resourceUpdateModel, File file, final String unZipPath, final String targetPath, final String folderName) {
        final HJKitResource resource = mHJKitResource;
        UnZipProcessor.unZip(file, unZipPath, new UnZipProcessor.Callback() {
            @Override
            public void onUnZipComplete(String result) {
                // The zip is deleted as soon as unpacking finishes, whatever the result, so a
                // retry needs a fresh download.
                FileUtils.delete(targetPath);
                if (!TextUtils.isEmpty(result)) {
                    File offlinePackage = new File(unZipPath + result);
                    // A result naming a missing or empty folder counts as an unzip failure, and
                    // the stored version is left unchanged.
                    if (offlinePackage.exists() && offlinePackage.listFiles().length > 0) {
                        LogUtils.i("unzip success,filepath:" + unZipPath);
                        BIUtil.upload(context, "Bi_offlinepackage_downloaded", resourceUpdateModel);
                        // These two writes switch the next generateAssembledResource to the new
                        // folder on storage, and they happen only after a non-empty unpacked
                        // folder is found.
                        PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersion(resource), resourceUpdateModel.getVersion());
                        PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(resource), "data");
                        DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.UNZIPPED);
                    } else {
                        LogUtils.i("unzip file do not exist");
                        DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.UNZIP_FAILED);
                    }

                } else {
                    LogUtils.i("unzip failure");
                    DoraemonStatusHelper.getInstance().onStateChanged(resource, DoraemonStatus.UNZIP_FAILED);
                }
            }
        });
    }

    /**
     * 文件校验md5
     * 
     * @param file zip文件对象
     * @param hash 服务端生成的md5
     * @return 是否通过校验
     */
    private boolean verifyFileMD5(File file, String hash) {
        boolean verified = true;
        String md5 = null;
        try {
            md5 = MD5Util.getFileMD5String(file);
            LogUtils.i("md5:" + md5 + ",hash:" + hash);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null or empty digest, as left by an IOException, fails the check, as does any
        // difference from the server hash; the comparison is exact, so letter case must match.
        if (TextUtils.isEmpty(md5) || !TextUtils.equals(md5, hash)) {
            return false;
        }
        return verified;
    }

    /**
     * md5校验
     * 
     * @param file zip文件对象
     * @param resourceUpdateModel 更新信息结果对象
     * @return 是否通过校验
     */
    private boolean verifyMD5(File file, HJResourceUpdateModel resourceUpdateModel) {
        boolean verifyFileMD5 = verifyFileMD5(file, resourceUpdateModel.getHash());
        // Reads mHJKitResource, which onDownloadSuccess has just restored, to report VERIFIED or
        // VERIFY_FAILED for the right resource.
        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, verifyFileMD5 ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return verifyFileMD5;
    }

    /**
     * 组装hybrid资源
     */
    @Override
    public <D extends HJKitResource> HJKitHybridAssembledResourceModel generateAssembledResource(Context context, D hjKitResource) {
        // An empty or unrecognized type skips both branches and leaves packageConfig null, which
        // leads into the asset fallback below.
        String type = PreferenceHelper.getString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "");
        HJKitHybridPackageConfig packageConfig = null;
        String filePath = "";
        String pathType = "";
        if (TextUtils.equals(type, "asset")) {
            filePath = getCurrentAssetResourcePath(context, hjKitResource);
            packageConfig = getAssetHJKitHybridPackageConfig(context, filePath);
            pathType = "asset://";
        } else if (TextUtils.equals(type, "data")) {
            filePath = getCurrentResourcePath(context, hjKitResource);
            packageConfig = getHJKitHybridPackageConfig(filePath);
            pathType = "data:/";
            // Records the storage version in use under a history key, on every assembly of a data
            // package.
            PreferenceHelper.putString(PathUtil.getPreferenceKeyOfDataDataFolderHistory(hjKitResource), hjKitResource.getVersion());
        }

        HJKitHybridAssembledResourceModel resourceModel = new HJKitHybridAssembledResourceModel();
        // Example: type data with an unreadable mmpconfig.json gives a null config; with mCount 0,
        // the stored version becomes the default version, the type becomes asset, and the
        // recursive call assembles from assets. If that also yields null, mCount is 1 there, so
        // the nested call returns an empty model.
        if (packageConfig == null && mCount < MAX_COUNT) {
            // Fall back to the bundled asset version once and assemble again
            String version = getDefaultVersion(context, hjKitResource);
            PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersion(hjKitResource), version);
            PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersionType(hjKitResource), "asset");
            hjKitResource.setVersion(version);
            mCount++;
            resourceModel = generateAssembledResource(context, hjKitResource);
            mCount = 0;
        } else if (packageConfig != null) {
            resourceModel.setHJKitHybridPackageConfig(packageConfig);
            String url = pathType + filePath + File.separator + packageConfig.getMainFileName();
            String baseFileUrl = pathType + filePath + File.separator;
            String baseOnlineUrl = "";
            if (resourceModel.getBaseOnlineUrl() != null) {
                baseOnlineUrl = resourceModel.getBaseOnlineUrl() + packageConfig.getMainFileName();
            } else {
                LogUtils.i("config is null or base online url is null.");
            }
            resourceModel.setMainPagePath(url);
            resourceModel.setBaseLocalPath(baseFileUrl);
            resourceModel.setMainOnlineUrl(baseOnlineUrl);
            LogUtils.i("generate Assembled Resource, path:" + url);
        }
        return resourceModel;
    }

    /**
     * 每次请求更新后的回调
     */
    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D hjKitResource, HJResourceUpdateModel resourceUpdateModel) {
        mHJKitResource = hjKitResource;
        String offlinePath = DoraemonConstants.getOfflineFilePath(context);
        // The zip is written to <offline dir><type>/<name>.zip and unpacked into <offline
        // dir><type>/<name>/<version>/.
        String targetPath = offlinePath + hjKitResource.getHJKitResourceType().toString() + File.separator;
        String unZipPath = targetPath + hjKitResource.getLowerCaseName() + File.separator + resourceUpdateModel.getVersion() + File.separator;
        // The version comes from the server and becomes part of the path, so a value such as
        // ../../x that resolves outside the offline directory is logged and dropped without
        // downloading.
        if (!isInsideFolder(offlinePath, unZipPath)) {
            LogUtils.i("invalid version: " + resourceUpdateModel.getVersion());
            return;
        }
        download(context, resourceUpdateModel, targetPath + hjKitResource.getLowerCaseName() + ".zip",
                unZipPath,
                resourceUpdateModel.getVersion());
    }

    private static boolean isInsideFolder(String folder, String path) {
        try {
            // Canonical paths resolve .. segments before comparing; the separator appended to the
            // base keeps a sibling such as /offline2 from matching /offline. Any IOException
            // counts as outside.
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
