/*
 * Shows English and Japanese sentence categories on the first two pages of a ViewFlipper and,
 * after a category tap, a paged sentence list on the third page. A tap sets the title, the
 * URL-encoded category and the language, then starts a SentenceLoadTask that asks SentenceApi for
 * 12 sentences per page and appends them to the shared sentences list that SentenceAdapter reads.
 * Paging ends when a page comes back short or null, and scrolling to the bottom while the list is
 * idle asks for the next page. Tapping a row's audio icon fetches that row's audio through
 * SentenceApi and plays it with AudioPlayer, whose callbacks switch the row's icon. A phone-state
 * listener pauses and resumes playback around calls, and two broadcasts turn toasts on or off.
 */
package com.obretia.app.dailysentence;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obretia.app.dailysentence.audio.AudioPlayer;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.sentence.audio.AudioCallback;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.quavivik.dsp.DSPSDK;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements both audio interfaces, so the fetch result (onAudioReady) and the player events
 * arrive here. Only one sentence is tracked at a time, in currentSentence, and the playback
 * callbacks change that sentence's hasAudio flag to swap its row icon.
 */
public class ClassifyActivity extends BaseActivity implements
		AudioPlayer.PlaybackListener, AudioCallback {

	private ActionReceiver actionReceiver;
	/**
	 * visibleCount and lastVisiblePosition are copied from onScroll; lastVisiblePosition is
	 * firstVisibleItem + visibleItemCount, so it is one past the last visible row and counts the
	 * footer row when the footer is on screen.
	 */
	private int visibleCount;
	private int lastVisiblePosition = 0;
	/**
	 * True once a page came back null or left the total at a size that is not a multiple of 12.
	 * While true, the footer has been removed from the list, so every path that clears the flag
	 * first adds the footer back.
	 */
	private boolean allLoaded;
	/**
	 * set while reloading from the first page; hides the footer
	 */
	private boolean refreshing;
	/**
	 * Switched on by toClassifyAction and off by leaveClassifyAction, by the back button and by a
	 * row tap; it gates every toast in this class.
	 */
	private boolean toastEnabled;
	/**
	 * Shared across getView calls; it holds the holder of the row view being bound most recently,
	 * not a fixed row.
	 */
	private ViewHolder currentHolder = null;
	private SentenceLoadTask loadTask = null;
	private CallStateListener callStateListener = null;
	private SentenceAdapter adapter;

	private AudioPlayer audioPlayer = null;
	private List<Sentence> sentences;
	private String language;
	private String categoryQuery;
	private Sentence currentSentence = null;
	private Drawable starredIcon = null;
	private Drawable unstarredIcon = null;
	private ViewFlipper viewFlipper;
	
	private LayoutInflater inflater;
	private TextView classifyTitle;
	private Button refreshButton;
	private ImageButton toTopButton;
	private ListView sentenceList;
	private ProgressBar progressBar;
	private ViewGroup.LayoutParams fullWidthParams;
	private ViewGroup.LayoutParams wrapParams;
	private LinearLayout footerView;
	/**
	 * Page number used by scroll paging; it is reset to 1 when the user leaves the list through
	 * the back key or the back button.
	 */
	int currentPage;
	/**
	 * Stays set from an audio-icon tap until the fetch fails or playback completes or is released,
	 * so taps on other rows are ignored in the meantime.
	 */
	private boolean audioBusy = false;
	/**
	 * Marks playback this listener paused, so call end only resumes audio that a call interrupted.
	 */
	private boolean pausedByCall = false;

	/**
	 * The call states do not depend on each other; each case reacts only to the state just
	 * reported, and pausedByCall carries the link between pausing and resuming.
	 */
	private class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			try {
				switch (state) {
				// 0. 闲置
				case TelephonyManager.CALL_STATE_IDLE:
					// 只有那些在通话前还在播放的录音才需要在通话后重新开始播放
					if (pausedByCall && audioPlayer != null && audioPlayer.getPosition() != -1) {
						pausedByCall = false;
						audioPlayer.resume();
					}
					break;
				// 1. 来电响铃
				case TelephonyManager.CALL_STATE_RINGING:
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						pausedByCall = true;
						audioPlayer.pause();
					}
					break;
				// 2. 通话中
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						pausedByCall = true;
						audioPlayer.pause();
					}
					break;
				default:

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built on the thread that creates the activity, so messages from hideFooter and
	 * postNotifyDataChanged run there. what 1 refreshes the adapter; what 2 removes the footer row
	 * and then refreshes.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message messages) {
			switch (messages.what) {
			case 1:
				if (sentenceList != null && adapter != null && adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (footerView != null) {
					sentenceList.removeFooterView(footerView);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}

				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onAudioReady(String path) {
		// A missing (failed download) or blank path only clears the busy flag so another tap can
		// start a fetch. Every other path is handed to the player.
		if (path == null || TextUtils.isEmpty(path.trim())) {
			audioBusy = false;
		} else {
			audioPlayer.play(ClassifyActivity.this, path);
		}
	}

	/**
	 * Queues the refresh through uiHandler instead of calling the adapter directly, so it runs
	 * later on the handler's thread.
	 */
	public void postNotifyDataChanged() {
		Message m = new Message();
		m.what = 1;
		uiHandler.sendMessage(m);
	}

	/**
	 * Removes the footer through the handler; allLoaded is what later makes the callers add it
	 * back.
	 */
	public void hideFooter() {
		Message m = new Message();
		m.what = 2;
		uiHandler.sendMessage(m);
	}

	/**
	 * load more sentences
	 */
	private void loadSentences(String userId, int page, String language,
			String categoryQuery, int pageCount) {
		// Only one load runs at a time: a running task is cancelled before the new one is started,
		// and loadTask always names the newest task.
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		loadTask = new SentenceLoadTask();
		// SentenceLoadTask takes all its arguments as strings, in this order: user id, page,
		// language, category, page size.
		loadTask.execute(userId, String.valueOf(page), language, categoryQuery,
				String.valueOf(pageCount));
	}

	private void initViews() {
		language = getCurrentLang();
		// Any stored language other than "jp" becomes "en", so the later checks for "en" and "jp"
		// cover every case.
		language = normalizeLanguage();
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		viewFlipper = (ViewFlipper)findViewById(R.id.ViewFlipper01);
		
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SentenceUtils.leaveClassifyAction);
		filter.addAction(SentenceUtils.toClassifyAction);
		// The receiver is registered here and unregistered in onDestroy.
		registerReceiver(actionReceiver, filter);
		
		View enClass = inflater.inflate(R.layout.classify_en, null);
		
		View jpClass = inflater.inflate(R.layout.classify_jp, null);
		
		View classifyList = inflater.inflate(R.layout.classifylist, null);
		
		viewFlipper.addView(enClass);
		
		viewFlipper.addView(jpClass);
		
		viewFlipper.addView(classifyList);
		
		// Child order matters elsewhere: 0 is the English categories, 1 the Japanese categories, 2
		// the sentence list. onKeyDown and restoreCategoryPage depend on these indexes.
		viewFlipper.setDisplayedChild(0);
		
		
		ImageButton enButton1 = (ImageButton) enClass.findViewById(R.id.btn_en_1);
		ImageButton enButton2 = (ImageButton) enClass.findViewById(R.id.btn_en_2);
		ImageButton enButton3 = (ImageButton) enClass.findViewById(R.id.btn_en_3);
		ImageButton enButton4 = (ImageButton) enClass.findViewById(R.id.btn_en_4);
		
		// Each category button gets a TouchForwarder, which passes its touches to the activity's
		// onTouchEvent without taking the click from the button.
		enButton1.setOnTouchListener(new TouchForwarder());
		enButton2.setOnTouchListener(new TouchForwarder());
		enButton3.setOnTouchListener(new TouchForwarder());
		enButton4.setOnTouchListener(new TouchForwarder());
		
		ImageButton jpButton1 = (ImageButton) jpClass.findViewById(R.id.btn_jp_1);
		ImageButton jpButton2 = (ImageButton) jpClass.findViewById(R.id.btn_jp_2);
		ImageButton jpButton3 = (ImageButton) jpClass.findViewById(R.id.btn_jp_3);
		ImageButton jpButton4 = (ImageButton) jpClass.findViewById(R.id.btn_jp_4);
		ImageButton jpButton5 = (ImageButton) jpClass.findViewById(R.id.btn_jp_5);
		
		jpButton1.setOnTouchListener(new TouchForwarder());
		jpButton2.setOnTouchListener(new TouchForwarder());
		jpButton3.setOnTouchListener(new TouchForwarder());
		jpButton4.setOnTouchListener(new TouchForwarder());
		jpButton5.setOnTouchListener(new TouchForwarder());
		
		findViewById(R.id.toEn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(0);
    			// Switching tabs only changes language; categoryQuery keeps the last category
    			// until another category is tapped.
    			language = "en";
			}
		});

		findViewById(R.id.toJp).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewFlipper.setDisplayedChild(1);
    			language = "jp";
			}
		});
		// One CategoryClickListener class serves all nine buttons and tells them apart by view id.
		enButton1.setOnClickListener(new CategoryClickListener());
		enButton2.setOnClickListener(new CategoryClickListener());
		enButton3.setOnClickListener(new CategoryClickListener());
		enButton4.setOnClickListener(new CategoryClickListener());
		
		jpButton1.setOnClickListener(new CategoryClickListener());
		jpButton2.setOnClickListener(new CategoryClickListener());
		jpButton3.setOnClickListener(new CategoryClickListener());
		jpButton4.setOnClickListener(new CategoryClickListener());
		jpButton5.setOnClickListener(new CategoryClickListener());
		classifyList.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				restoreCategoryPage ();
				// Going back stops toasts and resets paging to page 1 for the next category.
				toastEnabled = false;
				currentPage = 1;
			}
		});
		
		classifyTitle = (TextView) classifyList.findViewById(R.id.classifytext);
		sentenceList = (ListView) classifyList.findViewById(R.id.classifylist);
		progressBar = (ProgressBar) findViewById(R.id.class_bar);
		sentenceList.setCacheColorHint(0);
		sentenceList.setOnCreateContextMenuListener(this);
		sentenceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row sits at index sentences.size(), so this check skips taps on it.
				if (position < sentences.size()) {
					sendBroadcast(new Intent().setAction(SentenceUtils.mainTabLearnBcAction));
					Sentence s = sentences.get(position);
					Intent intent = new Intent();
					intent.putExtra("sentence", s);
					intent.setAction(SentenceUtils.historyToLearnAction);
					// The sentence goes to the learn screen together with the list's current
					// language, and the stored language is then set to the sentence's own
					// language. The player is released so audio stops when the user moves on.
					intent.putExtra("lang2change", language);
					setCurrentLang(s.getLanguage());
					sendBroadcast(intent);
					if (audioPlayer != null)
						audioPlayer.release();
					toastEnabled = false;
				}

			}
		});
		refreshButton = (Button) classifyList.findViewById(R.id.btnRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadSentences();
				// Hidden until the reload's result arrives; handleResult shows it again.
				refreshButton.setVisibility(View.INVISIBLE);
			}
		});
		toTopButton = (ImageButton) findViewById(R.id.totop);
		toTopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sentenceList.setSelection(0);
				toTopButton.setVisibility(View.GONE);
			}
		});
		createFooterView();
		sentenceList.addFooterView(footerView);
		// The footer is attached before any adapter is set and stays hidden until a load starts.
		footerView.setVisibility(View.GONE);
		refreshButton.setVisibility(View.INVISIBLE);
		Logger.log("ClassifyActivity----oncreate()");
		sentenceList.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int firstVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The to-top button is shown only once the first visible row is at index 3 or
				// further down.
				if (firstVisible < 3) {
					toTopButton.setVisibility(View.GONE);
				} else {
					toTopButton.setVisibility(View.VISIBLE);
				}
				// getCount includes the footer, so this fires when the footer (or, after the
				// footer is removed, the last sentence) is visible and scrolling has stopped.
				if (view.getLastVisiblePosition() == (view.getCount() - 1)
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滑动到最底部
					if (allLoaded) {// 已经是全部最后一页了
						hideFooter();
						if (toastEnabled) {
							Toast.makeText(ClassifyActivity.this,
									getString(R.string.allload),
									Toast.LENGTH_SHORT).show();
						}
						Logger.log("======================所有数据已经加载完毕！========================");
					} else {
						// Turns the one-past-last position into a page number by rounding
						// (lastVisiblePosition - 1) / 12 up. Example: with 12 sentences plus the
						// footer, first visible 5 and 8 visible rows gives 13; (13 - 1 + 12) % 12
						// = 0 and 24 / 12 = 2, so page 2 is requested. With a value of 14, the
						// remainder is 1, so the page becomes 2 + 1 = 3.
						int pageTime = (lastVisiblePosition - 1 + 12) % 12;
						currentPage = (lastVisiblePosition - 1 + 12) / 12;
						currentPage = pageTime > 0 ? currentPage + 1
								: currentPage;
						loadSentences(String.valueOf(DSPSDK.getUserId()), currentPage,
								language, categoryQuery,
								12);
						// onPreExecute has just shown the main progress bar; hiding it again
						// leaves the footer as the only loading sign during scroll paging.
						progressBar.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				firstVisible = firstVisibleItem;
				lastVisiblePosition = firstVisibleItem + visibleItemCount;
				visibleCount = visibleItemCount;
			}
		});
	}

	/**
	 * Starts a category from scratch: a new empty list and a new adapter, so the old category's
	 * rows vanish at once, then page 1 of 12. The player and the call listener are created lazily
	 * the first time a category is opened.
	 */
	private void loadFirstPage() {
		
		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}
		sentences = new ArrayList<Sentence>();
		adapter = new SentenceAdapter();
		sentenceList.setAdapter(adapter);
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
		}
		loadTask = new SentenceLoadTask();
		loadTask.execute(
				String.valueOf(DSPSDK.getUserId()), "1", language, categoryQuery,
				String.valueOf(12));
		if (callStateListener == null) {
			callStateListener = new CallStateListener();
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			// Registered once on the first category tap and removed in onDestroy.
			tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	/**
	 * Any language other than "jp" returns to the English page.
	 */
	private void restoreCategoryPage() {
		if ("jp".equals(language)) {
			viewFlipper.setDisplayedChild(1);
		} else {
			viewFlipper.setDisplayedChild(0);
		}
	}

	private void reloadSentences() {
		// refreshing makes onPreExecute hide the footer during the reload; handleResult clears it
		// once a non-null page arrives.
		refreshing = true;
		// The end may have been reached; paging starts again as after a category tap.
		if (allLoaded) {
			sentenceList.addFooterView(footerView);
		}
		allLoaded = false;
		sentences = new ArrayList<Sentence>();
		adapter = new SentenceAdapter();
		sentenceList.setAdapter(adapter);
		progressBar.setVisibility(View.VISIBLE);
		if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
			loadTask.cancel(true);
			// The field is cleared only when a running task is cancelled, and is set to the new
			// task right after.
			loadTask = null;
		}
		loadTask = new SentenceLoadTask();
		loadTask.execute(String.valueOf(DSPSDK.getUserId()), "1", language, categoryQuery,
				String.valueOf(12));

	}

	private class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// An action is compared with equals on the received intent, so each of the two
			// registered actions is handled on its own; both use the same toastEnabled flag.
			if (intent.getAction().equals(SentenceUtils.leaveClassifyAction)) {
				if (audioPlayer != null) {
					audioPlayer.release();
				}
				toastEnabled = false;
			}
			if (intent.getAction().equals(SentenceUtils.toClassifyAction)) {
				toastEnabled = true;
			}
		}
	}

	/**
	 * Keeps the first occurrence of each element in its original order, judged by the elements'
	 * equals and hashCode through the HashSet. The list is changed in place, so callers keep their
	 * reference. Example: [a, b, a, c] becomes [a, b, c].
	 */
	public static void removeDuplicates(List list) {
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Object element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
	}

	@Override
	public void onAudioStart() {
		if (toastEnabled) {
			Toast.makeText(this, getString(R.string.audio_down_tip),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onPlaybackComplete() {
		audioBusy = false;
		// hasAudio true shows the audio icon again and hides the speak icon for this sentence's
		// row; this assumes onPlaybackStarted set currentSentence before.
		currentSentence.setHasAudio(true);
		adapter.notifyDataSetChanged();
	}

	class SentenceLoadTask extends AsyncTask<String, Integer, List<Sentence>> {
		@Override
		protected List<Sentence> doInBackground(String... params) {
			return fetchSentences(params);
		}

		protected List<Sentence> fetchSentences(String... params) {
			// params are parsed back from the strings built by the callers; a non-number page or
			// page size throws NumberFormatException here.
			return SentenceApi.getFormerSentences(params[0],
					Integer.parseInt(params[1]), params[2], params[3],
					Integer.parseInt(params[4]));
		}

		@Override
		protected void onPostExecute(List<Sentence> result) {
			handleResult(result);
		}

		/**
		 * A null result is read as "no more data": the toast names the category from the title
		 * text, and paging stops. A non-null result is appended, duplicates are removed, and the
		 * list keeps its scroll place.
		 */
		protected void handleResult(List<Sentence> result) {
			super.onPostExecute(result);

			progressBar.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			if (result == null) {
				if (toastEnabled) {
					Toast.makeText(ClassifyActivity.this, classifyTitle.getText()+getString(R.string.classify_data_done),
							Toast.LENGTH_SHORT).show();
				}

				hideFooter();
				allLoaded = true;
			} else {
				// Checks the loadTask field, which names the newest task started, not necessarily
				// the one delivering this result.
				if (loadTask != null && loadTask.isCancelled()) {
					postNotifyDataChanged();
					footerView.setVisibility(View.GONE);
					return;
				}
				Logger.log("======Classify=====has size qian.--" + sentences.size());
				sentences.addAll(result);
				Logger.log("=====Classify======has size hou.--" + sentences.size());
				removeDuplicates(sentences);
				adapter.notifyDataSetChanged();
				// lastVisiblePosition is one past the last row seen, so this puts the list at the
				// last row seen before the new rows were added.
				sentenceList.setSelection(lastVisiblePosition - 1);
				// A total that is not a multiple of 12 means the last page was short. Example: 12
				// + 7 = 19 sentences, 19 % 12 = 7, so the footer goes away and allLoaded is set. A
				// total that is an exact multiple asks for another page, and that request ends
				// paging if it returns null.
				if (sentences.size() % 12 != 0) {
					hideFooter();
					allLoaded = true;
				}
				postNotifyDataChanged();
				refreshing = false;
				refreshButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			// When the list is empty, the to-top button is hidden.
			progressBar.setVisibility(View.VISIBLE);
			if (sentences == null || sentences.size() == 0) {
				toTopButton.setVisibility(View.GONE);
			}
			if (footerView != null) {
				// Before any scroll both values are 0, and 0 > -1 shows the footer; a refresh then
				// hides it on the next check.
				if (lastVisiblePosition > visibleCount - 1) {
					footerView.setVisibility(View.VISIBLE);
				} else
					footerView.setVisibility(View.GONE);
			}

			if (refreshing)
				footerView.setVisibility(View.GONE);
			super.onPreExecute();
		}
	}

	class SentenceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The footer is added by the ListView itself, so the count covers the sentences only.
			return sentences.size();
		}

		@Override
		public Object getItem(int position) {
			// An index out of range gives null instead of an exception.
			Object temp = null;
			try {
				temp = sentences.get(position);
			} catch (Exception e) {
			}
			return temp;
		}

		@Override
		public long getItemId(int position) {
			return sentences.get(position).getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: a new row view is inflated with its holder stored as the tag, and a
			// recycled view takes back its tag. The icon state and click listener below are set
			// again on every call, so a reused row never keeps another sentence's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(ClassifyActivity.this)
						.inflate(R.layout.histroy_item, null);
				currentHolder = new ViewHolder();
				currentHolder.englishText = (TextView) convertView
						.findViewById(R.id.txtEnglish);
				currentHolder.chineseText = (TextView) convertView
						.findViewById(R.id.txtChinese);
				currentHolder.audioIcon = (ImageView) convertView
						.findViewById(R.id.audio_icon);
				currentHolder.audioIcon.setImageDrawable(ClassifyActivity.this
						.getResources()
						.getDrawable(R.drawable.wordsound_status));
				currentHolder.speakIcon = (ImageView) convertView
						.findViewById(R.id.speak_icon);
				currentHolder.speakIcon
						.setBackgroundResource(R.drawable.sound_speak);
				currentHolder.pubdateText = (TextView) convertView
						.findViewById(R.id.txtPubdate);
				currentHolder.resultIcon = (ImageView) convertView
						.findViewById(R.id.history_iconResult);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (ViewHolder) convertView.getTag();
			}
			final Sentence sentence = sentences.get(position);
			// Rows without hasAudio show the speak icon instead of the audio icon;
			// onPlaybackStarted clears the flag so the playing row shows the speak icon.
			if (sentence.hasAudio()) {
				currentHolder.audioIcon.setVisibility(View.VISIBLE);
				currentHolder.speakIcon.setVisibility(View.GONE);
			} else {
				Logger.log(sentence.getChinese() + sentence.hasAudio());
				currentHolder.audioIcon.setVisibility(View.GONE);
				currentHolder.speakIcon.setVisibility(View.VISIBLE);
			}
			currentHolder.audioIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Downloads need external storage; without it the tap only shows a toast, if
					// toasts are on.
					if (!SentenceUtils.isExternalStorageMounted()) {
						if (toastEnabled) {
							Toast.makeText(
									ClassifyActivity.this,
									getString(R.string.sdnot),
									Toast.LENGTH_SHORT).show();
						}
						return;
					}

					// The tap that sets audioBusy owns playback until onAudioReady gets a blank
					// path or a playback callback clears the flag.
					if (!audioBusy) {
						audioBusy = true;
						currentSentence = sentence;
						// The result arrives through onAudioReady, because this activity is passed
						// as the callback.
						SentenceApi.fetchAudio(ClassifyActivity.this,
								currentSentence.getLanguage(),
								currentSentence.getPubdate(),
								currentSentence.getAudio());
					}
				}
			});
			currentHolder.englishText.setText(sentence.getEnglish());
			currentHolder.chineseText.setText(sentence.getChinese());
			currentHolder.pubdateText.setText(sentence.getPubdate());
			// A starredFlag of 0 gets the unstarred background; any other value gets the starred
			// one.
			if (sentence.getStarredFlag() == 0) {
				currentHolder.resultIcon.setBackgroundDrawable(unstarredIcon);
			} else {
				currentHolder.resultIcon.setBackgroundDrawable(starredIcon);
			}
			return convertView;
		}
	}

	class ViewHolder {
		public TextView englishText;
		public TextView chineseText;
		public ImageView speakIcon;
		public ImageView audioIcon;
		public TextView pubdateText;
		public ImageView resultIcon;
	}

	/**
	 * Builds the "loading" footer in code: a small spinner and a label side by side, centred
	 * inside a full-width container. footerView must exist before initViews adds it to the list.
	 */
	public void createFooterView() {
		fullWidthParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ProgressBar progress = new ProgressBar(this, null,
				android.R.attr.progressBarStyleSmall);
		progress.setPadding(0, 0, 0, 0);
		TextView label = new TextView(this);
		label.setText("加载中……");
		label.setTextSize(20f);
		label.setGravity(Gravity.CENTER_VERTICAL);
		label.setPadding(10, 0, 0, 0);
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.addView(progress, wrapParams);
		linear.addView(label, wrapParams);
		linear.setGravity(Gravity.CENTER);

		footerView = new LinearLayout(this);
		footerView.addView(linear, fullWidthParams);
		footerView.setGravity(Gravity.CENTER_VERTICAL);
	}

	/**
	 * normalize language to en and jp
	 */
	private String normalizeLanguage() {
		// Changes the language field itself and also returns it.
		if (language.equals("jp")) {
			language = "jp";
		} else {
			language = "en";
		}
		return language;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify);
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations from initViews and loadFirstPage; the call listener is removed
		// by passing LISTEN_NONE.
		unregisterReceiver(actionReceiver);
		if (callStateListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
					callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;
		}
		super.onDestroy();
		if (audioPlayer != null) {
			audioPlayer.release();
		}
	}

	protected void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("提示");

		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming only dismisses the dialog and calls initAppState from the
						// base activity.
						initAppState();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = true;
		// Handles only the first back press of a key repeat. From the list, the current language
		// picks which category page to show again; from a category page, it asks before exiting.
		// In both cases the event counts as handled, so super is not called.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (viewFlipper.getDisplayedChild() == 2) {
				currentPage = 1;
				if ("en".equals(language)) {
					viewFlipper.setDisplayedChild(0);
					return isKeyDown;
				} else if ("jp".equals(language)){
					viewFlipper.setDisplayedChild(1);
					return isKeyDown;
				}
			} else if (viewFlipper.getDisplayedChild() == 0 || viewFlipper.getDisplayedChild() == 1) {
				confirmExit();
				return isKeyDown;
			}
		}
		isKeyDown = super.onKeyDown(keyCode, event);
		return isKeyDown;
	}

	@Override
	public void onPlaybackReleased() {
		audioBusy = false;
		currentSentence.setHasAudio(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		// The player is released each time the activity comes to the front, so no row stays in a
		// playing state across a return.
		if (audioPlayer != null) {
			audioPlayer.release();
		}
		super.onResume();
	}

	@Override
	public void onPlaybackStarted() {
		// Switches the playing row to the speak icon until completion or release sets the flag
		// back.
		currentSentence.setHasAudio(false);
		adapter.notifyDataSetChanged();
	}
	
	class CategoryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Shows the list page before loading, so the title and the rows change in place.
			viewFlipper.setDisplayedChild(2);
			String[] enClassifyTitle = getResources().getStringArray(R.array.englishclassify);
			String[] jpClassifyTitle = getResources().getStringArray(R.array.japaneseclassify);
			String[] enCategory = getResources().getStringArray(R.array.enclassify);
			String[] jpCategory = getResources().getStringArray(R.array.japclassify);
			// The footer was removed when the last category reached its end, so it is added back
			// before paging starts again.
			if (allLoaded) {
				sentenceList.addFooterView(footerView);
			}
			allLoaded = false;
			switch (v.getId()) {
			case R.id.btn_en_1:
				classifyTitle.setText(enClassifyTitle[0]);
				// Category names go into the request URL-encoded, using the platform's default
				// encoding.
				categoryQuery = URLEncoder.encode(enCategory[0]);
				language = "en";
				break;
			case R.id.btn_en_2:
				classifyTitle.setText(enClassifyTitle[1]);
				categoryQuery = URLEncoder.encode(enCategory[1]);
				language = "en";
				break;
			case R.id.btn_en_3:
				classifyTitle.setText(enClassifyTitle[2]);
				categoryQuery = URLEncoder.encode(enCategory[2]);
				language = "en";
				break;
			case R.id.btn_en_4:
				classifyTitle.setText(enClassifyTitle[3]);
				categoryQuery = URLEncoder.encode(enCategory[3]);
				language = "en";
				break;
			case R.id.btn_jp_1:
				classifyTitle.setText(jpClassifyTitle[0]);
				categoryQuery = URLEncoder.encode(jpCategory[0]);
				language = "jp";
				break;
			case R.id.btn_jp_2:
				classifyTitle.setText(jpClassifyTitle[1]);
				categoryQuery = URLEncoder.encode(jpCategory[1]);
				language = "jp";
				break;
			case R.id.btn_jp_3:
				classifyTitle.setText(jpClassifyTitle[2]);
				categoryQuery = URLEncoder.encode(jpCategory[2]);
				language = "jp";
				break;
			case R.id.btn_jp_4:
				classifyTitle.setText(jpClassifyTitle[3]);
				categoryQuery = URLEncoder.encode(jpCategory[3]);
				language = "jp";
				break;
			case R.id.btn_jp_5:
				classifyTitle.setText(jpClassifyTitle[4]);
				categoryQuery = URLEncoder.encode(jpCategory[4]);
				language = "jp";
				break;
			default:
				break;
			}
			loadFirstPage ();
			// Stays hidden until the first page arrives; handleResult shows it again.
			refreshButton.setVisibility(View.INVISIBLE);
		}
		
	}
	
	class TouchForwarder implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			onTouchEvent(event);
			// Returning false leaves the event unconsumed, so the button's own click handling
			// still runs after the activity has seen the touch.
			return false;
		}
		
	}
}
