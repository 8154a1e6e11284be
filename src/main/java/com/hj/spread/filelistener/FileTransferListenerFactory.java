package com.hj.spread.filelistener;

import com.hj.adwall.filelistener.ApkDownloadListener;

/**
 * Creates listeners that report transfer state through the download notification.
 */
public interface FileTransferListenerFactory {
    /**
     * @return DownloadListener
     * @param title: notification title
     * @param cancel
     * @param comptText :download complete shows Title
     * @param progsText: download progress shows Title
     */
    public DownloadListener createPictureDownloadListener(String title, String cancel,
            String comptText, String progsText);

    /**
     * @return ApkDownloadListener
     */
    public ApkDownloadListener createApkDownloadListener();
}
