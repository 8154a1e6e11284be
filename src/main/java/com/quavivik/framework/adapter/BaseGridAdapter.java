/*
 * Grid variant of BaseListAdapter: item views are inflated through onNewItemView or recycled, and
 * onBindItemView fills them.
 */
package com.quavivik.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 第0项的view单独保存，只在数量不超过1或绑定第1项时才为其绑定数据。
 */
public abstract class BaseGridAdapter<Data> extends BaseListAdapter<Data> {

	private View mFirstView;

	public BaseGridAdapter(Context context) {
		super(context);
	}

	public BaseGridAdapter(Context context, List<Data> datalist) {
		super(context, datalist);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		if (convertView == null) {
			itemView = onNewItemView(LayoutInflater.from(getContext()), parent);
		} else {
			itemView = convertView;
		}
		if (position == 0) {
			mFirstView = itemView;
			if (getCount() <= 1) {
				onBindItemView(mFirstView, getItem(0), 0, parent);
			}
			// Returning here keeps position 0 out of the shared bind below, so with two or more
			// items it stays unbound until position 1 is requested.
			return mFirstView;
		} else if (position == 1) {
			if (mFirstView != null) {
				onBindItemView(mFirstView, getItem(0), 0, parent);
			}
		}
		onBindItemView(itemView, getItem(position), position, parent);
		return itemView;
	}
}
