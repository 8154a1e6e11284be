/*
 * Compound view that inflates a continue button and a column of option rows into itself, styled
 * from XML attributes or from setter calls. The two-argument constructor reads the attributes and
 * then calls init, so the button and rows are built with those values. init gives the button a
 * rounded ShapeDrawable background and fills the row container. A click on the button goes to the
 * registered OnContinueClickListener, if one is set. The colour setter recolours the existing
 * drawable, while a corner change replaces it.
 */
package com.quavivik.dsp.views.bindinstall;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.dsp.R;

import java.util.ArrayList;
import java.util.List;

public class BindInstallView extends RelativeLayout implements View.OnClickListener {
	/**
	 * 下一步文字
	 */
	private TextView mActTextView;
	/**
	 * 绑定CheckBox 并且展示数据的layout
	 */
	private LinearLayout mBindSelectLinearLayout;
	/**
	 * 没进一步BackgroundDrawable
	 */
	private ShapeDrawable mShapeDrawable;
	
	/**
	 * next btn background color
	 */
	private int mNextBtnBgColor = Color.parseColor("#44B336");
	
	private int mNextBtnTextColor = Color.parseColor("#ffffff");
	
	private OnContinueClickListener mOnContinueClickListener;
	
	/**
	 * Radius in pixels used for all eight RoundRectShape radii.
	 */
	private int mNextBtnCorners = 10;
	
	private int mCheckBoxTextColor = Color.parseColor("#999999");
	/**
	 * Both constructors overwrite these two fields, using their own fallback drawables when the
	 * attributes are absent.
	 */
	private int mCheckBoxNormalReference = R.drawable.dsp_icon_select;
	private int mCheckBoxSelectReference = R.drawable.dsp_icon_unselect;
	
	
	public BindInstallView(Context context) {
		// With null attrs, every styled lookup below returns its fallback value.
		this(context, null);
	}
	
	public BindInstallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Read before init so that the button drawable and text colour are built from these
		// values.
		TypedArray array = getContext().obtainStyledAttributes(attrs,  R.styleable.BindInstallAttrs);
		mNextBtnBgColor = array.getColor(R.styleable.BindInstallAttrs_btnSolidColor, mNextBtnBgColor);
		mNextBtnTextColor = array.getColor(R.styleable.BindInstallAttrs_btnTextColor, mNextBtnTextColor);
		mNextBtnCorners = array.getInteger(R.styleable.BindInstallAttrs_btnCorners, mNextBtnCorners);
		mCheckBoxTextColor = array.getColor(R.styleable.BindInstallAttrs_checkTextColor, mCheckBoxTextColor);
		mCheckBoxNormalReference = array.getResourceId(R.styleable.BindInstallAttrs_checkNormal, R.drawable.dsp_icon_unselect);
		mCheckBoxSelectReference = array.getResourceId(R.styleable.BindInstallAttrs_checkSelect, R.drawable.dsp_icon_select);
		array.recycle();
		
		init(); 
	}
	
	private ShapeDrawable createShapeDrawable() {
		// Each corner gets the same x and y radius, e.g. corners 10 rounds every corner by 10
		// pixels.
		float[] radius = new float[]{mNextBtnCorners, mNextBtnCorners, mNextBtnCorners, mNextBtnCorners, mNextBtnCorners, mNextBtnCorners, mNextBtnCorners, mNextBtnCorners};// top-left, top-right, bottom-right, bottom-left, accourd to this order
		// Null inset and inner radii give a filled rounded rectangle with no hole.
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
		drawable.getPaint().setColor(mNextBtnBgColor);
		return drawable;
	}
	
	private BindInstallApdater.Options getAdapterOptions() {
		BindInstallApdater.Options options = new BindInstallApdater.Options();
		options.tvColor = mCheckBoxTextColor;
		// The adapter shows ivChooseColor for a chosen row and ivNorColor otherwise.
		options.ivChooseColor = mCheckBoxSelectReference;
		options.ivNorColor = mCheckBoxNormalReference;
		return options;
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		LayoutInflater factory = LayoutInflater.from(getContext());
		// With this as root, the layout's views are attached to this view and inflate returns this
		// view, so the cast holds.
		RelativeLayout rtn = (RelativeLayout)factory.inflate(R.layout.dsp_layout_bind_install, this);
		
		//默认居中
		setGravity(Gravity.CENTER);
		
        mBindSelectLinearLayout = (LinearLayout)rtn.findViewById(R.id.bind_select_layout);
		mActTextView = (TextView)rtn.findViewById(R.id.bind_act_jump);
		mActTextView.setOnClickListener(this);
		// Runs after mActTextView is assigned, so the null check in setButtonTextColor passes and
		// the colour is applied.
		setButtonTextColor(mNextBtnTextColor);
		
		mShapeDrawable = createShapeDrawable();
		mActTextView.setBackgroundDrawable(mShapeDrawable);
		
		initViewData();
	}
	
	private void initViewData() {
		List<String> data = new ArrayList<String>();
		data.add("dad");
		data.add("dad");
		data.add("dad");
		data.add("dad");

	       // Adds one BindInstallViewItem to the row container for each entry, four here.
	       for(int i = 0;i<data.size();i++){
	    	   BindInstallViewItem viewItem = new BindInstallViewItem(getContext());
	    	   mBindSelectLinearLayout.addView(viewItem);
	       }
	       
		
	}

	@Override
	public void onClick(View v) {
		// The continue button is the only view that registers this listener.
		if (v.getId() == R.id.bind_act_jump) {
			if (mOnContinueClickListener != null) {
				mOnContinueClickListener.onContinueCallback();
			}
 		}
	}
	
	
	public void setButtonBackground(int color) {
		mNextBtnBgColor = color;
		
		if (mShapeDrawable != null) {
			// Recolours the existing drawable in place; invalidateSelf makes it redraw.
			mShapeDrawable.getPaint().setColor(mNextBtnBgColor);
			mShapeDrawable.invalidateSelf();
		}
	}
	
	public void setButtonCorners(int corners) {
		mNextBtnCorners = corners;
		// The radii are fixed once RoundRectShape is built, so a new drawable is made; it takes
		// the current mNextBtnBgColor, and mActTextView must already exist.
		mShapeDrawable = createShapeDrawable();
		mActTextView.setBackgroundDrawable(mShapeDrawable);
	}
	
	public void setButtonTextColor(int color) {
		mNextBtnTextColor = color;
		if (mActTextView != null) {
			mActTextView.setTextColor(mNextBtnTextColor);
		}
	}
	
	public void setOnContinueClickListener(OnContinueClickListener listener) {
		mOnContinueClickListener = listener;
	}
	
	/**
	 * Called once for each click on the continue button.
	 */
	public static interface OnContinueClickListener {
		public void onContinueCallback();
	}

}
