/*
 * Factory with a single shared instance that makes download listeners bound to the context from
 * the first getInstence call. Contexts passed on later calls are ignored.
 */
package com.hj.spread.filelistener;

import android.content.Context;

import com.hj.adwall.filelistener.ApkDownloadListener;

public class FileTransferListenerFactoryImpl implements FileTransferListenerFactory {

    private static FileTransferListenerFactory mInstence = null;

    private Context mContext;

    private FileTransferListenerFactoryImpl(Context context) {
        mContext = context;
    }

    public static synchronized FileTransferListenerFactory getInstence(Context context) {
        if (mInstence == null) {
            mInstence = new FileTransferListenerFactoryImpl(context);
        }
        return mInstence;
    }

    @Override
    public DownloadListener createPictureDownloadListener(String title, String cancel,
            String comptText, String progsText) {
        return null;
    }

    /**
     * Returns a new listener on each call, so no two downloads share a listener.
     */
    @Override
    public ApkDownloadListener createApkDownloadListener() {
        return new ApkDownloadListener(mContext);
    }
}
