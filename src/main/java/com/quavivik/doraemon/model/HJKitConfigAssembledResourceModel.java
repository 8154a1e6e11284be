/*
 * Plain holder for a loaded config resource: the raw text next to a JSONObject taken from it. The
 * setters store values without checks, and both fields read null until set.
 */
package com.quavivik.doraemon.model;

import org.json.JSONObject;

/**
 * 组装好的 config 资源：原始内容与其中的 "config" 对象
 */
public class HJKitConfigAssembledResourceModel extends BaseAssembledResourceModel {
    private String mContent;
    private JSONObject mConfig;

    public String getContent() {
        return this.mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public JSONObject getConfig() {
        return this.mConfig;
    }

    public void setConfig(JSONObject config) {
        this.mConfig = config;
    }
}
