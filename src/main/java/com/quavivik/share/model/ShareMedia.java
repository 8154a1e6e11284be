package com.quavivik.share.model;

import java.io.Serializable;

/**
 * 分享的媒体内容（音频、视频）的公共类型
 */
public abstract class ShareMedia implements Serializable {
}
