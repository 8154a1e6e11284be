/*
 * The stages a resource passes through while updating, reported to status observers.
 */
package com.quavivik.doraemon.interf;

/**
 * 资源更新过程中的状态
 */
public enum DoraemonStatus {
    DOWNLOADING,
    DOWNLOADED,
    DOWNLOAD_FAILED,
    UNZIPPED,
    UNZIP_FAILED,
    VERIFIED,
    VERIFY_FAILED,
    FORCE_UPDATE_NEEDED
}
