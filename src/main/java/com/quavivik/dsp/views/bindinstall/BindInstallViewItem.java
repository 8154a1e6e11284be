/*
 * A single option row: a FrameLayout that inflates the checkbox-item layout into itself and looks
 * up its image and text views. Both constructors run initView, and BindInstallView adds one row
 * per data entry.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.dsp.R;

/**
 * 单个选项
 */
public class BindInstallViewItem extends FrameLayout{
	
	public BindInstallViewItem(Context context) {
		super(context);
		initView();
	}
	
	public BindInstallViewItem(Context context,AttributeSet attr){
		super(context,attr);
		initView();
	}
	
	private void initView(){
		LayoutInflater factory = LayoutInflater.from(getContext());
		// With this as root, the inflated views join this FrameLayout, and the returned view is
		// this object.
		FrameLayout rtn = (FrameLayout)factory.inflate(R.layout.dsp_layout_bind_install_checkbox_item, this);
		ImageView selectView = (ImageView) rtn.findViewById(R.id.bind_select);
		TextView tips = (TextView) rtn.findViewById(R.id.bind_text);
	}

}
