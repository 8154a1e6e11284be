/*
 * Video payload of a share, set as ShareModel.shareMedia: the video's URL plus an int duration.
 */
package com.quavivik.share.model;

/**
 * 视频分享
 */
public class VideoShareMedia extends ShareMedia {

    public String videoUrl;

    public int duration;
}
