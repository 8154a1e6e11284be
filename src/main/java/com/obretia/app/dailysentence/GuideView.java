/*
 * Sets either a five-page swipeable guide or the given next view as the activity's content. With
 * type 0, the guide appears only the first time for each app version code, tracked by a boolean in
 * the "Guide" shared preferences; type 1 always shows it, and any other type goes straight to the
 * next view. On the last page, mode decides whether a button swaps in the next view or a back
 * button finishes the activity.
 */
package com.obretia.app.dailysentence;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class GuideView {
	public View view;
	private List<View> listViews;
	private ViewPager mPager;
	private Activity activity;
	/**
	 * Preference key base; version code N turns it into "ifStartN", so each new version shows the
	 * guide once.
	 */
	private String spn = "ifStart";
	private int mode;
	private View nextView;

	public GuideView(Activity context, View nextView, int type, int mode) {
		this.activity = context;
		this.nextView = nextView;
		this.mode = mode;

		// type==0 only start first time after update app
		if (type == 0) {
			try {
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				// If the lookup fails, the key stays "ifStart" without a code.
				spn = spn + info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			SharedPreferences sp = context.getSharedPreferences("Guide", 0);
			boolean ifStart = sp.getBoolean(spn, false);
			if (!ifStart) {
				view = context.getLayoutInflater().inflate(R.layout.guide_main, null);
				InitViewPager();
				context.setContentView(view);
				SharedPreferences.Editor editor = sp.edit();
				// The flag is written only after the guide becomes the content; commit writes it
				// synchronously.
				editor.putBoolean(spn, true);
				editor.commit();
			} else {
				context.setContentView(nextView);
			}
		}
		// type==1 always start
		else if (type == 1) {
			view = context.getLayoutInflater().inflate(R.layout.guide_main, null);
			InitViewPager();
			context.setContentView(view);
		} else {
			context.setContentView(nextView);

		}
	}

	/**
	 * Needs the view field to hold the inflated guide_main, because the pager is looked up inside
	 * it.
	 */
	private void InitViewPager() {
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = activity.getLayoutInflater();
		mPager = (ViewPager) view.findViewById(R.id.vPager);

		listViews.add(mInflater.inflate(R.layout.guide_lay1, null));
		listViews.add(mInflater.inflate(R.layout.guide_lay2, null));
		listViews.add(mInflater.inflate(R.layout.guide_lay3, null));
		listViews.add(mInflater.inflate(R.layout.guide_lay4, null));
		// This local view shadows the field and is the fifth and last page.
		View view = mInflater.inflate(R.layout.guide_lay5, null);
		Button button = (Button) view.findViewById(R.id.startLoginActivity);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.setContentView(nextView);
			}
		});
		Button buttonback = (Button) view.findViewById(R.id.btnBack);
		buttonback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		// Mode 0 shows only the start button and mode 1 only the back button; other modes keep the
		// layout's own visibility.
		if (mode == 0) {
			view.findViewById(R.id.startLoginActivity).setVisibility(View.VISIBLE);
			view.findViewById(R.id.btnBack).setVisibility(View.GONE);
		} else if (mode == 1) {
			view.findViewById(R.id.startLoginActivity).setVisibility(View.GONE);
			view.findViewById(R.id.btnBack).setVisibility(View.VISIBLE);
		}
		listViews.add(view);
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(0);
	}

	/**
	 * Serves the pre-inflated page views, adding the stored view on instantiate and removing it on
	 * destroy, so pages are reused and never re-inflated. Because each view is its own key object,
	 * isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View pageView, Object object) {
			return pageView == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Nothing is saved, so the pager's adapter state is not restored.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
}
