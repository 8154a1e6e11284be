/*
 * A drop-down panel whose inflated child is squeezed by a large bottom margin so that only its
 * button strip shows; the button toggles the panel open or closed with translate animations. The
 * show flag links the click handler to the animation listeners, and it flips only when an
 * animation ends. Each completed opening calls startLoadDownAd. When offline, that method shows a
 * default background. When the exchange flag is set, it attaches an ExchangeViewManager once.
 * Otherwise it fills the list from MoreAppCache or from GetAppThread, whose parsed result is
 * written back to that cache.
 */
package com.quavivik.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quavivik.appwall.utils.AppInfo;
import com.quavivik.appwall.utils.MoreAppCache;
import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;
import com.umeng.newxp.view.ExchangeViewManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlidingDownDrawer extends RelativeLayout {
	/**
	 * Animation length in milliseconds, shared by the open and close animations.
	 */
	private int duration = 500;
	/**
	 * Given in dip, like btnBottomMagin, and converted to pixels in init.
	 */
	private float btnHeight = 60;
	private int btnBottomMagin = 50;
	private TranslateAnimation open;
	private Animation close;
	private Button button;
	private ListView appLV;
	private int heightPx;
	private int btnHeightPx;
	/**
	 * Becomes true only after the open animation ends and false again only after the close
	 * animation ends, so it lags behind the visible motion.
	 */
	private boolean show = false;
	private View childView;
	private Context context;
	private boolean isCacheMode = true;
	private boolean isUMeng = true;
	/**
	 * Set once the exchange view is attached, so later openings do not attach it again. It stays
	 * false when offline or when no code is set, which lets a later opening retry.
	 */
	private boolean isUMengDownloadCompleted = false;
	private String umengCode = "";
	private RelativeLayout content;
	private TypedArray t_typedArray;

	public SlidingDownDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		t_typedArray = context.obtainStyledAttributes(attrs,
				com.quavivik.appwall.R.styleable.umeng);

		// 属性 0：友盟代码；属性 1：是否使用友盟
		umengCode = t_typedArray
				.getString(0);
		// Defaults to true when the attribute is absent.
		isUMeng = t_typedArray.getBoolean(
				1, true);
		t_typedArray.recycle();

		childView = View.inflate(context, R.layout.slidingdowndrawer, null);
		addView(childView);
		// Must follow addView, because init casts the child's layout params, and addView assigned
		// those as default RelativeLayout params.
		init();
	}
	
	private void init() {
		appLV = (ListView) childView.findViewById(R.id.list);
		// Casts the context to Activity, so the view has to be inflated with an Activity context.
		// The full display height is the reference for every margin and animation distance.
		heightPx = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		button = (Button) childView.findViewById(R.id.btn);
		content=(RelativeLayout) childView.findViewById(R.id.content);
		btnHeightPx = dip2px(context, btnHeight);
		button.setHeight(btnHeightPx);
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) childView
				.getLayoutParams();
		// Collapsed state: with an 800 px screen and a 90 px button, a 710 px bottom margin leaves
		// the child only the top 90 px.
		rllp.setMargins(0, 0, 0, heightPx - btnHeightPx);
		// With the same numbers at density 1.5, the 50 dip gap is 75 px. Close therefore moves the
		// child from 0 to -635 px, and open starts the drawer at -635 px and ends at 0.
		close = new TranslateAnimation(0, 0, 0, -(heightPx - btnHeightPx)
				+ dip2px(context, btnBottomMagin));
		close.setDuration(duration);
		close.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reapplies the collapsed margin and requests a layout, so the child stays where
				// the animation left it instead of jumping back.
				SlidingDownDrawer.this.clearAnimation();
				LayoutParams rllp2 = (LayoutParams) childView.getLayoutParams();
				rllp2.setMargins(0, 0, 0, heightPx - btnHeightPx);
				requestLayout();
				show = false;
				button.setBackgroundResource(R.drawable.top_switcher_expanded_background);
			}
		});

		open = new TranslateAnimation(0, 0, -(heightPx - btnHeightPx)
				+ dip2px(context, btnBottomMagin), 0);
		open.setDuration(duration);
		open.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				button.setBackgroundResource(R.drawable.top_switcher_collapsed_background);
				show = true;
				// Loading runs after every completed opening, not only the first.
				startLoadDownAd();
			}
		});

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (show) {
					// Closing animates the child, and its end listener then collapses the margin
					// and clears show.
					childView.startAnimation(close);
				} else {
					RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) childView
							.getLayoutParams();
					// Before opening, the margin shrinks to the 50 dip gap so the child is laid
					// out at nearly full height, and then the drawer slides in from above.
					rllp.setMargins(0, 0, 0,
							dip2px(context, btnBottomMagin));
					requestLayout();
					SlidingDownDrawer.this.startAnimation(open);
				}
			}
		});
	}

	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Adding 0.5 makes the cast round to the nearest pixel: 60 dip at density 1.5 gives 90.5,
		// stored as 90.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Dragging stays off until this is called. It attaches the touch listener and creates the
	 * detector that the listener feeds.
	 */
	public void initGesture() {
		button.setOnTouchListener(touchListener);
		mGestureListener = new PanelOnGestureListener();

		mGestureDetector = new GestureDetector(mGestureListener);
		mGestureDetector.setIsLongpressEnabled(false);
	}

	OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mGestureDetector.onTouchEvent(event);
			// Returning false lets the button still handle the event, so clicks keep toggling the
			// panel.
			return false;// 不消费
		}
	};

	class PanelOnGestureListener implements GestureDetector.OnGestureListener {
		/**
		 * Read when initGesture creates the listener and cast to RelativeLayout params, so the
		 * drawer's parent must be a RelativeLayout. These are the drawer's own params, not the
		 * child's.
		 */
		RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) SlidingDownDrawer.this
				.getLayoutParams();

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		float scrollX;
		float scrollY;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Makes the drawer's bottom edge follow the finger: a touch at raw Y 500 on an 800 px
			// screen sets a 300 px bottom margin.
			rllp.setMargins(0, 0, 0, heightPx - (int) e2.getRawY());

			requestLayout();

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	private GestureDetector mGestureDetector;
	private PanelOnGestureListener mGestureListener;

	public static boolean checkNet(Context context) {
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true only when a manager exists, an active network exists, and that network
		// reports both connected and state CONNECTED; every other case returns false.
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	public void startLoadDownAd() {
		if (!checkNet(context)) {
			// When offline, the content area shows only the default image and nothing loads.
			setContentViewBackground(R.drawable.ad_default);
		} else {

			if (isUMeng) {
				if (!isUMengDownloadCompleted) {
					final ViewGroup fatherLayout = (ViewGroup) childView
							.findViewById(R.id.trueContent);
					// A null or empty code attaches nothing.
					if (umengCode != null && !umengCode.equals("")) {
						ExchangeDataService dataService = new ExchangeDataService(
								umengCode);
						ExchangeViewManager exchangeViewManager = new ExchangeViewManager(
								context, dataService);
						exchangeViewManager.addView(fatherLayout, appLV);
						XpListenersCenter.InitializeListener initListener = new XpListenersCenter.InitializeListener() {
							@Override
							public void onReceived(int array_len) {
								// The background changes only once exchange data has been
								// received.
								if (fatherLayout != null)
									fatherLayout.setBackgroundColor(0xf2ffffff);
							}

							@Override
							public void onStartRequestData(int array_len) {
							}
						};
						dataService.initializeListener = initListener;
						// Marked done as soon as the view is attached, before any data arrives.
						isUMengDownloadCompleted = true;
					}
				}
			} else {

				if (isCacheMode) {
					List<AppInfo> cache = loadCache();
					// An empty or absent cache falls through to a network fetch, and turning cache
					// mode off always fetches.
					if (cache != null && cache.size() != 0) {
						appLV.setAdapter(new RecommendAdapter(context, cache,
								appLV));
					} else {
						GetAppThread gat = new GetAppThread();
						gat.execute();
					}
				} else {
					GetAppThread gat = new GetAppThread();
					gat.execute();
				}
			}
		}
	}

	private List<AppInfo> loadCache() {
		List<AppInfo> result = MoreAppCache.getInsance().getApps();
		return result;
	}

	public class GetAppThread extends AsyncTask<Void, Void, List<AppInfo>> {

		@Override
		protected List<AppInfo> doInBackground(Void... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// Both connecting and reading time out after 10000 ms.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 10000);

				HttpPost request = new HttpPost(
						"http://api.example/app/api/mobile_Utility.ashx?");

				// These form fields are sent UTF-8 encoded in the POST body.
				List<NameValuePair> params_rawWord = new ArrayList<NameValuePair>();

				params_rawWord.add(new BasicNameValuePair("action",
						"get_more_app"));
				params_rawWord.add(new BasicNameValuePair("alias", "android_nce"));

				request.setEntity(new UrlEncodedFormEntity(params_rawWord,
						HTTP.UTF_8));

				HttpResponse response = httpClient.execute(request);
				HttpEntity _httpEntity = response.getEntity();

				// 以下是读取文件内容并转成字符串
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(_httpEntity.getContent()));

				StringBuilder sb = new StringBuilder();
				String line = null;

				try {
					while ((line = reader.readLine()) != null) {
						// Lines are joined with newlines. A read error stops reading, and whatever
						// text arrived is still parsed.
						sb.append(line + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					reader.close();
				}
				httpClient.getConnectionManager().shutdown();

				String sJson = sb.toString();
				try {
					JSONObject jasonObject = new JSONObject();
					// Expects a top-level JSON array whose objects each hold appname, appicon,
					// desc, ver, downurl and linkurl as strings; if any object lacks one of these,
					// the whole result is null.
					JSONArray jsonArray = new JSONArray(sJson);
					List<AppInfo> result = new ArrayList<AppInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						AppInfo info = new AppInfo();
						jasonObject = jsonArray.getJSONObject(i);
						info.setAppName(jasonObject.getString("appname"));
						info.setAppIcon(jasonObject.getString("appicon"));
						info.setDesc(jasonObject.getString("desc"));
						info.setVer(jasonObject.getString("ver"));
						info.setDownUrl(jasonObject.getString("downurl"));
						info.setLinkUrl(jasonObject.getString("linkurl"));
						result.add(info);
					}
					return result;
				} catch (JSONException e) {
					return null;
				}
			} catch (Exception e) {
				// Any network or stream failure also yields null.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<AppInfo> result) {
			super.onPostExecute(result);
			// Runs on the UI thread. A null result leaves both the list and the cache as they
			// were, while a successful result replaces the adapter and overwrites the cache.
			if (result != null) {
				appLV.setAdapter(new RecommendAdapter(context, result, appLV));
				MoreAppCache.getInsance().setApps(result);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	public boolean isOpen() {
		return show;
	}

	public void setCacheMode(boolean b) {
		isCacheMode = b;
	}

	public boolean isCacheMode() {
		return isCacheMode;
	}

	public void closeOrOpen() {
		// Goes through the same click handler, so the outcome depends on the current value of
		// show.
		button.performClick();
	}
	
	public void setContentViewBackground(int resid){
		// Both setters do nothing when the layout has no view with the content id.
		if(content!=null)
			content.setBackgroundResource(resid);
	}
	public void setContentViewBackgroundColor(int color){
		if(content!=null)
			content.setBackgroundColor(color);
	}
}
