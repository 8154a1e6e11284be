/*
 * Shows the user's history of learned sentences as a paged list with audio playback on each row,
 * plus a month calendar popup for jumping to the sentence of a chosen day. SentenceLoadTask
 * fetches a page through SentenceApi.getMySentences in the background and appends it to the shared
 * sentences list, which HistoryAdapter renders. Scrolling to the bottom works out the next page
 * number and starts another task until the server total is reached. An audio tap calls
 * SentenceApi.loadAudio, which calls back onAudioReady; the AudioPlayer callbacks flip the playing
 * sentence's idle flag so its row swaps icons, and phone call states pause and resume playback.
 * Broadcasts for language changes, user data refreshes and entering or leaving the history tab
 * drive reloads and the isActive flag, which gates every toast shown here.
 */
package com.obretia.app.dailysentence;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretia.app.dailysentence.audio.AudioPlayer;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.sentence.audio.AudioCallback;
import com.obretia.app.dailysentence.util.AdUtils;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.obretia.app.dailysentence.view.CalendarView;
import com.obretia.app.dailysentence.view.NumberMarker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 学习历史
 */
@SuppressWarnings("unchecked")
public class SentenceHistroyActivity extends BaseActivity implements
		OnCreateContextMenuListener, OnScrollListener, AudioPlayer.PlaybackListener,
		AudioCallback, CalendarView.CellTouchListener {

	/**
	 * Assigned only in createCalendarPopup, so it stays null until the popup has been built once;
	 * getMonthKey and the month loaders read it.
	 */
	private CalendarView calendarView = null;
	private ProgressBar calendarProgress;
	private Button calendarTitleButton;
	private ImageButton prevMonthButton;
	private ImageButton nextMonthButton;

	/**
	 * Set back to null by the dismiss button and by a cell touch, so the next toggleCalendarPopup
	 * call builds a fresh popup.
	 */
	private PopupWindow calendarPopup;
	/**
	 * Captured in onCreate and used as the upper bound when moving the calendar forward a month.
	 */
	private Calendar today = null;
	private Rect selectedBounds;

	private ImageButton dialogDismissButton;
	private Handler uiHandler = new Handler();

	private RelativeLayout titleLayout;
	private ListView historyList;
	/**
	 * Written by onScroll as the first visible position plus the visible count, which is one past
	 * the last visible row; it feeds the page number and the scroll restore after a load.
	 */
	private int lastVisibleIndex = 0;// 最后可见的项
	private Button langButton;

	/**
	 * Replaced with a new list rather than cleared in onCreate and reloadHistory; the adapter
	 * reads this field on every call, so it sees the replacement.
	 */
	private List<Sentence> sentences = new ArrayList<Sentence>();
	private SentenceViewHolder viewHolder = null;
	private ProgressBar listLoadingBar = null;

	public RelativeLayout adContainer;

	private HistoryAdapter historyAdapter;
	private SentenceLoadTask loadTask = null;
	/**
	 * Starts at 0, so loadPage does nothing until the first load has set this from
	 * SentenceApi.getTotal.
	 */
	private int totalCount = 0;
	/**
	 * One-based page number computed in onScrollStateChanged; the first load always asks for page
	 * "1".
	 */
	int currentPage;
	/**
	 * Static, so once the ad is closed it stays hidden for later instances of this activity in the
	 * same process.
	 */
	private static boolean adClosed;
	private ActionReceiver receiver;

	// 去重，保留首次出现的顺序
	public static void removeDuplicates(List list) {

		// Membership uses the elements' equals and hashCode. For example, [a, b, a, c] becomes [a,
		// b, c].
		Set s = new HashSet();
		List templist = new ArrayList();
		for (Object element : list) {
			if (s.add(element)) {
				templist.add(element);
			}
		}
		// The list is cleared and refilled in place, so any holder of this same list reference
		// sees the result.
		list.clear();
		list.addAll(templist);
	}

	/**
	 * A fetch starts only while fewer sentences are held than the server total. A running task is
	 * cancelled first so that only the newest request delivers a page; AsyncTask does not call
	 * onPostExecute for a cancelled task.
	 */
	private void loadPage(String userId, int page, String lang) {
		if (sentences == null || sentences.size() < totalCount) {
			if (loadTask != null
					&& loadTask.getStatus() == AsyncTask.Status.RUNNING) {
				loadTask.cancel(true);
			}

			loadTask = new SentenceLoadTask();
			loadTask.execute(userId, String.valueOf(page), lang);
		}
	}

	private AudioPlayer audioPlayer = null;
	private Sentence playingSentence = null;

	private Drawable correctIcon = null;
	private Drawable failedIcon = null;

	private String language = "en";

	/**
	 * The calendar's month is zero-based, hence the +1. Month index 2 gives the year followed by
	 * "03"; index 9 gives "10" with no padding, which is why the test is >= 9.
	 */
	private String getMonthKey() {
		String monthKey;
		// 当前显示的年月，格式为yyyyMM
		if (calendarView.getMonth() >= 9) {
			monthKey = "" + calendarView.getYear() + (calendarView.getMonth() + 1);
		} else {
			monthKey = "" + calendarView.getYear() + "0" + (calendarView.getMonth() + 1);
		}
		return monthKey;
	}

	/**
	 * Key of the latest month request; the UI-thread check in loadCalendarData compares against
	 * it.
	 */
	private String monthKey;
	private void loadCalendarData() {
		final String key = getMonthKey();
		monthKey = key;
		calendarProgress.setVisibility(View.VISIBLE);
		calendarProgress.setProgress(0);
		// getMonthStatus runs on a plain thread, and its result is posted to progressHandler,
		// which was created on the main thread, so the view updates run there.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// User id "0" is passed, as the list loads do.
				final int[] counts = SentenceApi.getMonthStatus("0", getLanguage(), key);
				if (counts != null) {
					progressHandler.post(new Runnable() {
						@Override
						public void run() {
							// Results for a month that is no longer shown are dropped.
							if (!key.equals(monthKey)) {
								return;
							}
							dayCounts = counts;
							// Copies each count into the calendar's dayMarks at the same index, so
							// the returned array must not be longer than dayMarks.
							for (int i = 0; i < dayCounts.length; i++) {
								calendarView.dayMarks[i] = dayCounts[i];
							}
							// Message 0x00010000 hides the spinner and redraws the calendar with
							// the new marks.
							Message msg = new Message();
							msg.what = 0x00010000;
							progressHandler.sendMessage(msg);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Handles only message 0x00010000; any other value is ignored.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0x00010000: {
				calendarProgress.setVisibility(View.GONE);
				calendarView.invalidate();
				calendarView.setVisibility(View.VISIBLE);
				Thread.currentThread().interrupt();
				break;
			}
			}
		}
	};
	/**
	 * Stays false until a user-data-changed or to-history broadcast arrives, and turns false again
	 * on leave-history.
	 */
	private boolean isActive;
	
	/**
	 * When a popup already exists it is dismissed but the field is kept, so showCanlendar then
	 * shows that same instance again.
	 */
	private void toggleCalendarPopup() {
		if (calendarPopup != null) {
			calendarPopup.dismiss();
		} else {
			createCalendarPopup();
		}
	}

	public void showCanlendar(View anchor) {

		// Without a network the popup is never built and only an alert appears.
		if (SentenceUtils.isNetworkAvailable()) {
			toggleCalendarPopup();
			calendarPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
			loadCalendarData();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(getString(R.string.error_canlendernotavail))
					.setPositiveButton(getString(R.string.login_check),
							new DialogInterface.OnClickListener() {
								// The button does nothing beyond closing the alert.
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * 加载历史句子的异步任务
	 */
	class SentenceLoadTask extends AsyncTask<String, Void, List<Sentence>> {

		/**
		 * Params are user id, page number as text and language code, in that order.
		 */
		@Override
		protected List<Sentence> doInBackground(String... params) {
			return fetchSentences(params);
		}

		@Override
		protected void onPreExecute() {
			// If notifyEndReached removed the footer, a new footer is built and added. The adapter
			// is set again afterwards so the ListView wraps it together with the new footer.
			if (footerRemoved) {
				footerView = null;
				createFooterView();
				footerView.setVisibility(View.VISIBLE);
				historyList.addFooterView(footerView);
				historyList.setAdapter(historyAdapter);
			}
			listLoadingBar.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			// With nothing loaded yet, there is nothing to scroll back to.
			if (sentences.size() == 0) {
				toTopButton.setVisibility(View.GONE);
			}
			if (footerView != null) {
				// With both values still 0 on the first load, 0 >= -1 holds and the footer shows.
				if (lastVisibleIndex >= visibleCount - 1) {
					footerView.setVisibility(View.VISIBLE);
				} else {
					footerView.setVisibility(View.GONE);
				}
			}

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<Sentence> result) {
			onSentencesLoaded(result);
		}

		protected List<Sentence> fetchSentences(String... params) {
			// The page text is parsed, so a non-numeric page throws NumberFormatException on the
			// background thread.
			return SentenceApi.getMySentences(params[0],
					Integer.parseInt(params[1]), params[2]);
		}

		/**
		 * Runs on the main thread through onPostExecute.
		 */
		protected void onSentencesLoaded(List<Sentence> result) {
			super.onPostExecute(result);
			listLoadingBar.setVisibility(View.GONE);

			// A null result counts as no data: a toast, when active, and the footer is hidden.
			if (result == null) {
				if (isActive) {
					Toast.makeText(SentenceHistroyActivity.this, R.string.history_nodata, Toast.LENGTH_SHORT).show();
				}
				notifyHistoryChanged();
				footerView.setVisibility(View.GONE);
			} else {

				if (loadTask != null && loadTask.isCancelled()) {
					notifyHistoryChanged();
					footerView.setVisibility(View.GONE);

				} else {
					// Read from SentenceApi after the fetch returns, not from the result list.
					totalCount = SentenceApi.getTotal();

					Logger.log("=====SentenceHistory======currentPage--"
							+ currentPage);
					Logger.log("======SentenceHistory=====totalCount--"
							+ totalCount);
					Logger.log("======SentenceHistory=====has size qian.--"
							+ sentences.size());
					sentences.addAll(result);
					Logger.log("=====SentenceHistory======has size hou.--"
							+ sentences.size());
					// Deduplicated after the append, so elements repeated by a re-fetched page are
					// kept once.
					removeDuplicates(sentences);

					// Puts the list back near the row that was last visible before the new items
					// arrived.
					historyList.setSelection(lastVisibleIndex - 1);

					// With a total of 45, the page that brings the size to 45 makes the difference
					// 0, marking the end and removing the footer.
					if (totalCount - sentences.size() <= 0) {

						endReached = true;
						if (lastVisibleIndex < visibleCount) {
							toTopButton.setVisibility(View.GONE);
						}
						notifyEndReached();
					}
					notifyHistoryChanged();

				}
			}

		}
	}

	/**
	 * Marks the ad as shown and sets the static flag, so onScrollStateChanged no longer brings the
	 * ad back.
	 */
	public void closeAd(View v) {
		AdUtils.markAdShown(SentenceHistroyActivity.this);
		adContainer.setVisibility(View.GONE);
		adClosed = true;

	}

	@Override
	public void onAudioReady(String audioFileUri) {
		// A missing (failed download) or blank path only frees the player for another tap.
		if (audioFileUri == null || TextUtils.isEmpty(audioFileUri.trim())) {
			isAudioBusy = false;
		} else {
			audioPlayer.play(SentenceHistroyActivity.this, audioFileUri);
		}
	}

	/**
	 * 切换语言
	 */
	public void onLanguageChanged() {
		// The stored language is the one saved on the last onPause or reload; the history reloads
		// only when it differs from the current one.
		if (!getOldHistoryLang().equals(getLanguage())) {
			reloadHistory();
			language = getLanguage();
			langButton.setText(getCurrentLangName());
		}
	}

	/**
	 * Reloads whatever the language is; used when the user data changes.
	 */
	public void reloadLanguage() {
		reloadHistory();
		language = getLanguage();
		langButton.setText(getCurrentLangName());
	}

	@Override
	public void onAudioStart() {
		// Only a notice; playback starts later through onAudioReady.
		if (isActive) {
			Toast.makeText(SentenceHistroyActivity.this, getString(R.string.audio_down_tip), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPlaybackComplete() {
		// These playback callbacks dereference playingSentence, which the audio click sets before
		// loadAudio, so a tap must come first.
		isAudioBusy = false;
		playingSentence.setAudioIdle(true);
		historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlaybackStarted() {
		// A non-idle sentence makes getView show the speaking icon instead of the speaker icon.
		playingSentence.setAudioIdle(false);
		historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlaybackReleased() {
		isAudioBusy = false;
		playingSentence.setAudioIdle(true);
		historyAdapter.notifyDataSetChanged();
	}

	private LinearLayout footerView = null;

	/**
	 * What 1 refreshes the list; what 2 removes the footer once the last page has arrived.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				if (historyList != null && historyAdapter != null) {
					historyAdapter.notifyDataSetChanged();
				}
				break;
			}

			case 2: {
				// footerRemoved stops a second removal; onPreExecute re-adds the footer and clears
				// the flag through createFooterView.
				if (footerView != null && !footerRemoved) {
					historyList.removeFooterView(footerView);
					footerRemoved = true;
					historyAdapter.notifyDataSetChanged();
				}
				break;
			}
			}
		}
	};

	private boolean footerRemoved;
	private boolean endReached;

	/**
	 * Posting defers the refresh until the current main-thread work has finished, rather than
	 * running it inside the caller.
	 */
	public void notifyHistoryChanged() {
		Message msg = new Message();
		msg.what = 1;
		messageHandler.sendMessage(msg);
	}

	public void notifyEndReached() {
		Message msg = new Message();
		msg.what = 2;
		messageHandler.sendMessage(msg);
	}

	private ImageButton toTopButton;
	private TextView calendarText;
	private int selectedLangIndex = 0;
	private AlertDialog langDialog;
	private String dialogLang;
	private LayoutParams matchWidthParams;
	private LayoutParams wrapContentParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.history);
		// Registered here and unregistered in onDestroy, so it lives as long as the activity.
		receiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SentenceUtils.languageChangedAction);
		filter.addAction(SentenceUtils.leaveSentenceHistoryAction);
		filter.addAction(SentenceUtils.toSentenceHistoryAction);
		filter.addAction(SentenceUtils.flashUserDataChangedAction);
		registerReceiver(receiver, filter);
		toTopButton = (ImageButton) findViewById(R.id.totop);

		toTopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				historyList.setSelection(0);
				toTopButton.setVisibility(View.GONE);
			}
		});

		// The footer must exist before addFooterView below and before the adapter is set.
		createFooterView();

		language = getCurrentLang();
		titleLayout = (RelativeLayout) findViewById(R.id.hisTitle);
		historyList = (ListView) findViewById(R.id.historyList);
		listLoadingBar = (ProgressBar) findViewById(R.id.history_bar);
		langButton = (Button) findViewById(R.id.btn_langset);
		langButton.setText(getCurrentLangName());
		correctIcon = getResources().getDrawable(R.drawable.icon_correct);
		failedIcon = getResources().getDrawable(R.drawable.icon_failed);
		this.historyList.addFooterView(footerView);
		this.historyList.setCacheColorHint(0);
		this.historyList.setOnScrollListener(this);
		this.historyList.setOnCreateContextMenuListener(this);
		this.historyList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row has position sentences.size(), so this skips taps on it.
				if (position < sentences.size()) {
					// The first broadcast switches to the learn tab; the second carries the tapped
					// sentence and the current language.
					sendBroadcast(new Intent().setAction(SentenceUtils.mainTabLearnBcAction));
					Sentence s = sentences.get(position);
					Intent intent = new Intent();
					intent.putExtra("sentence", s);
					intent.setAction(SentenceUtils.historyToLearnAction);
					intent.putExtra("lang2change",
							getLanguage());

					sendBroadcast(intent);
					// Audio stops when leaving for the learn page.
					if(audioPlayer != null){
						audioPlayer.release();
					}
				}
			}
		});

		listLoadingBar.setVisibility(View.VISIBLE);
		if (this.audioPlayer == null) {
			this.audioPlayer = new AudioPlayer();
		}

		this.sentences = new ArrayList<Sentence>();

		this.historyAdapter = new HistoryAdapter();
		this.historyList.setAdapter(this.historyAdapter);

		loadTask = new SentenceLoadTask();
		// Started directly rather than through loadPage, because totalCount is still 0 and
		// loadPage would skip it.
		loadTask.execute(String.valueOf(0), "1", language);

		callListener = new CallStateListener();
		TelephonyManager tlm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Call state changes reach CallStateListener until onDestroy sets LISTEN_NONE.
		tlm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

		today = Calendar.getInstance();
		calendarText = (TextView) findViewById(R.id.btnCanlendarText);
		// The calendar button shows today's day of the month.
		int dAy = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		calendarText.setText(String.valueOf(dAy));
		// execute already ran onPreExecute synchronously and showed the footer; this hides it
		// again for the first page.
		footerView.setVisibility(View.GONE);

		adContainer = (RelativeLayout) this.findViewById(R.id.library_ad);
	}

	/**
	 * Pauses playback when a call rings or is answered, and resumes it when the line goes idle
	 * only if this listener did the pausing.
	 */
	private class CallStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			try {
				if (state == TelephonyManager.CALL_STATE_IDLE) {
					if (pausedByCall == true) {
						if (audioPlayer != null
								&& audioPlayer.getPosition() != -1) {
							pausedByCall = false;
							audioPlayer.resume();
						}
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						pausedByCall = true;
						audioPlayer.pause();
					}
				} else if (state == TelephonyManager.CALL_STATE_RINGING) {
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						pausedByCall = true;
						audioPlayer.pause();
					}
				}
			} catch (Exception e) {
				// Exceptions are printed so that a player error does not escape the telephony
				// callback.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (callListener != null) {
			TelephonyManager tlm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// Stops call state updates; the listener would otherwise keep a reference to this
			// activity.
			tlm.listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
		if(audioPlayer != null){
			audioPlayer.release();
		}
	}

	/**
	 * Updated by onScroll; compared with lastVisibleIndex to decide footer and to-top visibility.
	 */
	private int visibleCount;// 在屏幕的项
	private int firstVisibleItem;//顶部

	// 按键一律不在此处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved so that onLanguageChanged can tell on return whether the language moved in the
		// meantime.
		setOldHistoryLang(getLanguage());
	}

	@Override
	protected void onResume() {

		titleLayout.setBackgroundResource(R.drawable.bg_title);
		titleLayout.invalidate();
		// Any playback is released on return, so no row stays marked as speaking.
		if(audioPlayer != null){
			audioPlayer.release();
		}
		// Reloads the history if the language changed while this activity was paused.
		onLanguageChanged();
		super.onResume();
	}

	private boolean pausedByCall = false;
	private CallStateListener callListener;

	/**
	 * 列表项的视图缓存
	 */
	class SentenceViewHolder {
		public TextView englishText;
		public TextView chineseText;
		public TextView dateText;
		public ImageView speakIcon;
		public ImageView audioIcon;
		public ImageView resultIcon;
	}

	/**
	 * 历史句子列表适配器
	 */
	class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sentences.size();
		}

		@Override
		public Object getItem(int position) {
			// An out-of-range position yields null instead of an exception.
			Object o = null;
			try {
				o = sentences.get(position);
			} catch (Exception e) {
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			// Unlike getItem, an out-of-range position throws here.
			return sentences.get(position).getId();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// viewHolder is an activity field reused for whichever row is being bound, not a
			// per-row value.
			if (convertView == null) {
				convertView = LayoutInflater.from(SentenceHistroyActivity.this).inflate(R.layout.histroy_item, null);
				viewHolder = new SentenceViewHolder();
				viewHolder.englishText = (TextView) convertView
						.findViewById(R.id.txtEnglish);
				viewHolder.chineseText = (TextView) convertView
						.findViewById(R.id.txtChinese);
				viewHolder.audioIcon = (ImageView) convertView
						.findViewById(R.id.audio_icon);
				viewHolder.audioIcon.setImageDrawable(getResources().getDrawable(R.drawable.wordsound_status));
				viewHolder.speakIcon = (ImageView) convertView
						.findViewById(R.id.speak_icon);
				viewHolder.speakIcon.setBackgroundResource(R.drawable.sound_speak);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.txtPubdate);
				viewHolder.resultIcon = (ImageView) convertView
						.findViewById(R.id.history_iconResult);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SentenceViewHolder) convertView.getTag();
			}

			final Sentence sentence = sentences.get(position);

			// Idle shows the speaker icon; otherwise the speaking icon shows.
			if (sentence.isAudioIdle()) {
				viewHolder.audioIcon.setVisibility(View.VISIBLE);
				viewHolder.speakIcon.setVisibility(View.GONE);

			} else {
				Logger.log(sentence.getTranslation() + playingSentence.isAudioIdle());
				viewHolder.audioIcon.setVisibility(View.GONE);
				viewHolder.speakIcon.setVisibility(View.VISIBLE);

			}

			// The listener is replaced on each bind, so it always captures this row's sentence.
			viewHolder.audioIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!SentenceUtils.isExternalStorageMounted()) {
						if (isActive) {
							Toast.makeText(SentenceHistroyActivity.this,
									getString(R.string.sdnot),
									Toast.LENGTH_SHORT).show();
						}
					} else if (!isAudioBusy) {
						// Only one download or playback at a time; the flag clears on an empty
						// audio path, on playback completion or on release.
						isAudioBusy = true;
						playingSentence = sentence;
						SentenceApi.loadAudio(SentenceHistroyActivity.this,
								playingSentence.getLangs(),
								playingSentence.getPubDate(),
								playingSentence.getAudio());
					}
				}
			});

			viewHolder.englishText.setText(sentence.getContent());
			viewHolder.chineseText.setText(sentence.getTranslation());
			viewHolder.dateText.setText(sentence.getPubDate());
			// Result 0 shows the failed icon; any other value shows the correct icon.
			if (sentence.getResult() == 0) {
				viewHolder.resultIcon
						.setBackgroundDrawable(SentenceHistroyActivity.this.failedIcon);
			} else {
				viewHolder.resultIcon
						.setBackgroundDrawable(SentenceHistroyActivity.this.correctIcon);
			}

			return convertView;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The to-top button appears once the first visible position is 3 or more.
		if (firstVisibleItem < 3) {
			toTopButton.setVisibility(View.GONE);
		} else {
			toTopButton.setVisibility(View.VISIBLE);
		}

		// The ad shows only near the top, and never after closeAd.
		if (firstVisibleItem > 1) {
			adContainer.setVisibility(View.GONE);
		} else {
			if (!adClosed) {
				adContainer.setVisibility(View.VISIBLE);
			}

		}

		// Scroll state 0 is SCROLL_STATE_IDLE: this fires once scrolling stops with the last row,
		// the footer, on screen.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& scrollState == 0) {
			if (endReached) {
				
				if (isActive) {
					Toast.makeText(SentenceHistroyActivity.this, getString(R.string.allload), Toast.LENGTH_SHORT)
					.show();
				}
				
			} else {
				// 每页20条，按已显示的条数算出下一页页码
				int diff = lastVisibleIndex - 1 + 20;

				// Rounds up to the next page. With lastVisibleIndex 21, diff is 40, the remainder
				// is 0 and the page is 2. With lastVisibleIndex 31, diff is 50, the remainder is
				// 10 and the page becomes 3.
				int mode = diff % 20;
				currentPage = diff / 20;
				
				if(mode > 0)currentPage +=1;
				
				loadPage(String.valueOf(0), currentPage, language);
				// loadPage ran onPreExecute synchronously and made the loading bar visible; the
				// footer shows progress for page loads, so the bar is hidden again.
				listLoadingBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Called on every scroll frame, so these fields always hold the latest positions.
		this.lastVisibleIndex = firstVisibleItem + visibleItemCount;
		this.visibleCount = visibleItemCount;
		this.firstVisibleItem = firstVisibleItem;
	}

	private void reloadHistory() {
		// A new list and adapter drop old rows at once. endReached is cleared so scrolling may
		// load pages again.
		this.sentences = new ArrayList<Sentence>();
		endReached = false;
		this.historyAdapter = new HistoryAdapter();
		this.historyList.setAdapter(this.historyAdapter);
		language = getLanguage();
		// Saves the language so that onLanguageChanged treats it as already applied.
		setOldHistoryLang(language);
		
		listLoadingBar.setVisibility(View.VISIBLE);
		if (loadTask != null
				&& loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			// Cancelled so that a late page in the old language is not delivered.
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new SentenceLoadTask();
		loadTask.execute(String.valueOf(0), "1", language);
	}

	/**
	 * 弹出对话框设置语言
	 */
	public void onShowDialogClick(View view) {
		endReached = false;
		dialogLang = getOldHistoryLang();
		// The dialog is built on the parent activity, so this activity is expected to be embedded
		// in one; getParent() is null otherwise.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle(getString(R.string.setting_lang_temp));
		final String[] langs = getResources().getStringArray(R.array.lang);

		// Maps the code to its index in R.array.lang, so the order here must match that array; an
		// unknown code selects index 0.
		int selectId = 0;
		if ("en".equals(dialogLang)) {
			selectId = 0;
		} else if ("jp".equals(dialogLang)) {
			selectId = 1;
		}else if("fr".equals(dialogLang)){
			selectId = 2;
		}else if("de".equals(dialogLang)){
			selectId = 3;
		}else if("ru".equals(dialogLang)){
			selectId = 4;
		}else if("kr".equals(dialogLang)){
			selectId = 5;
		}else if("sp".equals(dialogLang)){
			selectId = 6;
		}

		builder.setSingleChoiceItems(R.array.lang, selectId,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectedLangIndex = which;
						// The chosen display name is mapped back to a code; nothing reloads when
						// it equals the stored language.
						String lang2change = languageCodeFromName(langs[selectedLangIndex]);
						if(!lang2change.equals(getOldHistoryLang())){
							setCurrentLang(lang2change);//记录新语言
							setOldHistoryLang(lang2change);
							reloadHistory();
							sendBroadcast(new Intent(SentenceUtils.languageChangedAction));
						}
						// Any choice closes the dialog, whether or not the language changed.
						langDialog.dismiss();
					}
				});

		langDialog = builder.create();
		langDialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs on every close, including back or outside taps, so the button always shows
				// the current language name.
				langButton.setText(getCurrentLangName());
				toTopButton.setVisibility(View.GONE);
			}
		});
		langDialog.show();
	}

	private boolean isAudioBusy = false;

	// 创建脚注
	public void createFooterView() {

		// Builds a new footer each call and clears footerRemoved; callers then attach it with
		// addFooterView.
		matchWidthParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		wrapContentParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		ProgressBar progressBar1 = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		progressBar1.setPadding(0, 0, 0, 0);
		TextView textView1 = new TextView(this);
		textView1.setText("\u52a0\u8f7d\u4e2d\u2026\u2026");
		textView1.setTextSize(20);
		textView1.setGravity(Gravity.CENTER_VERTICAL);
		textView1.setPadding(10, 0, 0, 0);
		LinearLayout tempLayout2 = new LinearLayout(this);
		tempLayout2.setOrientation(LinearLayout.HORIZONTAL);
		tempLayout2.addView(progressBar1, wrapContentParams);
		tempLayout2.addView(textView1, wrapContentParams);
		tempLayout2.setGravity(Gravity.CENTER);
		footerView = new LinearLayout(this);
		// 放加载中progressbar.
		footerView.addView(tempLayout2, matchWidthParams);
		// 把加载中放到footer里面居中
		footerView.setGravity(Gravity.CENTER_VERTICAL);
		footerView.setVisibility(View.VISIBLE);
		footerRemoved = false;
	}

	/**
	 * 弹出日历的popup window
	 */

	protected void createCalendarPopup() {
		View calendarLayout = getLayoutInflater().inflate(
				R.layout.pop, null, false);
		// Wider screens, above 600 by getScreenWidth, get the larger popup layout.
		int width = getScreenWidth();
		if (width > 600) {
			calendarLayout = getLayoutInflater().inflate(
					R.layout.pop_big, null, false);
		}
		// The popup is focusable and closes on outside touches.
		calendarPopup = new PopupWindow(calendarLayout,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setAnimationStyle(R.style.AnimationFade);
		calendarView = (CalendarView) calendarLayout.findViewById(R.id.calendar);
		dialogDismissButton = (ImageButton) calendarLayout
				.findViewById(R.id.dialog_dismiss);
		calendarProgress = (ProgressBar) calendarLayout
				.findViewById(R.id.circleProgressBar);
		calendarProgress.setIndeterminate(false);
		calendarTitleButton = (Button) calendarLayout
				.findViewById(R.id.btCenter);
		prevMonthButton = (ImageButton) calendarLayout
				.findViewById(R.id.btnLeft);
		nextMonthButton = (ImageButton) calendarLayout.findViewById(R.id.btRight);

		// Cell touches reach onCellTouch on this activity.
		calendarView.setOnCellTouchListener(this);
		calendarTitleButton.setText(calendarView.getYear() + "-" + (calendarView.getMonth() + 1));
		prevMonthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving back has no lower bound.
				calendarView.previousMonth();
				calendarTitleButton.setText(calendarView.getYear() + "-" + (calendarView.getMonth() + 1));
				loadCalendarData();
			}
		});

		nextMonthButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving forward is allowed in any earlier year, but in the current year only
				// while the shown month is before today's; a later year gets no response.
				if (calendarView.getYear() < today.get(Calendar.YEAR)) {
					calendarView.nextMonth();
					calendarTitleButton.setText(calendarView.getYear() + "-" + (calendarView.getMonth() + 1));
					loadCalendarData();
				} else if (calendarView.getYear() == today.get(Calendar.YEAR)) {
					if (calendarView.getMonth() < today.get(Calendar.MONTH)) {
						calendarView.nextMonth();
						calendarTitleButton.setText(calendarView.getYear() + "-" + (calendarView.getMonth() + 1));
						loadCalendarData();
					} else {
						if (isActive) {
							Toast.makeText(SentenceHistroyActivity.this, getString(R.string.next_error), Toast.LENGTH_SHORT).show();
						}
					}
				}

			}
		});

		dialogDismissButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field makes the next toggle build a new popup.
				if (calendarPopup != null && calendarPopup.isShowing()) {
					calendarPopup.dismiss();
					calendarPopup = null;
				}

			}
		});
	}
	
	/**
	 * Holds the last month's counts, one slot for each possible day of a month.
	 */
	private int[] dayCounts = new int[31];

	@Override
	public void onCellTouch(final NumberMarker number) {
		// The popup closes first so that the learn page can show.
		if (calendarPopup != null && calendarPopup.isShowing()) {
			calendarPopup.dismiss();
			calendarPopup = null;
		}

		String action = getIntent().getAction();
		// The touched cell is highlighted only when this activity was started with ACTION_VIEW.
		if (action != null && action.equals(Intent.ACTION_VIEW)) {
			selectedBounds = number.getBounds();
			calendarView.getDate();
			calendarView.selectedDrawable.setBounds(selectedBounds);
			calendarView.invalidate();
		}
		// Posted so that it runs after the current touch dispatch has finished.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				calendarTitleButton.setText(calendarView.getYear() + "-" + (calendarView.getMonth() + 1));
				// Only cells with index 0 act; touches on other cells do nothing here.
				if (number.index == 0) {
					// With no today cell, every day is sent. Otherwise only days up to today's
					// number are sent, and later days show an error.
					if (calendarView.today == null) {
						// 跳到学习页并显示所点日期的句子
						sendBroadcast(new Intent().setAction(SentenceUtils.mainTabLearnBcAction));
						Intent intent = new Intent();
						intent.putExtra("year", calendarView.getYear());
						intent.putExtra("month", calendarView.getMonth() + 1);
						intent.putExtra("day", number.getNumber());
						intent.setAction(SentenceUtils.historyToLearnAction);
						intent.putExtra("lang2change",
								getLanguage());

						sendBroadcast(intent);
					} else {
						// Compares day numbers within the shown month against the calendar's today
						// cell.
						if (number.number <= calendarView.today.number) {
							sendBroadcast(new Intent().setAction(SentenceUtils.mainTabLearnBcAction));
							Intent intent = new Intent();
							intent.putExtra("year", calendarView.getYear());
							intent.putExtra("month", calendarView.getMonth() + 1);
							intent.putExtra("day", number.getNumber());
							intent.setAction(SentenceUtils.historyToLearnAction);
							intent.putExtra("lang2change", getLanguage());
							sendBroadcast(intent);
							Logger.log("SentenceHistoryActivity------onTouch--this works!!!");

						} else {
							if (isActive) {
								Toast.makeText(SentenceHistroyActivity.this, getString(R.string.error_contentnotavail), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Each action is tested on its own. A user data change sets active and always reloads; a
	 * language change reloads only on a real difference; leaving sets inactive and releases audio;
	 * entering sets active and reloads if the language changed.
	 */
	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(SentenceUtils.flashUserDataChangedAction)) {
				System.out.println("2----------change user to flash data");
				isActive = true;
				reloadLanguage();
			}
			if (intent.getAction().equals(SentenceUtils.languageChangedAction)) {
				Logger.log("Language Changed-----SentenceHistroyActivity");
				onLanguageChanged();
			}
			if (intent.getAction().equals(SentenceUtils.leaveSentenceHistoryAction)) {
				isActive = false;
				Logger.log("LeaveSentenceHistroy-----SentenceHistroyActivity");
				if(audioPlayer != null){
					audioPlayer.release();
				}
			}
			if (intent.getAction().equals(SentenceUtils.toSentenceHistoryAction)) {
				Logger.log("ToSentenceHistroy-----SentenceHistroyActivity");
				isActive = true;
				onLanguageChanged();
			}

		}

	}

}
