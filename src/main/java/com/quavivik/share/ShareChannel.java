/*
 * Lists the six channels a share can go to; each constant holds a fixed integer, 0 to 5 in
 * declaration order, which getValue returns.
 */
package com.quavivik.share;

/**
 * 分享的渠道
 * 
 */
public enum ShareChannel {

    /**
     * QQ好友
     */
    CHANNEL_QQ_FRIEND(0),

    /**
     * QQ空间
     */
    CHANNEL_QQ_ZONE(1),

    /**
     * 腾讯微博
     */
    CHANNEL_TENCENT_WEIBO(2),

    /**
     * 新浪微博
     */
    CHANNEL_SINA_WEIBO(3),

    /**
     * 微信好友
     */
    CHANNEL_WX_FRIEND(4),

    /**
     * 广播朋友圈
     */
    CHANNEL_WX_CIRCLE(5);

    private int mValue;

    private ShareChannel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
