/*
 * Maps a container type name to a new layout group with the given attributes attached, or returns
 * null when the type is empty or unrecognised.
 */
package com.quavivik.dsp.templates.containers;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.templates.BaseElementGroup;
import com.quavivik.dsp.templates.TemplateAttributeSet;

public class ContainerFactory {

    public final static String TYPE_LINEARLAYOUT = "LinearLayout";
    public final static String TYPE_RELATIVELAYOUT = "RelativeLayout";

    public static BaseElementGroup getContainer(Context context, String type, TemplateAttributeSet attrs)
    {
        BaseElementGroup group = null;

        if (TextUtils.isEmpty(type))
        {
            return group;
        }

        // The match is exact and case-sensitive: "linearlayout" returns null, and callers must
        // handle that.
        switch (type)
        {
            case TYPE_LINEARLAYOUT:
                // Attributes are set right after construction so they are available when the group
                // renders.
                group = new DSPLinearLayout(context);
                group.setAttributeSet(attrs);
                break;
            case TYPE_RELATIVELAYOUT:
                group = new DSPRelativeLayout(context);
                group.setAttributeSet(attrs);
                break;
        }

        return group;
    }
}
