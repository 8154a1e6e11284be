/*
 * Base of every template node: holds the node's attribute set, its own and its parent's measured
 * size and a refresh listener, and leaves view creation and self-rendering to subclasses. Callers
 * set the parent size and attributes, then call render, which hands off to onRenderSelf.
 */
package com.quavivik.dsp.templates;

import android.text.TextUtils;
import android.view.View;

public abstract class BaseElement {

    // 模版相关
    private TemplateAttributeSet mAttributeSet = new TemplateAttributeSet();
    // 测量相关
    private MeasureSize mSelfMeasureSize;
    private MeasureSize mParentMeasureSize;

    private TemplateView.OnTemplateRefreshListener mRefreshListener;

    public BaseElement() {
        super();
    }

    public abstract View getView();

    public void addAttribute(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            mAttributeSet.putAttribute(key, value);
        }
    }

    public TemplateAttributeSet getAttributeSet() {
        return this.mAttributeSet;
    }

    public MeasureSize getParentMeasureSize() {
        return mParentMeasureSize;
    }

    public TemplateView.OnTemplateRefreshListener getRefreshListener() {
        return mRefreshListener;
    }

    public MeasureSize getSelfMeasureSize() {
        return mSelfMeasureSize;
    }

    /**
     * Kept separate from onRenderSelf so that groups can override it and render their children
     * after themselves.
     */
    public void render() {
        onRenderSelf();
    }

    protected abstract void onRenderSelf();

    public void setAttributeSet(TemplateAttributeSet attributeSet) {
        if (attributeSet != null) {
            mAttributeSet = attributeSet;
        }
    }

    public void setParentMeasureSize(MeasureSize parentMeasureSize) {
        this.mParentMeasureSize = parentMeasureSize;
    }

    public void setRefreshListener(TemplateView.OnTemplateRefreshListener refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setSelfMeasureSize(MeasureSize selfMeasureSize) {
        this.mSelfMeasureSize = selfMeasureSize;
    }
}
