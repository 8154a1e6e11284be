/*
 * A custom layout that inflates a single image and launches AppWallActivity when it is tapped. The
 * provider flag, the code, and the normal and pressed image resources come from XML attributes or
 * setters. The click handler packs the flag and code into the intent bundle that the activity
 * reads in initData. A touch listener swaps in the pressed image on down and restores the normal
 * one on up or cancel.
 */
package com.quavivik.appwall2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.appwall.R;

public class WallFrame extends RelativeLayout {

	private ImageView wallFrame;
	private RelativeLayout.LayoutParams wallParams;
	private Context mContext;
	private View childView;

	/**
	 * -1 means no resource, and the image calls skip it.
	 */
	private int wallImage = -1;
	private int wallTouchImage = -1;

	private boolean isUserUmengItem;
	private String umengCode;

	private AppWallOnEventListener mAppWallOnEventListener;

	public WallFrame(Context context) {
		super(context);
		init(context);
	}

	public WallFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.wallframe);
		// Attributes are read by index in the styleable's declared order. The flag defaults to
		// true and the images to -1 when absent.
		umengCode = a.getString(0);
		isUserUmengItem = a.getBoolean(1, true);
		wallImage = a.getResourceId(2, -1);
		wallTouchImage = a.getResourceId(3, -1);
		a.recycle();
		init(context);

		// Applied after init, because wallFrame exists only once the child layout is inflated.
		setWallImage(wallImage);
	}

	private void init(Context context) {
		mContext = context;
		childView = View.inflate(mContext, R.layout.view_wallframe, null);
		wallFrame = (ImageView) childView.findViewById(R.id.wallframe);
		initWallView();
		setViewListener();
		addView(childView);
	}

	private void initWallView() {
		wallParams = (RelativeLayout.LayoutParams) wallFrame.getLayoutParams();
	}

	private void setViewListener() {
		wallFrame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAppWallOnEventListener != null) {
					mAppWallOnEventListener.appWallOnEvent();
				}
				// The flag and code are read at click time, so setters called after construction
				// still take effect on the next tap.
				Intent intent = new Intent(mContext, AppWallActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean(AppWallActivity.INTENT_KEY_ISUSERUMENG,
						isUserUmengItem);
				bundle.putString(AppWallActivity.INTENT_KEY_UMENGCODE, umengCode);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		wallFrame.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Without a pressed image, touches leave the image unchanged.
				boolean isChange = true;
				if(wallTouchImage == -1){
					isChange = false;
				}
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(isChange){
						wallFrame.setImageResource(wallTouchImage);
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if(isChange){
						if(wallImage != -1){
							wallFrame.setImageResource(wallImage);
						}
					}
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}

		});
	}

	/**
	 * Places the image at (x, y) within this layout by setting its left and top margins and
	 * zeroing the right and bottom ones. mContext must be an Activity for the display-metrics
	 * cast.
	 */
	private void updateViewPosition(int x, int y, int touchX, int touchY) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeigh = dm.heightPixels;
		System.out.println("updateViewPosition++>" + x);
		System.out.println("updateViewPosition++>" + y);
		System.out.println("updateViewPosition++screenWidth>" + screenWidth);
		System.out.println("updateViewPosition++screenHeigh>" + screenHeigh);
		wallParams.leftMargin = x;
		wallParams.topMargin = y;
		wallParams.rightMargin = 0;
		wallParams.bottomMargin = 0;
		wallFrame.setLayoutParams(wallParams);
	}

	public void setWallImage(int resId) {
		wallImage = resId;
		if (wallImage != -1) {
			wallFrame.setImageResource(wallImage);
		}
	}
	
	public void setWallTouchImage(int resId){
		wallTouchImage = resId;
	}

	public void setIsUserUmengXml(boolean isUmeng) {
		this.isUserUmengItem = isUmeng;
	}

	public void setUmengCode(String mUmengCode) {
		this.umengCode = mUmengCode;
	}

	public void setAppWallOnEventListener(
			AppWallOnEventListener appWallOnEventListener) {
		this.mAppWallOnEventListener = appWallOnEventListener;
	}

	public interface AppWallOnEventListener {
		public void appWallOnEvent();
	}
}
