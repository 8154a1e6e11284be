/*
 * A layout that reads a code from the first attribute of its styleable when inflated and, on
 * request, hands itself and that code to a new AdUtil kept in the static field au, which every
 * instance shares.
 */
package com.quavivik.appwall;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ADView extends RelativeLayout {
	private TypedArray t_typedArray;
	private String umengCode;
	private Context mcontext;
	public static AdUtil au;

	public ADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		t_typedArray = context.obtainStyledAttributes(attrs,
				com.quavivik.appwall.R.styleable.umeng);
		// 第一个属性为友盟代码
		umengCode = t_typedArray
				.getString(0);
		t_typedArray.recycle();

	}

	public void loadAdvertisements() {
		// A missing or empty code leaves au unchanged and loads nothing.
		if (umengCode != null && !umengCode.equals(""))
			au = new AdUtil(this, mcontext, umengCode);

	}

	public void loadAdvertisements(String id) {
		umengCode = id;
		au = new AdUtil(this, mcontext, id);
	}

}
