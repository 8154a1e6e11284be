/*
 * String map from template attribute names to values, with typed getters and setters that convert
 * through NumberUtils. Every value is stored as text, so putAttribute("w", 5) followed by
 * getIntAttribute("w") goes through the string "5". Empty or null names are ignored on write and
 * give null on read.
 */
package com.quavivik.dsp.templates;

import android.text.TextUtils;

import com.quavivik.common.util.NumberUtils;

import java.util.TreeMap;

public class TemplateAttributeSet {

    /**
     * @brief Store attributeName & attributeValue for Template elements
     */
    private TreeMap<String, String> mAttributes = new TreeMap<String, String>();

    public String getAttribute(String attributeName) {
        return TextUtils.isEmpty(attributeName) ? null : mAttributes.get(attributeName);
    }

    public boolean getBooleanAttribute(String attributeName) {
        return NumberUtils.toBoolean(getAttribute(attributeName));
    }

    public float getFloatAttribute(String attributeName) {
        return NumberUtils.toFloat(getAttribute(attributeName));
    }

    public int getIntAttribute(String attributeName) {
        return NumberUtils.toInt(getAttribute(attributeName));
    }

    public long getLongAttribute(String attributeName) {
        return NumberUtils.toLong(getAttribute(attributeName));
    }

    public void putAttribute(String attributeName, float attributeValue) {
        this.putAttribute(attributeName, NumberUtils.toString(attributeValue));
    }

    public void putAttribute(String attributeName, int attributeValue) {
        this.putAttribute(attributeName, NumberUtils.toString(attributeValue));
    }

    public void putAttribute(String attributeName, long attributeValue) {
        this.putAttribute(attributeName, NumberUtils.toString(attributeValue));
    }

    /**
     * Every typed overload ends up here, so this empty-name check covers them too; a null value is
     * stored as given.
     */
    public void putAttribute(String attributeName, String attributeValue) {
        if (!TextUtils.isEmpty(attributeName)) {
            mAttributes.put(attributeName, attributeValue);
        }
    }

    public void putAttribute(String attributeName, boolean attributeValue) {
        this.putAttribute(attributeName, NumberUtils.toString(attributeValue));
    }
}
