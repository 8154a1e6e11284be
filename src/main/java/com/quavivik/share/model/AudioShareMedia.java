/*
 * Audio payload of a share, set as ShareModel.shareMedia: the audio's URL plus an int duration.
 */
package com.quavivik.share.model;

/**
 * 音频分享
 */
public class AudioShareMedia extends ShareMedia {

    public String audioUrl;

    public int duration;
}
