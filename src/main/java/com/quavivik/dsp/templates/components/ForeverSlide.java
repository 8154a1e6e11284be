/*
 * Component type that creates a RecyclerView at construction but renders nothing, accepts no
 * children and exposes no view: every override is empty and getView returns null.
 */
package com.quavivik.dsp.templates.components;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quavivik.dsp.templates.BaseElement;
import com.quavivik.dsp.templates.BaseElementGroup;

import java.util.List;

public class ForeverSlide extends BaseElementGroup
{

    /**
     * Built from the supplied context but never attached or returned.
     */
    private final RecyclerView mRecyclerView;

    public ForeverSlide(Context context)
    {
        mRecyclerView = new RecyclerView(context);
    }

    @Override
    protected void onRenderSelf()
    {

    }

    @Override
    protected void renderChildren(List<BaseElement> elements)
    {

    }

    @Override
    public void addView(BaseElement view)
    {

    }

    @Override
    public View getView()
    {
        return null;
    }
}
