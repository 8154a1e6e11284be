/*
 * Main screen with four tabs: learn, classify, history and settings. Each tab is an activity
 * started through a LocalActivityManager, and its window becomes one page of a ViewPager. Tapping
 * a tab icon or its layout moves the pager. A page change restyles the icons and calls
 * onTabSelected, which highlights the tab layout, broadcasts leave and enter actions to the tab
 * activities and records the new tab. Classify and history need a network, otherwise the pager
 * snaps back. Broadcasts from other screens can switch to learn or my. The activity also checks
 * the version and may offer an update, and Back asks before exiting.
 */
package com.obretia.app.dailysentence;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obretia.app.dailysentence.config.AppConstants;
import com.obretia.app.dailysentence.task.UpdateCallback;
import com.obretia.app.dailysentence.task.VersionCheckTask;
import com.obretia.app.dailysentence.sentence.HttpUtil;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.obretia.app.dailysentence.view.MainTabViewPager;
import com.quavivik.common.concurrent.TaskScheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainTabActivity extends BaseActivity implements
		View.OnClickListener, UpdateCallback {
	/**
	 * Static, so it outlives an instance; initTabButtons rebuilds it with the four layouts in tab
	 * order, which onTabSelected relies on for highlighting.
	 */
	private static ArrayList<RelativeLayout> tabLayouts = null;
	/**
	 * View id of the selected icon, such as R.id.home, written on each switch.
	 */
	public static int selectedTabId = 0;
	/**
	 * Static and created in each onCreate. It hosts the four tab activities, whose lifecycle is
	 * forwarded from this activity's callbacks.
	 */
	private static LocalActivityManager localActivityManager = null;
	private MyReceiver tabReceiver;
	private MainTabViewPager viewPager;
	private List<View> pageViews;

	/**
	 * 1-based tab index of the shown tab (1 learn, 2 classify, 3 history, 4 settings); it is 0
	 * until onTabSelected first runs.
	 */
	private int currentPage;

	// 动画
	private Animation tabAnimation = null;
	// 用户tab点击动画
	private ImageView homeIcon = null, classifyIcon = null, myIcon = null,
			setIcon = null;

	// 背景图动画
	private Animation bgAnimation = null;
	/**
	 * Toggled at each background animation start; when that animation ends, it decides whether bg
	 * or bg2 is loaded next.
	 */
	private boolean bgAnimationForward = true;

	private String pendingTag = "";

	/**
	 * Starts the activity under tag, or returns to it, and gives back its window's root view for
	 * embedding in a page.
	 */
	private View startTabView(String tag, Intent intent) {
		final Window w = localActivityManager.startActivity(tag, intent);
		return w.getDecorView();
	}
	
	/**
	 * tabIndex is 1-based. For example, moving from learn (currentPage 1) to classify (2) sends
	 * leaveLearnAction and toClassifyAction, highlights the second layout and sets currentPage to
	 * 2. Reselecting the same tab sends nothing, and settings (4) has no broadcast of its own.
	 */
	private void onTabSelected(int tabIndex) {
		int i = 0;
		for (RelativeLayout tabLayout : tabLayouts) {
			// i counts from 0, so layout i is highlighted when i + 1 equals tabIndex.
			if (i + 1 != tabIndex) {
				tabLayout.setBackgroundResource(R.drawable.tab_clicked_null);
			} else {
				tabLayout.setBackgroundResource(R.drawable.tab_clicked);
			}

			i++;
		}
		
		// 通知离开和进入的页面
		if(tabIndex != 1 && currentPage == 1) {
			Intent iLeave = new Intent(SentenceUtils.leaveLearnAction);
			sendBroadcast(iLeave);
		}
		
		if(tabIndex != 2 && currentPage == 2) {
			Intent iLeave = new Intent(SentenceUtils.leaveClassifyAction);
			sendBroadcast(iLeave);
		}
		
		if(tabIndex != 3 && currentPage == 3) {
			Intent iLeave = new Intent(SentenceUtils.leaveSentenceHistoryAction);
			sendBroadcast(iLeave);
		}
		
		if(tabIndex == 1 && currentPage != 1) {
			Intent iGoTo = new Intent(SentenceUtils.toLearnAction);
			sendBroadcast(iGoTo);
		}
		
		if(tabIndex == 2 && currentPage != 2) {
			Intent iGoTo = new Intent(SentenceUtils.toClassifyAction);
			sendBroadcast(iGoTo);
		}
		
		if(tabIndex == 3 && currentPage != 3) {
			Intent iGoTo = new Intent(SentenceUtils.toSentenceHistoryAction);
			sendBroadcast(iGoTo);
		}
		
		// Remember current page.
		currentPage = tabIndex;
	}
	
	/**
	 * Pages are built in the order learn, classify, history, settings, so pager position p shows
	 * tab p + 1. The adapter gets the list before it is filled; this works because the adapter
	 * holds the same list object.
	 */
	private void initPager(View view) {
		viewPager = (MainTabViewPager) view.findViewById(R.id.vPager);
		
		pageViews = new ArrayList<View>();
		
		ListPagerAdapter adapter = new ListPagerAdapter(pageViews);
		ViewGroup listView1 = new LinearLayout(this);
		ViewGroup listView2 = new LinearLayout(this);
		ViewGroup listView3 = new LinearLayout(this);
		ViewGroup listView4 = new LinearLayout(this);
		
		pageViews.add(listView1);
		pageViews.add(listView2);
		pageViews.add(listView3);
		pageViews.add(listView4);
		
		Intent learnIntent = new Intent(this, LearnActivity.class);
		Intent classIntent = new Intent(this, ClassifyActivity.class);
		Intent historyIntent = new Intent(this, SentenceHistroyActivity.class);
		Intent settingIntent = new Intent(this, SettingActivity.class);
		
		listView1.addView(startTabView("LearnActivity", learnIntent));
		listView2.addView(startTabView("ClassifyActivity", classIntent));
		listView3.addView(startTabView("SentenceHistroyActivity", historyIntent));
		listView4.addView(startTabView("SettingActivity", settingIntent));
		
		viewPager.setAdapter(adapter);
		// The listener is attached after setCurrentItem(0), so this first selection fires no
		// onPageSelected; onCreate calls onTabSelected(1) for it instead.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new PageChangeListener());
	}

	private void initTabButtons(View v) {
		tabAnimation = AnimationUtils.loadAnimation(MainTabActivity.this,
				R.anim.menubar);
		
		homeIcon = (ImageView) v.findViewById(R.id.home);
		homeIcon.setOnClickListener(this);
		homeIcon.setBackgroundResource(R.drawable.home_up);
		// Home starts as the raised icon, matching the default learn page.
		homeIcon.startAnimation(tabAnimation);

		classifyIcon = (ImageView) v.findViewById(R.id.classification);
		classifyIcon.setOnClickListener(this);
		myIcon = (ImageView) v.findViewById(R.id.my);
		myIcon.setOnClickListener(this);
		setIcon = (ImageView) v.findViewById(R.id.set);
		setIcon.setOnClickListener(this);
		
		// 获取tab的layout
		RelativeLayout tabLayout1 = (RelativeLayout) v.findViewById(R.id.rel_tab_1);
		RelativeLayout tabLayout2 = (RelativeLayout) v.findViewById(R.id.rel_tab_2);
		RelativeLayout tabLayout3 = (RelativeLayout) v.findViewById(R.id.rel_tab_3);
		RelativeLayout tabLayout4 = (RelativeLayout) v.findViewById(R.id.rel_tab_4);
		
		tabLayout1.setOnClickListener(this);
		tabLayout2.setOnClickListener(this);
		tabLayout3.setOnClickListener(this);
		tabLayout4.setOnClickListener(this);

		tabLayouts = new ArrayList<RelativeLayout>();

		tabLayouts.add(tabLayout1);
		tabLayouts.add(tabLayout2);
		tabLayouts.add(tabLayout3);
		tabLayouts.add(tabLayout4);
	}
	
	private void initBgAnimation() {
		bgAnimation = AnimationUtils.loadAnimation(MainTabActivity.this, R.anim.bg);
		bgAnimation.setAnimationListener(new BackgroundAnimationListener());
	}
	
	/**
	 * Each time an animation ends, this loads bg or bg2 according to bgAnimationForward and
	 * attaches this same listener, so the two keep alternating.
	 */
	class BackgroundAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			if (!bgAnimationForward) {
				bgAnimation = AnimationUtils.loadAnimation(MainTabActivity.this, R.anim.bg2);
			} else {
				bgAnimation = AnimationUtils.loadAnimation(MainTabActivity.this, R.anim.bg);
			}

			bgAnimation.setAnimationListener(this);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (bgAnimationForward) {
				bgAnimationForward = false;
			} else {
				bgAnimationForward = true;
			}
		}
	}

	/**
	 * 将四个Tab图标恢复为未选中状态
	 */
	private void resetTabIcons() {
		homeIcon.setBackgroundResource(R.drawable.home);
		classifyIcon.setBackgroundResource(R.drawable.classification);
		myIcon.setBackgroundResource(R.drawable.my);
		setIcon.setBackgroundResource(R.drawable.set);
	}

	/**
	 * Receives the version check result. A null result only shows a toast. Otherwise the server
	 * version and the installed versionCode are stored in AppConstants, along with apkUrl when
	 * present, and showUpdateDialog compares them.
	 */
	@Override
	public void onResult(HashMap<String, String> result) {
		if (result == null) {
			Toast.makeText(MainTabActivity.this, R.string.choose_getdata_error,
					Toast.LENGTH_LONG).show();
		} else {
			String message = null;
			if (result.containsKey("version")) {
				String serverVersion = result.get("version");
				// parseInt throws NumberFormatException when the version value is not a whole
				// number.
				AppConstants.serverVersionCode = Integer.parseInt(serverVersion);
				try {
					// If the package lookup fails, installedVersionCode keeps its previous value.
					AppConstants.installedVersionCode = getPackageManager()
							.getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
			}

			if (result.containsKey("apkUrl")) {
				AppConstants.apkUrl = result.get("apkUrl");
			}
			message = result.get("descUpdate");
			showUpdateDialog(message);
		}
	}

	/**
	 * 弹出版本更新 提示框
	 * 
	 * @param message
	 *            描述
	 */

	public void showUpdateDialog(String message) {
		String description = message;
		if (description == null || description.length() <= 0) {
			description = getString(R.string.update_content_tip);
		}
		// Shows the dialog only when the server is newer, e.g. installed 5 and server 6. If the
		// result had no version key, whatever AppConstants already held is compared.
		if (AppConstants.installedVersionCode < AppConstants.serverVersionCode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getString(R.string.update_title))
					.setMessage(description)
					.setPositiveButton(getString(R.string.update_button_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									Intent updateIntent = new Intent();
									updateIntent.setClass(
											MainTabActivity.this, UpdateService.class);
									startService(updateIntent);
								}
							})
					.setNegativeButton(
							getString(R.string.update_button_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
			builder.create().show();
		}
	}

	protected void showExitDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setMessage("确定要退出吗?");
		alert.setTitle("提示");

		alert.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Finishes all registered activities before the process is killed.
				initAppState();
				android.os.Process.killProcess(android.os.Process.myPid());
			}

		});

		alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		alert.create().show();
	}
	
	@Override
	public void onClick(View v) {
		// An icon and its surrounding layout share a case, so tapping either moves the pager.
		// Icons, highlighting and currentPage are then updated by
		// PageChangeListener.onPageSelected.
		switch (v.getId()) {
			case R.id.rel_tab_1:
			case R.id.home: {
		        viewPager.setCurrentItem(0);
				break;
			}
			case R.id.rel_tab_2:
			case R.id.classification: {
				// Offline, the pager stays where it is and only a toast appears.
				if (SentenceUtils.isNetworkAvailable()) {
			        viewPager.setCurrentItem(1);
				} else {
					Toast.makeText(this, getString(R.string.net_error),Toast.LENGTH_SHORT).show();
				}
	
				break;
			}
			case R.id.rel_tab_3:
			case R.id.my: {
				if (SentenceUtils.isNetworkAvailable()) {
					viewPager.setCurrentItem(2);
				} else {
					Toast.makeText(this, getString(R.string.net_error),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case R.id.rel_tab_4:
			case R.id.set: {
		        viewPager.setCurrentItem(3);
				break;
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintab);
		
		View view = getLayoutInflater().inflate(R.layout.maintab, null); 
		
		GuidePager helper = new GuidePager(this, view, 0, 0);

		// 根据服务器决定是否升级提化
		VersionCheckTask vcTask = new VersionCheckTask(MainTabActivity.this);
		// The task gets this activity, which implements UpdateCallback's onResult, and the app
		// channel as its only parameter.
		vcTask.execute(new String[] { AppConstants.appChannel });

		// 用于在页面中承载各Tab的Activity
		localActivityManager = new LocalActivityManager(this, true);
		// Restores saved tab state before initPager starts any tab activity.
		localActivityManager.dispatchCreate(savedInstanceState);

		// 绑定tab按钮
		initTabButtons(view);

		initBgAnimation();

		// Lets other screens ask for the learn or my tab; it is unregistered in onDestroy.
		tabReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SentenceUtils.mainTabLearnBcAction);
		filter.addAction(SentenceUtils.toMyAction);
		registerReceiver(tabReceiver, filter);

		// 页面启动时默认选中学习页
		onTabSelected(1);
		
		initPager(view);
	}

	@Override
	protected void onDestroy() {
		Log.d("MainTabActivity", "onDestroy###");
		
		// Tears down the tab activities first, then stops receiving the tab broadcasts.
		localActivityManager.dispatchDestroy(isFinishing());
		unregisterReceiver(tabReceiver);
		
		// Posts the final language choice off the UI thread; prefs is still set at this point.
		TaskScheduler.execute(new Runnable() {
			@Override
			public void run() {
				HttpUtil.postLanguageConfig("1", "1", getCurrentLang());
			}
		});
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for Back stops the default handling from finishing the activity.
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			ret = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// On the classify tab (currentPage 2), Back goes to that tab's activity instead of the
			// exit dialog. Held-key repeats fall through to the default handling.
			if (currentPage == 2) {
				localActivityManager.getActivity("ClassifyActivity").onKeyDown(keyCode, event);
			} else {
				showExitDialog();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	// The tab activities follow this activity's lifecycle, as an ActivityGroup's children do.
	@Override
	protected void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(isFinishing());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		localActivityManager.dispatchStop();
	}

	/**
	 * Keeps icons, tab state and pager in step when another screen asks for learn (tab 1, page 0)
	 * or my (tab 3, page 2).
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					SentenceUtils.mainTabLearnBcAction)) {
				resetTabIcons();
				homeIcon.setBackgroundResource(R.drawable.home_up);
				homeIcon.startAnimation(tabAnimation);
				selectedTabId = R.id.home;
				
				// onTabSelected runs before setCurrentItem. When the pager change then calls
				// onPageSelected, currentPage already matches, so no broadcast is sent twice.
				onTabSelected(1);
		        viewPager.setCurrentItem(0);
			} else if (intent.getAction().equals(
					SentenceUtils.toMyAction)) {
				resetTabIcons();
				myIcon.setBackgroundResource(R.drawable.my_up);
				myIcon.startAnimation(tabAnimation);
				selectedTabId = R.id.my;
				
				onTabSelected(3);
		        viewPager.setCurrentItem(2);
			}
		}
	}
	
	/**
	 * Serves the fixed page list. instantiateItem adds the page at child index 0 and returns the
	 * page view itself, which is why isViewFromObject can compare by identity.
	 */
	public class ListPagerAdapter extends PagerAdapter {
		public List<View> views;
		
		public ListPagerAdapter(List<View> list) {
			views = list;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		
		@Override
		public void finishUpdate(View container) {
			
		}
		
		@Override
		public int getCount() {
			return views.size();
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			
			return views.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		
		@Override
		public Parcelable saveState() {
			// No pager state is saved; pages always come from the list.
			return null;
		}
		
		@Override
		public void startUpdate(View container) {
		}
	}
	
	/**
	 * lastPage holds the last accepted pager position and starts at 0.
	 */
	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		
		private int lastPage;
		
		@Override
		public void onPageScrollStateChanged(int state) {}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		
		@Override
		public void onPageSelected(int position) {
			// Pager position maps to tab index position + 1.
			switch (position) {
				case 0: {
					resetTabIcons();
					homeIcon.setBackgroundResource(R.drawable.home_up);
					homeIcon.startAnimation(tabAnimation);
					selectedTabId = homeIcon.getId();
			        
			        onTabSelected(1);
			        viewPager.setCurrentItem(0);
			        lastPage = position;
					break;
				}
				case 1: {
					if (SentenceUtils.isNetworkAvailable()) {
						resetTabIcons();
						classifyIcon.setBackgroundResource(R.drawable.classification_up);
						classifyIcon.startAnimation(tabAnimation);
						selectedTabId = classifyIcon.getId();
				        
				        onTabSelected(2);
				        viewPager.setCurrentItem(1);
				        lastPage = position;
					}else {
						// Undoes the swipe. For example, swiping offline from settings (lastPage
						// 3) to classify jumps back to 3. That fires onPageSelected(3), which
						// reselects settings; currentPage is still 4 there, so no broadcast is
						// sent.
						viewPager.setCurrentItem(lastPage);
						Toast.makeText(MainTabActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
					
					break;
				}
				case 2: {
					if (SentenceUtils.isNetworkAvailable()) {
						resetTabIcons();
						myIcon.setBackgroundResource(R.drawable.my_up);
						myIcon.startAnimation(tabAnimation);
						selectedTabId = myIcon.getId();
				        
				        onTabSelected(3);
				        viewPager.setCurrentItem(2);
				        lastPage = position;
					}
					else {
						viewPager.setCurrentItem(lastPage);
						Toast.makeText(MainTabActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					}
					
					break;
				}
				case 3: {
					resetTabIcons();
					setIcon.setBackgroundResource(R.drawable.set_up);
					setIcon.startAnimation(tabAnimation);
					selectedTabId = setIcon.getId();
					
					onTabSelected(4);
			        viewPager.setCurrentItem(3);
			        lastPage = position;
					break;
				}
			}
		}
	}
}
