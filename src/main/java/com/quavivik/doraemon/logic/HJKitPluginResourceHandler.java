/*
 * Fetches a plugin resource into the app's private offline folder, checks it against the expected
 * MD5, and on a match records in preferences the new version and the type "data". onHandleResource
 * stores the resource in a field, builds the save path, rejects any path that leaves the offline
 * folder, and only then starts the download. The listener callbacks report each stage through
 * DoraemonStatusHelper. generateAssembledResource later reads the stored type to choose between a
 * bundled asset URL and the downloaded file path.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;
import android.text.TextUtils;

import com.e.a.q;
import com.quavivik.common.util.LogUtils;
import com.quavivik.doraemon.DoraemonStatusHelper;
import com.quavivik.doraemon.interf.DoraemonStatus;
import com.quavivik.doraemon.model.DoraemonConstants;
import com.quavivik.doraemon.model.HJKitPluginAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.HJResourceUpdateModel;
import com.quavivik.doraemon.util.BIUtil;
import com.quavivik.doraemon.util.MD5Util;
import com.quavivik.doraemon.util.PathUtil;
import com.quavivik.framework.preference.PreferenceHelper;
import com.quavivik.restvolley.download.RestVolleyDownload;

import java.io.File;
import java.io.IOException;

public class HJKitPluginResourceHandler implements IHandleResourceStrategy<HJKitPluginAssembledResourceModel> {
    /**
     * Set by each onHandleResource call and read by the listener callbacks when they run, so
     * callbacks report against the most recently handled resource.
     */
    private HJKitResource mHJKitResource;

    /**
     * Status moves through DOWNLOADING, then DOWNLOADED or DOWNLOAD_FAILED, and after a successful
     * download through VERIFIED or VERIFY_FAILED.
     */
    private void download(final Context context, final HJResourceUpdateModel updateModel, final String path) {

        RestVolleyDownload restVolleyDownload = new RestVolleyDownload(context);
        restVolleyDownload.url(updateModel.getDownloadUrl())
                .download(path, new RestVolleyDownload.OnDownloadListener() {
                    @Override
                    public void onDownloadFailure(String url, Exception exception,
                            int code, q headers) {
                        LogUtils.i("download failure, code:" + code);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource,
                                DoraemonStatus.DOWNLOAD_FAILED);

                    }

                    @Override
                    public void onDownloadProgress(String url, long downloadedBytes, long totalBytes,
                            File file, int code, q headers) {

                    }

                    @Override
                    public void onDownloadStart(String url) {
                        LogUtils.i("download start:" + updateModel.getDownloadUrl() + ",filepath:" + path);
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADING);
                    }

                    @Override
                    public void onDownloadSuccess(String url, File file,
                            int code, q headers) {
                        LogUtils.i("download success, file path:" + file.getPath());
                        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource, DoraemonStatus.DOWNLOADED);
                        // Preferences change only when the hash matches; on a mismatch the stored
                        // version and type stay as they were.
                        if (verifyMD5(file, updateModel)) {
                            BIUtil.upload(context, "Bi_plugin_downloaded", updateModel);
                            PreferenceHelper.putString(PathUtil.getPreferenceKeyOfCurrentVersion(mHJKitResource),
                                    updateModel.getVersion());
                            // "data" is the value generateAssembledResource checks before it
                            // resolves the path under the offline folder instead of assets.
                            PreferenceHelper.putString(
                                    PathUtil.getPreferenceKeyOfCurrentVersionType(mHJKitResource),
                                    "data");
                        }
                    }
                });
    }

    /**
     * Example: type PLUGIN, name "Foo.apk" and version "1.2" give "<offline
     * folder>plugin/foo/1.2/Foo.apk", with the folder name lowercased and cut at its first dot.
     * Nothing is checked here; onHandleResource checks the result.
     */
    private <D extends HJKitResource> String getFileSavePath(Context context, D resource, String version) {
        String savePath = null;
        savePath = DoraemonConstants.getOfflineFilePath(context) + resource.getHJKitResourceType().toString()
                + File.separator;
        savePath = savePath + resource.getFolderName() + File.separator + version + File.separator + resource
                .getOriginalName();
        return savePath;
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before the prefix test, and the trailing
     * separator stops a sibling such as "doraemon2" from matching "doraemon". The base folder
     * itself does not count as inside, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True only when the MD5 could be computed, is non-empty and equals hash exactly. A read
     * failure or a null hash gives false, and TextUtils.equals is case sensitive, so the hash must
     * use the same letter case as MD5Util's output.
     */
    private boolean verifyFileMD5(File file, String hash) {
        boolean matches = false;
        String md5 = null;
        try {
            md5 = MD5Util.getFileMD5String(file);
            LogUtils.i("md5:" + md5 + ",hash:" + hash);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if ((!TextUtils.isEmpty(md5))) {
            if (!TextUtils.equals(md5, hash)) {
                matches = false;
            } else {
                matches = true;
            }
        }
        return matches;
    }

    private boolean verifyMD5(File file, HJResourceUpdateModel updateModel) {
        boolean verified = verifyFileMD5(file, updateModel.getHash());
        DoraemonStatusHelper.getInstance().onStateChanged(mHJKitResource,
                verified ? DoraemonStatus.VERIFIED : DoraemonStatus.VERIFY_FAILED);
        return verified;
    }

    @Override
    public <D extends HJKitResource> HJKitPluginAssembledResourceModel generateAssembledResource(Context context,
            D d) {
        String versionType = null;
        String path = null;
        path = "";
        versionType = PreferenceHelper
                .getString(PathUtil.getPreferenceKeyOfCurrentVersionType(d), "");
        if (TextUtils.equals(versionType, "asset")) {
            path = "assets://doraemon/" + d.getHJKitResourceType().toString()
                    + File.separator + d.getFolderName() + File.separator + d.getOriginalName();
        } else if (TextUtils.equals(versionType, "data")) {
            // Uses d's own version, not the version saved to preferences, so d must carry the
            // version that was downloaded.
            path = getFileSavePath(context, d, d.getVersion());
        }
        HJKitPluginAssembledResourceModel hjKitPluginAssembledResourceModel = new
                HJKitPluginAssembledResourceModel();
        hjKitPluginAssembledResourceModel.setName(d.getOriginalName());
        hjKitPluginAssembledResourceModel.setVersion(d.getVersion());
        hjKitPluginAssembledResourceModel.setPath(path);
        return hjKitPluginAssembledResourceModel;
    }

    @Override
    public <D extends HJKitResource> void onHandleResource(Context context, D d, HJResourceUpdateModel updateModel) {
        // Must be set before download starts, because the callbacks read this field.
        mHJKitResource = d;
        String path = getFileSavePath(context, d, updateModel.getVersion());
        // A name or version such as "../../x" would place the file outside the offline folder;
        // that case is reported as DOWNLOAD_FAILED and no download is started.
        if (!isInsideFolder(new File(DoraemonConstants.getOfflineFilePath(context)), new File(path))) {
            LogUtils.i("invalid file path:" + path);
            DoraemonStatusHelper.getInstance().onStateChanged(d, DoraemonStatus.DOWNLOAD_FAILED);
            return;
        }
        download(context, updateModel, path);
    }
}
