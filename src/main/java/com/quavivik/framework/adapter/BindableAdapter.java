/*
 * Adapts a list of items for an AdapterView. getView reuses a recycled row, or asks the subclass
 * for a new one through onNewItemView, and then always fills it through onBindItemView with the
 * item at that position.
 */
package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data list: a new row comes from onNewItemView, every row shown is filled by
 * onBindItemView.
 */
public abstract class BindableAdapter<T> extends BaseAdapter {

    private final Context mContext;

    private List<T> mData;

    public BindableAdapter(Context context) {
        this(context, null);
    }

    public BindableAdapter(Context context, List<T> data) {
        mContext = context;
        // A null list becomes an empty one, so getCount and getItem never need a null check and an
        // empty list simply shows no rows.
        mData = data != null ? data : new ArrayList<T>();
    }

    public Context getContext() {
        return mContext;
    }

    public void setData(List<T> data) {
        mData = data != null ? data : new ArrayList<T>();
        // Without this call the view keeps showing the rows of the old list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is made only when no recycled row is offered, so scrolling does not inflate a
        // row for every item.
        View itemView = convertView != null ? convertView : onNewItemView(LayoutInflater.from(mContext), parent);
        onBindItemView(itemView, getItem(position), position, parent);
        return itemView;
    }

    protected abstract View onNewItemView(LayoutInflater inflater, ViewGroup parent);

    protected abstract void onBindItemView(View itemView, T data, int position, ViewGroup parent);
}
