/*
 * Shows one ad bubble as a FrameLayout. The bubble's background depends on the app type of its
 * ADBubbleItem: types 1 and 2 get no background, and type 3 gets a downloading or plain bubble
 * background. The icon comes from a local file through ImageLoader or from a resource, and type-3
 * icons are dimmed and inset. onFinishInflate must run before any icon setter, and setADItem must
 * run before setIconPath, setIconResource or startOnClickAnimation, because these read mAdImg and
 * item. On click, type 3 plays a background animation and posts message 105 after 300 ms, while
 * other types post a message at once.
 */
package com.hj.adwall.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hj.adwall.R;
import com.hj.adwall.utils.SpreadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ADBubble extends FrameLayout {
	private ADBubbleItem item = null; // 处在某处的广告气泡对应广告结构
	private Context mContext;
	private ImageView mAdImg;
	private AnimationDrawable animationDrawable;
	private static final String TAG = "ADBubble";
	/**
	 * Read from R.dimen only in the two- and three-argument constructors; the one-argument
	 * constructor leaves both at 0, so the type-3 padding becomes 0.
	 */
	private float defaultWidth;// 控件宽度
	private float defaultHeight;// 控件高度

	public ADBubble(Context context) {
		super(context);
		mContext = context;
	}

	public ADBubble(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		defaultWidth = getResources().getDimension(R.dimen.bubble_img_width);
		defaultHeight = getResources().getDimension(R.dimen.bubble_img_height);
		Log.d(TAG, "defaultWidth :" + defaultWidth + " density : " + dm.density);
	}

	public ADBubble(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mAdImg = (ImageView) findViewById(R.id.ad_item_img);
	}
	
	public ImageView getmAdImg() {
		return mAdImg;
	}

	public void setADItem(ADBubbleItem _item) {
		item = _item;
		initView();
	}

	public ADBubbleItem getItem() {
		return item;
	}

	private void initView() {
		// A null item or type -1 only logs an error and keeps the current background.
		if (item != null && item.getAppType(mContext) != -1) {
			switch (item.getAppType(mContext)) {
			default:
				break;
			case 1:
			case 2:
				setBackgroundResource(0);
				break;
			case 3:	
				// A return of -1 selects the plain bubble background; any other value selects the
				// downloading one.
				int i=SpreadUtils.getDownLoadingTaskm(item.getAppName());
				if (i!=-1) {
					setBackgroundResource(R.drawable.bubbledownloadingbg);
				}
				else {
					setBackgroundResource(R.drawable.bubblebg);
				}
				break;
			}
		} else {
			Log.e(TAG, "getApptype error!!!");
		}
	}

	// 显示本地插图文件
	public void setIconPath(String iconPath) {
		if (iconPath != null && !iconPath.trim().equals("")) {
			// Type 3 sets alpha 204 of 255 and a 14% inset per side; for example, a 100x80 bubble
			// gets 14 px left and right and 11 px top and bottom (11.2 truncated).
			if (item.getAppType(mContext)==3) {
				mAdImg.setAlpha(204);
				mAdImg.setPadding((int)(defaultWidth*0.14f),(int)(defaultHeight*0.14f), (int)(defaultWidth*0.14f), (int)(defaultHeight*0.14f));				
				ImageLoader.getInstance().displayImage("file://" + iconPath, mAdImg);
			}
			else {
				ImageLoader.getInstance().displayImage("file://" + iconPath, mAdImg);
			}			
		} else {
			// A null or blank path clears the image.
			mAdImg.setImageBitmap(null);
		}
	}
	
	//设置本地气泡图片
	public void setIconResource(int id) {
		// Resource id 0 is treated as no image and clears the view.
		if (id==0) {
			mAdImg.setImageBitmap(null);
		}
		else {
			if (item.getAppType(mContext)==3) {
				mAdImg.setAlpha(204);
				mAdImg.setPadding((int)(defaultWidth*0.14f),(int)(defaultHeight*0.14f), (int)(defaultWidth*0.14f), (int)(defaultHeight*0.14f));
				
			}
			mAdImg.setImageResource(id);
		}
	}
	
	//按指定宽高缩放图片
	public Bitmap resetImg(Bitmap b,float scaledWidth,float scaledHeight){
		if (b==null) {
			return null;
		}
    	Matrix matrix = new Matrix();
    	// Separate x and y factors stretch the bitmap to exactly the requested size, so the aspect
    	// ratio is not kept; for example, 200x100 to 100x100 gives sx 0.5 and sy 1.0.
    	float sx = scaledWidth / b.getWidth();
    	float sy = scaledHeight / b.getHeight();
    	matrix.postScale(sx, sy);
    	return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true); //重置图片大小 
    }
	
	//气泡被点击时候开启动画
	public void startOnClickAnimation(Handler mhandle,int position) {
		if (item.getAppType(mContext)==3) {
			mAdImg.setVisibility(View.GONE);
			setBackgroundResource(R.drawable.bubbleclickanimation);			
			animationDrawable = (AnimationDrawable) getBackground();
			animationDrawable.start();
			// Dropping pending 105 messages first means rapid taps produce one message, carrying
			// the last position, 300 ms after the last tap.
			mhandle.removeMessages(105);
			Message m = new Message();
			m.arg1=position;
			m.what=105;
			mhandle.sendMessageDelayed(m, 300);
		}
		else {
			// Here what stays 0, so the handler gets a what-0 message at once with the position in
			// arg1.
			Message m =  new Message();
			m.arg1=position;
			mhandle.sendMessage(m);
		}
	}

}
