/*
 * Plain serializable data for one share: title, description, link, image URL, an optional audio or
 * video payload and a caller tag. Because mTag is typed Object, serializing a ShareModel fails
 * with NotSerializableException whenever mTag holds a non-serializable value.
 */
package com.quavivik.share.model;

import java.io.Serializable;

/**
 * 分享对象
 */
public class ShareModel implements Serializable {

    public String shareTitle;

    public String description;

    public String link;

    public String imageUrl;

    /**
     * 音频或视频，可为null
     */
    public ShareMedia shareMedia;

    /**
     * 调用方附带的数据，不参与分享
     */
    public Object mTag;
}
