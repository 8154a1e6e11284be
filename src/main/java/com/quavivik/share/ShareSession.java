/*
 * Holds the shared model and the channel it went to, with no setters; ShareManager keeps one as
 * the current share so a later platform reply can be reported against it.
 */
package com.quavivik.share;

import com.quavivik.share.model.ShareModel;

/**
 * 分享上下文对象
 * 
 */
public class ShareSession {

    private ShareModel mShareModel;
    private ShareChannel mShareChannel;

    public ShareSession(ShareModel shareModel, ShareChannel shareChannel) {
        mShareModel = shareModel;
        mShareChannel = shareChannel;
    }

    public ShareChannel getShareChannel() {
        return mShareChannel;
    }

    public ShareModel getShareModel() {
        return mShareModel;
    }
}
