/*
 * Builds the element for a template node type. "Text", "Image" and "View" produce a DSPText,
 * DSPImage or DSPView with the given attribute set, and only the image also receives the refresh
 * listener. An empty or unrecognised type returns null, so callers must check the result.
 */
package com.quavivik.dsp.templates.elements;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.TemplateAttributeSet;
import com.quavivik.dsp.templates.TemplateView;

/**
 * <p/>
 * 此类的用途： xml创建控件
 */
public class ElementFactory {
    public static final String TYPE_TEXT = "Text";
    public static final String TYPE_IMAGE = "Image";
    public static final String TYPE_VIEW = "View";

    public static BaseElement getElement(Context context, String type, TemplateAttributeSet attributeSet, TemplateView.OnTemplateRefreshListener listener) {
        BaseElement element = null;

        if (!TextUtils.isEmpty(type)) {

            switch (type) {
                case TYPE_TEXT:
                    element = new DSPText(context);
                    element.setAttributeSet(attributeSet);

                    break;
                case TYPE_IMAGE:
                    element = new DSPImage(context);
                    element.setAttributeSet(attributeSet);
                    ((DSPImage) element).setRefreshListener(listener);

                    break;
                case TYPE_VIEW:
                    element = new DSPView(context);
                    element.setAttributeSet(attributeSet);

                    break;
            }
        }
        return element;
    }
}
