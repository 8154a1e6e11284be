/*
 * Maps a template component type name to a new BaseElementGroup subclass and hands it the parsed
 * attributes; it returns null for an empty or unrecognised type, so callers must null-check the
 * result.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.BaseElementGroup;
import com.quavivik.dsp.templates.TemplateAttributeSet;

public class ComponentFactory {

    public final static String TYPE_HORIZONTAL_SLIDE = "HorizontalSlide";
    public final static String TYPE_VERTICAL_FIXED = "VerticalFixed";
    public final static String TYPE_FOREVER_SLIDE = "ForeverSlide";

    /**
     * Matching is an exact, case-sensitive string switch, so "horizontalslide" yields null. Each
     * branch attaches attrs before returning so the component can read them during its render
     * pass.
     */
    public static BaseElementGroup getComponent(Context context, String type, TemplateAttributeSet attrs)
    {
        BaseElementGroup component = null;
        if (TextUtils.isEmpty(type))
        {
            return component;
        }
        switch (type)
        {
            case TYPE_HORIZONTAL_SLIDE:
                component = new HorizontalSlide(context);
                component.setAttributeSet(attrs);
                break;
            case TYPE_VERTICAL_FIXED:
                component = new VerticalFixed(context);
                component.setAttributeSet(attrs);
                break;
            case TYPE_FOREVER_SLIDE:
                component = new ForeverSlide(context);
                component.setAttributeSet(attrs);
                break;
        }

        return component;
    }
}
