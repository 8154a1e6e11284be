package com.quavivik.imageselector.zoom;

import java.io.Serializable;

/**
 * One image for ZoomImageActivity: a web address or a local file path. The url wins when both are
 * set.
 */
public class ZoomImage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mUrl;
    private String mLocalPath;

    public ZoomImage(String url, String localPath) {
        mUrl = url;
        mLocalPath = localPath;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLocalPath() {
        return mLocalPath;
    }
}
