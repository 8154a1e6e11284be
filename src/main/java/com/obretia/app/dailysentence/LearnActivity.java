/*
 * Shows one day's sentence with its text, translation, reader picture, date, audio and study
 * status, and lets the user load today's sentence, a sentence for a picked date, a random past
 * one, or one in another language. Every load goes through SentenceLoader with this activity as
 * the SentenceCallback: onLoadStart locks the start button, and onLoaded stores the sentence and
 * redraws the screen through showDateParts, showSentenceText and showStudyStatus. showSentenceText
 * then asks SentenceApi for audio and the reader image, and their callbacks update the icons and
 * may start auto-play. A broadcast receiver links the screen to the history, calendar and language
 * screens, and a phone-state listener pauses playback during calls. Each path that stops playback
 * removes the pending speakRunnable, stops the speaking animation and releases the shared
 * AudioPlayer.
 */
package com.obretia.app.dailysentence;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obretia.app.dailysentence.audio.AudioPlayer;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.sentence.SentenceCallback;
import com.obretia.app.dailysentence.sentence.SentenceLoader;
import com.obretia.app.dailysentence.sentence.audio.AudioCallback;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.obretia.app.dailysentence.sentence.image.ImageCallback;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.Utils;
import com.obretia.app.dailysentence.view.CalendarView;
import com.obretia.app.dailysentence.view.NumberMarker;
import com.quavivik.common.util.NumberUtils;
import com.quavivik.dsp.views.bulb.DSPSmallBulbOptions;
import com.quavivik.dsp.views.bulb.DSPSmallBulbView;
import com.quavivik.dsp.views.image.DSPImageTypeOptions;
import com.quavivik.dsp.views.image.DSPImageTypeView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class LearnActivity extends BaseActivity implements View.OnClickListener,
		AudioPlayer.PlaybackListener, AudioCallback, SentenceCallback, ImageCallback,
		CalendarView.CellTouchListener {
	/**
	 * Holds the Class object's identity hash as decimal text, so its value can differ from one
	 * process start to the next.
	 */
	private static String TAG = String.valueOf(LearnActivity.class.hashCode());

	private Button langSetButton;
	private String dialogLang;
	private AlertDialog langDialog;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private Button centerButton;
	private ImageButton dismissButton;

	/**
	 * Set by refreshLanguage when the language changed while this screen kept an older one. It is
	 * read and cleared when the toLearnAction broadcast arrives, which then reloads today's
	 * sentence.
	 */
	private boolean langChanged;
	private SentenceReceiver sentenceReceiver;
	private ProgressBar circleProgress;
	private int selectedIndex;
	/**
	 * Static, so it is shared by every instance and visible to other classes. It is reset on each
	 * load and set again when the status shows the sentence as studied or a learnAction broadcast
	 * arrives.
	 */
	public static Boolean isStudyFinished = false;

	private Sentence sentence;
	private TextView sentenceText;
	private TextView transText;
	private TextView readerText;
	private TextView readerTitle;
	private TextView yearText;
	private TextView monthText;
	private TextView dayText;
	private Button startButton;
	private ImageView headIcon;
	private ImageView audioIcon;
	private ProgressBar audioProgressBar;
	private ImageView speakImgView;
	private AnimationDrawable mSpeakFrameAni;
	private CalendarView calendarView;
	private ProgressBar learnProgressBar;
	private PopupWindow popupWindow;
	private LinearLayout pointLayout;
	private ViewStub pointStub;
	private Intent historyIntent;
	/**
	 * True only while playback was paused by a ringing or answered call, so that going back to
	 * idle releases only audio that this listener paused.
	 */
	private boolean pausedByCall;
	private Handler handler = new Handler();
	private AudioPlayer audioPlayer;
	private CallStateListener callStateListener;
	/**
	 * Taken fresh each time the calendar opens, and used as the upper bound when the right arrow
	 * moves to a later month.
	 */
	private Calendar today;

	/**
	 * Set by onAudioReady and played by startAudio. Null means the audio has not arrived yet, and
	 * startAudio then shows a toast instead of playing.
	 */
	private String audioUrl;

	private DSPSmallBulbView mAppWallBulb;
	private DSPImageTypeView mBannerView;

	public static int counter = 0;

	/**
	 * Builds the yyyyMMdd key with a one-based month, zero-padding month and day; for example
	 * month 4 and day 9 give the year followed by "0409".
	 */
	private void loadSentenceOnDate(int year, int month, int date) {
		String month_s = month < 10 ? "0" + month : month + "";
		String date_s = date < 10 ? "0" + date : date + "";
		String data_s = "" + year + month_s + date_s;
		SentenceLoader.loadSentenceByDate(this, "0", getLanguage(), data_s);
	}

	/**
	 * Auto-play plays the local copy under the fixed storage folder, named by language plus date,
	 * and not the URL given to onAudioReady. A missing storage mount stops it with a toast.
	 */
	private void autoPlayAudio(Sentence item) {

		if (!Utils.isExternalStorageMounted()) {
			Toast.makeText(this,
					getString(R.string.sdnot),
					Toast.LENGTH_SHORT).show();
			return;
		}

		String lang = item.getLang();
		String date = item.getDate();
		File audioFile = new File("/sdcard/HJApp/HJDailySentence", lang + date + ".dat");
		SharedPreferences spPreferences = getSharedPreferences("hj_userinfo", MODE_PRIVATE);
		int autoreadMode = spPreferences.getInt("autoread", 0);
		
		// The "autoread" setting decides this: 1 always plays, 2 plays only when the sentence
		// status is -1, and 0 or any other value plays nothing.
		switch (autoreadMode) {
		case 1:
			audioPlayer.play(this, audioFile.toString());
			break;
		case 2:
			if (item.getStatus() == -1) {
				audioPlayer.play(this, audioFile.toString());
			}
			
		}
	}

	/**
	 * Turns the two curly-quote HTML entities in a note into plain double quotes; other entities
	 * stay as they are.
	 */
	private String replaceQuotes(String s) {
		return s.replace("&ldquo;", "\"").replace("&rdquo;", "\"");
	}

	/**
	 * Must run right after setContentView and before anything else touches these fields, because
	 * the receiver, the callbacks and onCreate's animation lookup all use the views found here.
	 */
	private void initViews() {
		dayText = (TextView) findViewById(R.id.mDay);
		monthText = (TextView) findViewById(R.id.mMonth);
		yearText = (TextView) findViewById(R.id.mYear);
		readerText = (TextView) findViewById(R.id.reader);
		transText = (TextView) findViewById(R.id.transText);
		sentenceText = (TextView) findViewById(R.id.sentenceText);
		headIcon = (ImageView) findViewById(R.id.head_icon);
		audioIcon = (ImageView) findViewById(R.id.audio_icon);
		audioProgressBar = (ProgressBar) findViewById(R.id.audio_pbar);
		readerTitle = (TextView) findViewById(R.id.readertitle);
		speakImgView = (ImageView) findViewById(R.id.speak_icon);
		speakImgView.setBackgroundResource(R.drawable.sound_speak);
		speakImgView.setVisibility(View.GONE);

		// The ids passed to init for the bulb and the banner views are kept exactly as given.
		mAppWallBulb = ((DSPSmallBulbView) findViewById(R.id.learn_appwall_frame));
		DSPSmallBulbOptions.Builder builder = new DSPSmallBulbOptions.Builder();
		DSPSmallBulbOptions options = builder
				.setEnableRedPoint(true)	
				.setDefaultBulbImage(
						BitmapFactory.decodeResource(getResources(),
								R.drawable.btn_appwall_self))
				.setHasAnimWhenBulbAppear(true)
				.setSmallBulbViewListener(new DSPSmallBulbView.SmallBulbViewListener() {  
					@Override
					public void onClick() {
					}  
				}).build();
		options.supportShare = false;

		mAppWallBulb.setDSPSmallBulbOptions(options);

		mAppWallBulb.init("405");

		mBannerView= (DSPImageTypeView) findViewById(R.id.dsp_banner);
		DSPImageTypeOptions.Builder builder_Banner = new  DSPImageTypeOptions.Builder();
		builder_Banner.setUseNetworkImage(true);
		DSPImageTypeOptions options_Banner = builder_Banner.build();
		options_Banner.supportShare = false;

		mBannerView.setOptions(options_Banner);
		mBannerView.init("422");

		langSetButton = (Button) findViewById(R.id.btn_langset);

		changeButton = (Button) findViewById(R.id.btnChange);
		changeButton.setVisibility(View.INVISIBLE);

		// Records the current language as the baseline for both screens, so that refreshLanguage
		// only reports a change made after this point.
		setOldLearnLang(getCurrentLang());
		setOldHistoryLang(getCurrentLang());
		this.setCurrentLang(getCurrentLang());

		langSetButton.setText(this.getCurrentLangName());

		startButton = (Button) findViewById(R.id.learn_start_button);
		pointStub = (ViewStub) findViewById(R.id.complete_sentencePointStub);
		pointLayout = (LinearLayout) findViewById(R.id.complete_sentencePointLL);
		learnProgressBar = (ProgressBar) findViewById(R.id.learn_pbar);
		learnProgressBar.setIndeterminate(false);
	}

	/**
	 * If the sentence has no text, nothing here runs, and the old text, audio and image stay on
	 * screen.
	 */
	private void showSentenceText() {		
		if (sentence.getText() != null) {
			// Bracket marks become spaces, and one pass then halves each run of double spaces; for
			// example "a [b] c" becomes "a  b  c" and then "a b c".
			String s = sentence.getText().replace("[", " ").replace("]", " ").replace("  ", " ");
			sentenceText.setText(Utils.replaceIdeographicSpaces(s));
			transText.setText(sentence.getTranslation());
			SentenceApi.loadAudio(this, sentence.getLang(), sentence.getDate(),  sentence.getAudio());
			// A source code of "0" (no guest reader) uses the creator's id and name. Any other code
			// uses the source code itself and the alternate reader name.
			if (sentence.getSourceCode().equals("0")) {
				// When the reader name is null, the fallback label and the fixed image id are
				// used, so two image loads are requested and headIcon shows whichever arrives
				// last.
				SentenceApi.loadImage(this, sentence.getCreatorId());
				readerText.setText(sentence.getReaderName());
				if (sentence.getReaderName() == null) {
					readerText.setText("默认读者");
					SentenceApi.loadImage(this,"1456894");
				}
			} else {
				SentenceApi.loadImage(this, sentence.getSourceCode());
				readerText.setText(sentence.getReaderNameAlt());
				if (sentence.getReaderNameAlt() == null) {
					readerText.setText("默认读者");
					SentenceApi.loadImage(this,"1456894");
				}
			}
		}
	}

	/**
	 * Status 0 or 1 counts as studied. Any other value, including -1, shows the start button with
	 * no study notes.
	 */
	private void showStudyStatus() {
		String text;
		
		// Making the stub visible inflates it the first time, so sentencePointText can only be
		// found after this step.
		if (sentence.getStatus() >= 0 && sentence.getStatus()  < 2) {
			startButton.setVisibility(View.VISIBLE);
			isStudyFinished = true;
			startButton.setText(getString(R.string.restart_study));
			pointLayout.setVisibility(View.VISIBLE);
			sentenceText.setVisibility(View.VISIBLE);
			pointStub.setVisibility(View.VISIBLE);
			
			// The study duration is stored in milliseconds and shown in seconds; for example 12500
			// becomes 12.5. The count part is added only when the count is not zero.
			if (sentence.getStudyCount() != 0) {
				text = this.getString(R.string.study_time) + Utils.appendQuote(sentence.getStudyDuration() / 1000.0D) + this.getString(R.string.study_ran) + sentence.getStudyCount() + this.getString(R.string.study_ming) + "\n" + replaceQuotes(sentence.getNote());
			} else {
				text = this.getString(R.string.study_time) + Utils.appendQuote(sentence.getStudyDuration() / 1000.0D) + "\n" + replaceQuotes(sentence.getNote());
			}
			((TextView)findViewById(R.id.sentencePointText)).setText(text);
		} else {
			startButton.setVisibility(View.VISIBLE);
			startButton.setText(this.getString(R.string.start_study));
			pointStub.setVisibility(View.GONE);
			pointLayout.setVisibility(View.VISIBLE);
			sentenceText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reads which exercise screen startLearn opens, with 0 as the default.
	 */
	private int getAutoDoMode() {
		SharedPreferences spPreferences = getSharedPreferences("hj_userinfo", MODE_PRIVATE);
		return spPreferences.getInt("autodo", 0);
	}
	
	/**
	 * Only the dismiss button and a cell touch set popupWindow back to null. So if a window is
	 * still held, this only dismisses it, and showDate then shows that same window again.
	 */
	private void toggleCalendar() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			this.showCalendarPopup();
		}
	}

	/**
	 * Loads the current sentence for the screen's language; the result comes back through
	 * onLoadStart and onLoaded.
	 */
	private void loadTodaySentence() {
		SentenceLoader.loadSentenceByLang(this, "0",
				getLanguage());
	}

	/**
	 * Expects the dashed form to split into exactly year, month and day. A null date or too few
	 * parts throws here, and the catch then blanks only the title.
	 */
	private void showDateParts() {
		try {
			String s = Utils.toDashedDate(sentence.getDate());
			this.readerTitle.setText(s);
			String p[] = s.split("-");
			this.yearText.setText(p[0]);
			this.monthText.setText(p[1]);
			this.dayText.setText(p[2]);
		} catch (Exception e) {
			this.readerTitle.setText("");
		}
	}

	/**
	 * The URL is kept for manual playback, and the icon becomes clickable only once audio is
	 * ready.
	 */
	@Override
	public void onAudioReady(String url) {  // 音频加载完成
		audioIcon.setImageDrawable(getResources().getDrawable(R.drawable.wordsound_status));
		audioIcon.setVisibility(View.VISIBLE);
		audioProgressBar.setVisibility(View.GONE);
		audioIcon.setClickable(true);
		audioUrl = url;
		Logger.log("LearnActivity-------loadAudioComplete------this works!!!!");
		autoPlayAudio(sentence); // 创建播放音频
	}

	@Override
	public void onImageStart() {
	}

	@Override
	public void onImageReady(Bitmap image) {
		headIcon.setImageBitmap(image);
	}

	/**
	 * The language broadcast sent from this screen's own dialog also reaches this method. Because
	 * the dialog has already stored the new language as the old one, no change is flagged then.
	 */
	public void refreshLanguage() {
		langSetButton.setText(this.getCurrentLangName());
		if (!this.getOldLearnLang().equals(getLanguage())) {
			langChanged = true;
			this.setOldLearnLang(getCurrentLang());
		}
	}

	/**
	 * The running check keeps repeated posts of speakRunnable from restarting the frames.
	 */
	protected void startAnimation(AnimationDrawable animationDrawable) {
		if (animationDrawable != null && !animationDrawable.isRunning())
			animationDrawable.run();
	}

	protected void stopAnimation(AnimationDrawable animationDrawable) {
		if (animationDrawable != null && animationDrawable.isRunning())
			animationDrawable.stop();

	}

	// 随机换一句
	public void change(View view) {
		// Called with the tapped view; it only starts a random load.
		loadRandomSentence();
	}

	/**
	 * 随机刷新今日的数据
	 */
	public void loadRandomSentence() {
		// Stops any current audio first. It then picks a random past day and loads it like a date
		// pick, while selectedMonth stays zero-based and gets one added when the key is built.
		if (audioPlayer != null)
			audioPlayer.release();

		Date date = new Date(); // 当前的日期
		int year;
		int month;
		int day;
		// The year runs from 2010 up to one below the current year; with six years since 2010, the
		// factor is 6 and the result is 2010 to 2015.
		year = (int) ((date.getYear() + 1900 - 2009 - 1 ) * (Math.random())) + 2010;
		// In the first year, the zero-based month is 3 to 11. Other years use 0 to 11, and the day
		// is always 1 to 28, so every month is valid.
		if (year == 2010){
			month = (int) ((Math.random() * 9)) + 3 ;
		}
		else {
			month = (int) ((Math.random() * 12));
		}
		day = (int) ((Math.random() * 28) + 1);
		// For "sp" the range starts at 2012 instead. Within 2012 the zero-based month starts at 5,
		// and in month 5 the day is limited to 7 to 27.
		if (getCurrentLang().equals("sp")) {
			year = (int) ((date.getYear() + 1900 - 2011 - 1) * (Math.random()))+ 2012;
			if (year == 2012) {
				month = (int) (Math.random() * 7) + 5;
				if (month == 5) {
					day = (int) ((Math.random() * 21) + 7);
				}
			}
			// When the current year is 2012 itself, the month is drawn below the current
			// zero-based month, starting at 5.
			if (date.getYear()+1900 == 2012) {
				month = (int)((date.getMonth() - 5) * Math.random()) + 5;
				if (month == 5) {
					day = (int) ((Math.random() * 21) + 7);
				}
			}
		}
		// The check gets the unpadded year, zero-based month and day. Only if it reports no future
		// date are the selected fields set and the load started; otherwise a toast appears.
		if (!Utils.isDateInFuture(year + "-" + month + "-"+ day)) {
			this.selectedYear = year;
			this.selectedMonth = month;
			this.selectedDay = day;

			String month_s, day_s;
			int month1 = 0;
			int day1 = 0;

			try {
				// The one is added here, so month index 11 becomes "12" in the key.
				month1 = (selectedMonth + 1);
				day1 = selectedDay;
				if (month1 < 10) {
					month_s = "0" + month1;
				} else {
					month_s = "" + month1;
				}

				if (day1 < 10) {
					day_s = "0" + day1;
				} else {
					day_s = "" + day1;
				}

				String dateStr = this.selectedYear + month_s + day_s;
				SentenceLoader.loadSentenceByDate(this,
						"0", getLanguage(), dateStr);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(this, R.string.nocontent, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Runs one pending-row sync on a worker thread when a network is available. The DAO is created
	 * and released inside doInBackground, so the database work never runs on the UI thread.
	 */
	final class SentenceLoadTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			if (Utils.isNetworkAvailable()) {
				SentenceDao dao = new SentenceDao(LearnActivity.this);
				// The arguments are fixed values, the same on every run.
				dao.syncPending(NumberUtils.toInt("0"), "1", Utils.md5Hex16("1"));
				dao.release();
			}

			return null;
		}
	}

	/**
	 * Hides the icon while loading. The progress bar is shown for auto-read modes 1 and 2, hidden
	 * for mode 0, and left unchanged for any other value.
	 */
	@Override
	public void onAudioStart() {
		audioIcon.setVisibility(View.GONE);
		SharedPreferences spPreferences = getSharedPreferences("hj_userinfo", MODE_PRIVATE);
		int autoreadMode = spPreferences.getInt("autoread", 0);		
		switch (autoreadMode) {
		case 1:
		case 2:
			audioProgressBar.setVisibility(View.VISIBLE);
			break;
		case 0:
			audioProgressBar.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * Playback can end in several ways, so each one undoes the same three things: the pending
	 * animation post, the running frames and the icon swap.
	 */
	@Override
	public void onPlaybackReleased() {
		if (handler != null) {
			handler.removeCallbacks(speakRunnable);
		}
		stopAnimation(mSpeakFrameAni);
		speakImgView.setVisibility(View.GONE);
		audioIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlaybackStarted() {
		// 延迟一秒后开始播放动画
		handler.removeCallbacks(speakRunnable);
		// The earlier removal keeps a second start from queuing two animation posts; the frames
		// begin one second after playback starts.
		handler.postDelayed(speakRunnable, 1000L);
		speakImgView.setVisibility(View.VISIBLE);
		audioIcon.setVisibility(View.GONE);
	}

	/**
	 * Same cleanup as a release, but it leaves the player itself alone.
	 */
	@Override
	public void onPlaybackComplete() {
		if (handler != null) {
			handler.removeCallbacks(speakRunnable);
		}
		speakImgView.setVisibility(View.GONE);
		audioIcon.setVisibility(View.VISIBLE);
		stopAnimation(mSpeakFrameAni);
	}

	/**
	 * Locks the start button and hides the change button until onLoaded runs, so the user can't
	 * start a study or ask for another random sentence while a load is in progress.
	 */
	@Override
	public void onLoadStart() {
		changeButton.setVisibility(View.INVISIBLE);
		learnProgressBar.setVisibility(View.VISIBLE);
		startButton.setClickable(false);
	}

	public void onLoadCancelled() {
	}

	/**
	 * Unlocks the controls whether or not the load worked.
	 */
	@Override
	public void onLoaded(Sentence item) {
		startButton.setClickable(true);
		changeButton.setVisibility(View.VISIBLE);
		learnProgressBar.setVisibility(View.GONE);

		// A failed load shows a toast and keeps the previous sentence and its display.
		if (item == null) {
			Toast.makeText(this, R.string.choose_getdata_error,
					Toast.LENGTH_SHORT).show();
		} else {
			this.sentence = item;
			isStudyFinished = false;
			this.showDateParts();
			this.showSentenceText();
			this.showStudyStatus();
		}
	}

	/**
	 * Leaving the screen always releases the player, so audio never keeps playing in the
	 * background; the user has to start it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			handler.removeCallbacks(speakRunnable);
		}

		stopAnimation(mSpeakFrameAni);

		if (audioPlayer != null) {
			audioPlayer.release();
		}
		Logger.log("LearnActivity-------onPause----sentence----");
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returning false without calling super skips Activity's own key handling and reports every
	 * key as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;

	}

	/**
	 * Coming back also releases the player and shows the audio icon, so the screen always resumes
	 * idle.
	 */
	@Override
	protected void onResume() {
		this.audioIcon.setVisibility(View.VISIBLE);			
		
		if (handler != null) {
			handler.removeCallbacks(speakRunnable);
		}

		stopAnimation(mSpeakFrameAni);

		if (audioPlayer != null) {
			audioPlayer.release();
		}
		super.onResume();
		Logger.log("LearnActivity-------onResume----sentence----"+sentence);
	}

	/**
	 * The order matters: the receiver is registered only after the views exist, and the sentence
	 * load and sync start last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.learn);
		initViews();
		sentenceReceiver = new SentenceReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Utils.historyToLearnAction);
		mFilter.addAction(Utils.languageChangedAction);
		mFilter.addAction(Utils.leaveLearnAction);
		mFilter.addAction(Utils.toLearnAction);
		mFilter.addAction(Utils.learnAction);
		registerReceiver(sentenceReceiver, mFilter);

		// Works only because initViews set the frame-animation resource as this view's background.
		mSpeakFrameAni = (AnimationDrawable) speakImgView.getBackground();

		if (audioPlayer == null) {
			audioPlayer = new AudioPlayer();
		}

		// The listener is removed in onDestroy with LISTEN_NONE; as an inner class it holds a
		// reference to this activity.
		callStateListener = new CallStateListener();
		// 获取电话通讯服务
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 通过TelephonyManager开始监听手机电话状态的改变
		telephonyManager.listen(callStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
		// The static flag may still be true from an earlier instance, so it is cleared here.
		isStudyFinished = false;

		this.loadTodaySentence();

		SentenceLoadTask syncTask = new SentenceLoadTask();
		// Beside the other tasks, as execute() ran before API 11: queued behind them (the version
		// check), the pending rows could be read only after today's sentence was saved over them.
		syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * Undoes what onCreate set up: the receiver registration and the phone-state listener, after
	 * stopping audio.
	 */
	@Override
	public void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(speakRunnable);
		}

		stopAnimation(mSpeakFrameAni);

		if (audioPlayer != null) {
			audioPlayer.release();
		}
		unregisterReceiver(sentenceReceiver);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();

		Logger.log("LearnActivity-------onDestroy-----this works!!!");
	}

	/**
	 * Pauses playing audio when a call rings or is answered. When the phone goes idle again, the
	 * paused audio is released, not resumed; a player position of -1 skips this.
	 */
	private class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			try {
				// Any exception from the player is printed and swallowed, so a call change never
				// crashes the screen.
				if (state == TelephonyManager.CALL_STATE_IDLE) { // 电话空闲
					if (pausedByCall && audioPlayer != null
							&& audioPlayer.getPosition() != -1) {
						pausedByCall = false;
						if (handler != null) {
							handler.removeCallbacks(speakRunnable);
						}
						stopAnimation(mSpeakFrameAni);

						audioPlayer.release();
					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) { // 电话接听
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						pausedByCall = true;
						audioPlayer.pause();
					}
				} else if (state == TelephonyManager.CALL_STATE_RINGING) { // 电话响铃
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						pausedByCall = true;
						audioPlayer.pause();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * One receiver serves all five actions. Each action is tested separately, so an intent runs
	 * only the block that matches its action.
	 */
	private class SentenceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A history pick sends a whole serialized sentence. A calendar pick sends only year,
			// month and day extras, with a one-based month.
			if (intent.getAction().equals(Utils.historyToLearnAction)) {
				Sentence sentenceItem = (Sentence) intent
						.getSerializableExtra("sentence");
				langSetButton.setText(getCurrentLangName());
				// The chosen sentence or date is what the tab shows next: a language changed
				// meanwhile must not load today's over it when the tab comes to the front.
				langChanged = false;
				if (sentenceItem != null) {
					sentence = sentenceItem;
					showDateParts();
					showSentenceText();
					showStudyStatus();
					// The language follows the received sentence, and the broadcast lets other
					// screens refresh their language label. It is this screen's language now, as
					// after the language dialog, so returning to the tab keeps the sentence.
					setCurrentLang(sentence.getLang());
					setOldLearnLang(sentence.getLang());
					LearnActivity.this.sendBroadcast(new Intent(
							Utils.languageChangedAction));
					Logger.log("LearnActivity-------onReceive----历史句子跳转或者分类跳转--this works!!!");
				} else {
					// The year extra must be present. Because of that, the 2011 default below
					// never applies, while a missing month or day falls back to 1.
					if (intent.getIntExtra("year", -1) != -1) {
						historyIntent = intent;
						loadSentenceOnDate(
								historyIntent.getIntExtra("year", 2011),
								historyIntent.getIntExtra("month", 1),
								historyIntent.getIntExtra("day", 1));
						Logger.log("LearnActivity-------onReceive----日历跳转--this works!!!");
					}
				}
			}

			// Sent by this screen's dialog and by the history branch above, so the label and the
			// change flag stay in step.
			if (intent.getAction().equals(Utils.languageChangedAction)) {  
				refreshLanguage();
				Logger.log("Language Changed-----LearnActivity");
			}

			// Sent when the user leaves this screen; it stops audio like onPause, but the player
			// stays usable.
			if (intent.getAction().equals(Utils.leaveLearnAction)) {
				audioIcon.setVisibility(View.VISIBLE);

				if (handler != null) {
					handler.removeCallbacks(speakRunnable);
				}

				stopAnimation(mSpeakFrameAni);

				if (audioPlayer != null) {
					audioPlayer.release();
				}
			}

			// Today's sentence is reloaded only when refreshLanguage found a language this screen
			// hasn't used yet.
			if (intent.getAction().equals(Utils.toLearnAction)) {
				refreshLanguage();
				if (langChanged) {
					loadTodaySentence();
					langChanged = false;
				}
			}

			// Marks the current sentence as studied without reloading it. It reads sentence
			// directly, so a sentence must have loaded before this broadcast arrives.
			if (intent.getAction().equals(Utils.learnAction)) {
				{
					startButton.setVisibility(View.VISIBLE);
					isStudyFinished = true;
					startButton.setText(getString(R.string.restart_study));
					pointLayout.setVisibility(View.VISIBLE);
					sentenceText.setVisibility(View.VISIBLE);
					pointStub.setVisibility(View.VISIBLE);
					String text;
					if (sentence.getStudyCount() != 0) {
						text = getString(R.string.study_ran)
								+ sentence.getStudyCount()
								+ getString(R.string.study_ming)
								+ "\n"
								+ replaceQuotes(sentence.getNote());
					} else {
						text = replaceQuotes(sentence.getNote());
					}
					((TextView) findViewById(R.id.sentencePointText))
							.setText(text);
				}
			}

		}

	}

	/**
	 * The dialog is built on the parent activity, so this screen must run as an embedded child
	 * activity.
	 */
	public void onShowDialogClick(View view) {
		dialogLang = getOldLearnLang();
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this.getParent())
				.setTitle(getString(R.string.setting_lang_temp));
		final String[] data = getResources().getStringArray(R.array.lang);
		// The indexes assume R.array.lang lists en, jp, fr, de, ru, kr, sp in that order; an
		// unknown code checks entry 0.
		int checked = 0;
		if ("en".equals(dialogLang)) {
			checked = 0;
		} else if ("jp".equals(dialogLang)) {
			checked = 1;
		} else if ("fr".equals(dialogLang)) {
			checked = 2;
		} else if ("de".equals(dialogLang)) {
			checked = 3;
		} else if ("ru".equals(dialogLang)) {
			checked = 4;
		} else if ("kr".equals(dialogLang)) {
			checked = 5;
		} else if ("sp".equals(dialogLang)) {
			checked = 6;
		}
		mBuilder.setSingleChoiceItems(R.array.lang, checked,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex = which;
						String lang = languageCodeFromName(data[selectedIndex]);
						// Picking the language already in use only closes the dialog. A new
						// language is stored as both current and old before the load, so the
						// broadcast below flags no change here.
						if (!lang.equals(getOldLearnLang())) {
							setCurrentLang(lang);
							setOldLearnLang(lang);
							SentenceLoader.loadSentence(LearnActivity.this,
									lang);
							// Only these two codes send the language broadcast; the other choices
							// load quietly.
							if (lang.equals("en") || lang.equals("jp"))
								LearnActivity.this
										.sendBroadcast(new Intent(
												Utils.languageChangedAction));
						}
						if (langDialog != null) {
							langDialog.dismiss();
						}
					}
				});
		langDialog = mBuilder.create();
		// The button label is updated on every dismissal, whether a language was picked or not.
		langDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				langSetButton.setText(getCurrentLangName());
			}
		});

		langDialog.show();
	}

	/**
	 * The popup is built here but shown by showDate; it is focusable and fills the screen.
	 */
	protected void showCalendarPopup() {
		today = Calendar.getInstance();
		View contentView = null;
		contentView = getLayoutInflater().inflate(R.layout.pop_learn, null,
				false);
		// Screens wider than 600 use the large layout, and the smaller one inflated just above is
		// then dropped.
		if (this.getScreenWidth() > 600) {
			contentView = getLayoutInflater().inflate(R.layout.pop_learn_big,
					null, false);
		}

		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);

		calendarView = (CalendarView) contentView.findViewById(R.id.calendar);
		dismissButton = (ImageButton) contentView
				.findViewById(R.id.dialog_dismiss);
		circleProgress = (ProgressBar) contentView
				.findViewById(R.id.circleProgressBar);
		circleProgress.setIndeterminate(false);
		centerButton = (Button) contentView.findViewById(R.id.btCenter);
		leftButton = (ImageButton) contentView.findViewById(R.id.btnLeft);
		rightButton = (ImageButton) contentView.findViewById(R.id.btRight);
		calendarView.setOnCellTouchListener(this);
		// The calendar month is zero-based like Calendar.MONTH, so one is added only for display.
		centerButton.setText(calendarView.getYear() + "-" + (calendarView.getMonth() + 1));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarView.previousMonth();
				centerButton.setText(calendarView.getYear() + "-"
						+ (calendarView.getMonth() + 1));
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving forward is allowed only up to the current month; for example, with today
				// at month index 4 and the view at 4, a toast appears. A year later than today
				// does nothing.
				if (calendarView.getYear() < today.get(Calendar.YEAR)) {
					calendarView.nextMonth();
					centerButton.setText(calendarView.getYear() + "-"
							+ (calendarView.getMonth()+1));
				} else if (calendarView.getYear() == today.get(Calendar.YEAR)) {
					if (calendarView.getMonth() < today.get(Calendar.MONTH)) {
						calendarView.nextMonth();
						centerButton.setText(calendarView.getYear() + "-"
								+ (calendarView.getMonth()+1));
					} else {
						Toast.makeText(LearnActivity.this,
								getString(R.string.next_error),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// Clearing the field makes the next toggleCalendar build a new popup.
		dismissButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	/**
	 * Without a network, the calendar is not opened and an information dialog is shown instead.
	 */
	public void showDate(View anchor) {
		if (Utils.isNetworkAvailable()) {
			this.toggleCalendar();
			popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
			builder.setTitle(getString(R.string.error_canlendernotavail))
					.setPositiveButton(getString(R.string.login_check),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			builder.create().show();
		}
	}

	/**
	 * The popup is dismissed at once. The rest waits on the handler queue, and the calendarView
	 * and centerButton fields still point at the dismissed popup's views.
	 */
	@Override
	public void onCellTouch(final NumberMarker marker) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				centerButton.setText(calendarView.getYear() + "-"
						+ (calendarView.getMonth() + 1));
				// Only cells with index 0 are handled. When the view has no today cell every day
				// is allowed; otherwise only days up to today's number are, and a later day shows
				// a toast.
				if (marker.index == 0) {
					if (calendarView.today == null) {
						Intent mIntent = new Intent();
						mIntent.putExtra("year", calendarView.getYear());
						mIntent.putExtra("month", calendarView.getMonth() + 1);
						mIntent.putExtra("day", marker.getNumber());
						mIntent.setAction(Utils.historyToLearnAction);
						mIntent.putExtra("lang2change", getLanguage());
						sendBroadcast(mIntent);  
						Logger.log("calendarView.mToday == null+Utils.historyToLearnBC" + "------sendBroadcast");
					} else if (marker.number <= calendarView.today.number) {
						Intent mIntent = new Intent();
						mIntent.putExtra("year", calendarView.getYear());
						mIntent.putExtra("month", calendarView.getMonth() + 1);
						mIntent.putExtra("day", marker.getNumber());
						mIntent.setAction(Utils.historyToLearnAction);
						mIntent.putExtra("lang2change", getLanguage());
						sendBroadcast(mIntent);
						Logger.log("cell.mDayOfMonth <= calendarView.mToday.mDayOfMonth+Utils.historyToLearnBC" + "------sendBroadcast");
					} else {
						Toast.makeText(LearnActivity.this,
								getString(R.string.error_contentnotavail),
								Toast.LENGTH_SHORT).show();
					}

				} else if (marker.index == -1) {

				}
				handler.removeCallbacks(this);
			}
		});

	}

	/**
	 * selectedMonth holds the zero-based month picked by loadRandomSentence; one is added when the
	 * date key is built.
	 */
	private Button changeButton;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	/**
	 * Posted with a delay by onPlaybackStarted and removed by each stop path, so a late post can't
	 * start frames after playback has ended.
	 */
	private Runnable speakRunnable = new Runnable() {
		@Override
		public void run() {
			startAnimation(mSpeakFrameAni);
		}
	};

	/**
	 * Plays the remote URL that onAudioReady stored. A null URL shows a loading toast, and a blank
	 * one does nothing.
	 */
	public void startAudio(View view) {
		if (!Utils.isExternalStorageMounted()) {
			Toast.makeText(this, getString(R.string.sdnot), Toast.LENGTH_SHORT)
					.show();
		} else {
			// A blank but non-null URL matches neither branch, so no toast is shown.
			if (null != audioUrl && !"".equals(audioUrl.trim())) {
				audioPlayer.play(this, audioUrl);
			} else if(audioUrl == null){
				Toast.makeText(this, getString(R.string.loadaudio), Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Does nothing until a sentence has loaded; the loaded sentence and language go to the
	 * exercise screen as extras.
	 */
	public void startLearn(View view) {
		Intent i = null;
		int autoDoMode = this.getAutoDoMode();	
		
		if (sentence != null) {
			// With the "autodo" setting, 0 opens PickTileActivity and 1 opens
			// PickTileClickActivity.
			switch (autoDoMode) {
			case 0:
				i = new Intent(this, PickTileActivity.class);
				break;
			case 1:
				i = new Intent(this, PickTileClickActivity.class);
				break;
			}
			
			i.putExtra("sentence", sentence);
			i.putExtra("learnLang", getLanguage());
			startActivity(i);
		}
	
	}
}
