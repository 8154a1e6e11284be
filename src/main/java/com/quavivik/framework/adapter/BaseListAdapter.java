package com.quavivik.framework.adapter;

import android.content.Context;

import java.util.List;

/**
 * The list adapter base of BaseGridAdapter; the work is BindableAdapter's.
 */
public abstract class BaseListAdapter<Data> extends BindableAdapter<Data> {

    public BaseListAdapter(Context context) {
        super(context);
    }

    public BaseListAdapter(Context context, List<Data> data) {
        super(context, data);
    }
}
