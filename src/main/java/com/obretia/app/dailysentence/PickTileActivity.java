/*
 * Runs a sentence-building game: the sentence is split into words and shown during a countdown,
 * and then it becomes draggable tiles scattered below the answer area. Tapping a tile, or dragging
 * it above the answer area, moves its paired word view into a wrapping row layout. The pair is
 * matched by a shared "numN" tag, and tapping a placed word hides it and shows its tile again.
 * Once every tile is placed, submitting compares the placed words with the sentence ignoring
 * spaces, reports the result and shows the sentence's point text. A two-minute timer, kept across
 * pauses and state saves, clears the board when it runs out. Sentence audio is loaded on open, and
 * phone calls pause and resume its playback.
 */
package com.obretia.app.dailysentence;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obretia.app.dailysentence.audio.AudioPlayer;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.sentence.audio.AudioCallback;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.obretia.app.dailysentence.view.Tile;
import com.quavivik.common.concurrent.TaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 词块拼句页面
 */
public class PickTileActivity extends BaseActivity implements
		AudioPlayer.PlaybackListener, AudioCallback
{
	/** 分割线图片 */

	private ImageView pickline3Button;
	private ImageView pickline3Text;
	/** 父容器布局宽度 */
	private static int boxWidth = 0;
	/** 父容器布局高度 */
	private static int boxHeight = 0;
	/** 上容器布局高度 */
	private static int upperHeight = 0;
	/** 词块水平间距 */
	private int tileGapX = 10;
	/** 词块垂直间距 */
	private int tileGapY = 8;
	/** 待放置的词 */
	private List<String> selectedWords = new ArrayList<String>();
	/** 词块 */
	private List<Tile> tiles = new ArrayList<Tile>();
	/** 上容器中的词 */
	private List<TextView> wordViews = new ArrayList<TextView>();
	/** 已排列的词 */
	private List<TextView> usedViews = new ArrayList<TextView>();
	/** Sentence */
	private Sentence sentence;
	/** 上下容器布局 */
	private RelativeLayout lowerBox, upperTextLayout;
	/** TextView */
	private TextView upperText; // 例句
	/** Button */
	private Button startButton, tryAgainButton,clickToMyButton;
	/** TextView */
	private TextView timerText, transText, countdownText = null;
	/** ImageButton */
	private ImageButton showRankButton, shareButton;
	/** 剩余未放置的词块个数 */
	private int remainingCount; // 个数
	/** 计时起点 */
	private long startTime;
	/** 计时Handler */
	private Handler timerHandler;
	/** 计时Runnable */
	private Runnable timerTask;
	/** 例句 */
	private String sentenceText;// 例句
	/** 用户回答 */
	private String answerText;// 用户回答
	/** 用时 */
	private String timeText = "00:00";// 用户回答所用的时间
	/** 发声 */
	private ImageView audioIcon;
	/** 动画按钮 */
	private ImageView speakIcon;
	/** Animation */
	private AnimationDrawable speakAnimation;
	/** 音频加载进度 */
	private ProgressBar audioProgress = null;
	/** AudioPlayer */
	private AudioPlayer audioPlayer = null;
	/** 例句音频 */
	private String audioUrl;
	// 时间单位毫秒
	private long elapsedMillis = 0;
	/** 保存时的已用秒数 */
	private int savedSeconds;
	/** boolean */
	private boolean isSkip;
	/** boolean */
	private boolean isRotation;
	/** boolean */
	private boolean isFinish;
	/** 计时是否在进行 */
	private boolean isTimerRunning;
	/** 开局倒计时 */
	private CountDownTimer countdownTimer;
	/** 来电状态监听 */
	private CallStateListener mPhoneListener;

	/**
	 * Shows the right or wrong image after a submission; resetGame looks it up each round.
	 */
	private ImageView upperTextImage;
	/**
	 * Looked up and shown by resetGame, hidden once startGame runs.
	 */
	private Button skipButton;


	// 主UI线程handler
	private Handler mhandler = new Handler();
	/**
	 * Posted with a one-second delay by onPlaybackStarted and cancelled by the playback-end
	 * callbacks, so the speaking animation begins only after a second of playback.
	 */
	private Runnable setSpeakIconRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			startAnimation(speakAnimation);
		}
	};

	/**
	 * Set by onSaveInstanceState and read once by onResume, which restarts the timer from
	 * savedSeconds and clears the flag.
	 */
	private boolean isActivityRestored = false;// 是否恢复activity
	/**
	 * Marks that this listener, not the user, paused playback, so the return to idle resumes only
	 * audio that a call interrupted.
	 */
	private boolean is_pausedByPhoneState = false;// 是否因来电暂停了音频播放

	/**
	 * Ringing and off-hook both pause audio that is playing. Idle resumes it only when the flag is
	 * set and the player reports a position other than -1. Exceptions from the player are caught
	 * and printed.
	 */
	private class CallStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			super.onCallStateChanged(state, incomingNumber);
			try
			{
				if (state == TelephonyManager.CALL_STATE_IDLE)
				{
					// 被停住的音频继续播放
					if (is_pausedByPhoneState && audioPlayer != null
							&& audioPlayer.getPosition() != -1)
					{
						is_pausedByPhoneState = false;
						audioPlayer.resume();

					}
				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK)
				{
					// 停住正在播放的音频
					if (audioPlayer != null && audioPlayer.isPlaying())
					{
						is_pausedByPhoneState = true;
						audioPlayer.pause();
					}
				} else if (state == TelephonyManager.CALL_STATE_RINGING)
				{
					if (audioPlayer != null && audioPlayer.isPlaying())
					{
						is_pausedByPhoneState = true;
						audioPlayer.pause();
					}
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

	}

	/**
	 * 从 temptime 秒开始计时
	 */
	private void startTimer(final int temptime)
	{
		// A fresh start (0) empties the answer area, which still holds the sentence view and the
		// hidden word views; a resume keeps the words already placed.
		if (temptime == 0)
		{
			upperTextLayout.removeAllViews();
		}
		// Drops the previous tick so that two runnables never update the same display.
		if (timerTask != null)
		{
			timerHandler.removeCallbacks(timerTask);
		}
		timerTask = new Runnable()
		{

			@Override
			public void run()
			{
				// Elapsed time is measured from startTime on the uptime clock, so moving startTime
				// back makes the display continue from an earlier point.
				long start = startTime;
				long millis = SystemClock.uptimeMillis() - start;
				elapsedMillis = millis;

				// Example: 65,400 ms gives 65 s, shown as "1:05"; seconds are zero-padded but
				// minutes are not.
				int seconds = (int) (millis / 1000);
				int minutes = seconds / 60;
				seconds = seconds % 60;
				if (seconds < 10)
				{
					timerText.setText(minutes + ":" + "0" + seconds);
				} else
				{
					timerText.setText(minutes + ":" + seconds);
				}
				// Schedules the next tick one second after this run, e.g. at start + 66,400 after
				// a run at 65,400.
				timerHandler.postAtTime(this, start + (millis)
						+ 1000L);

				/**
				 * 2分钟超时
				 */
				if (millis > 120000L)
				{
					// After two minutes the round ends unsolved: the sentence section and
					// try-again button appear, the point text is hidden, and all tiles and placed
					// words are removed.
					findViewById(R.id.sentenceLayout)
					.setVisibility(View.VISIBLE);					
					findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);
					findViewById(R.id.sentencePointText).setVisibility(View.GONE);
					startButton.setVisibility(View.INVISIBLE);
					upperTextLayout.removeAllViews();
					for (Tile tile : tiles)
					{
						lowerBox.removeView(tile);
					}
					tiles.clear();
					// This comes after the repost above, so it cancels the tick that was just
					// scheduled.
					timerHandler.removeCallbacks(timerTask);
					isTimerRunning = false;

				}

			}
		};
		// Back-dates startTime by temptime seconds; e.g. 30 makes the first tick read 0:30.
		startTime = SystemClock.uptimeMillis() - temptime * 1000;
		timerHandler.post(timerTask);
		// Lets onResume restart the ticks after onPause has removed them.
		isTimerRunning = true;

	}

	/**
	 * 进入用户排名页面
	 */
	private void openRanking(Intent data)
	{
		// Needs a network. The caller's intent is reused, with the ranking screen as its target
		// and the current Sentence attached under "sentence".
		boolean mboo = SentenceUtils.isNetworkAvailable();
		if (mboo)
		{
			data.setClass(this, UserRankingActivity.class);
			data.putExtra("sentence", sentence);
			startActivity(data);
		} else
		{
			Toast.makeText(
					this,
					getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 重新排列上容器中的词
	 * 
	 * @param selectedWord
	 *            TextView
	 * @param eventtype
	 *            1 为加入，其他为移除
	 */
	private void updateWordLayout(TextView selectedWord, int eventtype)
	{
		// Rebuilds usedViews from the answer area's children in their order, so an added word goes
		// to the end and a removal keeps the others in place.
		usedViews.clear();
		for (int i = 0; i < upperTextLayout.getChildCount(); i++)
		{
			usedViews.add((TextView) upperTextLayout.getChildAt(i));
		}

		if (eventtype == 1)
		{
			usedViews.add(selectedWord);
		}
		else {
			usedViews.remove(selectedWord);
		}
		// After clearing, each view is placed left to right with tileGapX between views. A view
		// wraps to a new row, tileGapY lower, when its right edge plus the gap would pass
		// boxWidth.
		upperTextLayout.removeAllViews();
		int currentY = 0;
		int currentX = 0;

		for (TextView child : usedViews)
		{
			child.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child
					.getLayoutParams();
			int nextX = currentX + child.getWidth() + tileGapX;
			int left;
			// Example with boxWidth 300, widths 100 and gap 10: the first two views go to left 0
			// and 110. The third would reach 330, so it starts a new row at left 0, one view
			// height plus 8 lower.
			if (nextX > boxWidth)
			{
				currentY = currentY + child.getHeight() + tileGapY;
				left = 0;
			}
			else {
				left = nextX - child.getWidth() - tileGapX;
			}

			// The margins go into the view's existing RelativeLayout params, which addView then
			// uses.
			params.leftMargin = left;
			params.topMargin = currentY;
			currentX = child.getWidth() + left + tileGapX;


			// Views detached by removeAllViews, and a newly picked one, have no parent here, so
			// each is added back in list order.
			if (child.getParent() == null)
				upperTextLayout.addView(child);
		}
	}

	/**
	 * 背景顺序
	 */
	public static int backgroundIndex = 0;
	/**
	 * Bgc
	 */
	private static int[] tileBgcIndexs;

	/**
	 * 按随机顺序设置词块背景
	 * 
	 * @param tile
	 *            Tile
	 */
	public static void applyTileBackground(Tile tile)
	{
		// A new permutation of 1..4 is drawn whenever the index wraps to 0, so each run of four
		// consecutive tiles gets all four backgrounds in random order. The index and the order are
		// static, so they carry over between rounds and instances.
		if (backgroundIndex == 0)
		{
			tileBgcIndexs = PickTileActivity.randomTileOrder();
		}
		switch (tileBgcIndexs[backgroundIndex])
		{
			case 1:
				tile.setBackgroundResource(R.drawable.picktile_btn_selector_1);
				break;
			case 2:
				tile.setBackgroundResource(R.drawable.picktile_btn_selector_2);
				break;
			case 3:
				tile.setBackgroundResource(R.drawable.picktile_btn_selector_3);
				break;
			case 4:
				tile.setBackgroundResource(R.drawable.picktile_btn_selector_4);
				break;
			default:
				break;
		}
		backgroundIndex++;
		if (backgroundIndex >= 4)
		{
			backgroundIndex = 0;
		}
	}

	/**
	 * 1 到 4 的随机排列
	 * 
	 * @return int[]
	 */
	public static int[] randomTileOrder()
	{
		// Draws from 1..4 until all four values appear. LinkedHashSet drops repeats and keeps
		// first-draw order; e.g. draws 3,3,1,4,1,2 give 3,1,4,2.
		Set<Integer> set = new LinkedHashSet<Integer>();
		// Seeded from the clock, so two calls in the same millisecond give the same order.
		Random random = new Random(System.currentTimeMillis());
		while (set.size() < 4)
		{
			set.add(random.nextInt(4) + 1);
		}
		Iterator<Integer> iterator = set.iterator();
		int[] order = new int[4];
		int i = 0;
		while (iterator.hasNext())
		{
			order[i] = iterator.next();
			i++;
		}
		return order;
	}

	/**
	 * 把选中的词加入上容器
	 * 
	 * @param word
	 *            String
	 * @param tagNum
	 *            String
	 */
	private void matchWord(String word, String tagNum)
	{
		// Moves the word view whose text and "numN" tag both match the picked tile. The tag tells
		// apart words that share the same text.
		for (TextView word1 : wordViews)
		{
			if (word1.getText().toString().equals(word)
					&& ((String) word1.getTag()).equals(tagNum))
			{
				updateWordLayout(word1, 1);
			}
		}
		// Each pick lowers the count; at zero the start button becomes visible and clickable.
		remainingCount--;
		if (remainingCount == 0)
		{
			startButton.setVisibility(View.VISIBLE);
			startButton.setClickable(true);
		}
	}

	/**
	 * 打乱瓦片顺序
	 * 
	 * @param list
	 *            List
	 */
	private void shuffleTiles(List<Tile> list)
	{
		int n;
		// Fisher–Yates shuffle over the first remainingCount entries; layoutTiles calls it while
		// the count still equals the number of tiles. Example with 3 tiles: i=3 swaps a random
		// index 0..2 with 2, i=2 swaps 0..1 with 1, and i=1 swaps 0 with 0.
		for (int i = remainingCount; i > 0;)
		{
			n = (int) (Math.random() * i--);
			Collections.swap(list, n, i);
		}
	}

	/**
	 * 向服务器提交本句的结果
	 * 
	 * @param param
	 *            0是未成功过这个句子，1是成功过这个句子
	 */
	private void reportResult(final int param)
	{
		// Online, the upload and the two broadcasts run on a TaskScheduler thread rather than the
		// UI thread. The broadcasts are sent after postSentenceStatus returns.
		boolean mboo = SentenceUtils.isNetworkAvailable();
		if (mboo)
		{
			// 启动一个新线程，完成数据上传
			TaskScheduler.execute(new Runnable()
			{
				@Override
				public void run()
				{
					SentenceApi.postSentenceStatus(
							sentence.getSentenceId(), 0, "1",
							SentenceUtils.md5Hex16("1"),
							elapsedMillis, param);

					Intent mIntent = new Intent(SentenceUtils.learnAction);
					sendBroadcast(mIntent);

					// notify user data changed
					Intent mIntent2 = new Intent(
							SentenceUtils.flashUserDataChangedAction);

					sendBroadcast(mIntent2);

				}

			});
		} else
		{
			// offline the client keeps the result pending (_update=1) for Learn's sync
			SentenceApi.postSentenceStatus(sentence.getSentenceId(), 0, "1",
					SentenceUtils.md5Hex16("1"), elapsedMillis, param);
			Toast.makeText(
					this,
					getString(R.string.neterr),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 拆分例句：方括号中的内容作为一个词，其余按空格拆分
	 * 
	 * @param sentence2
	 *            String
	 * @return List，内容为空时返回空列表
	 */
	private List<String> parseWords(String sentence2)
	{
		String sentence = SentenceUtils
				.replaceIdeographicSpaces(sentence2);
		// Shows a toast and returns an empty list when the text is empty.
		if (TextUtils.isEmpty(sentence))
		{
			Toast.makeText(this, getString(R.string.parse_content_error),
					Toast.LENGTH_SHORT).show();
			return new ArrayList<String>();
		}
		List<String> words = new ArrayList<String>();

		String str = null;
		Pattern pattern = Pattern.compile("\\s+/g");
		Matcher matcher = pattern.matcher(sentence);
		str = matcher.replaceAll("");
		str = str.trim();

		// Each bracketed group becomes one word with its brackets stripped, in order of
		// appearance, ahead of all plain words.
		pattern = Pattern.compile("\\[.*?\\]");
		matcher = pattern.matcher(sentence);
		while (matcher.find())
		{
			str = matcher.toMatchResult().group();
			str = str.replace("[", "").replace("]", "");
			words.add(str);
		}
		// The bracket groups are then removed and the rest is split on single spaces, dropping
		// empty pieces. Example: "I [look forward] to it" gives "look forward", "I", "to", "it".
		matcher = pattern.matcher(sentence);
		str = matcher.replaceAll("");
		str = str.trim();

		String[] mset = null;
		mset = str.split(" ");
		for (String w : mset)
		{
			if (w.trim().length() != 0)
			{
				words.add(w);
			}
		}

		return words;
	}

	/**
	 * 替换例句中的中文双引号
	 * 
	 * @param sentence
	 *            String
	 * @return string
	 */
	private String replaceQuotes(String sentence)
	{
		// Turns the HTML entities &ldquo; and &rdquo; into straight double quotes; goFinish uses
		// this for the point text.
		String result = null;
		result = sentence.replace("&ldquo;", "\"");
		result = result.replace("&rdquo;", "\"");
		return result;
	}

	/**
	 * Game初始化
	 */
	private void resetGame()
	{	skipButton = (Button) findViewById(R.id.skip);
	// Returns the screen to its countdown state: result widgets are hidden, and the skip button
	// and countdown are shown.
	skipButton.setVisibility(View.VISIBLE);
		isSkip = false;
		upperTextImage = (ImageView) findViewById(R.id.uppertextIV);
		findViewById(R.id.liner3button).setVisibility(View.INVISIBLE);
		pickline3Button.setVisibility(View.INVISIBLE);
		pickline3Text.setVisibility(View.INVISIBLE);
		tryAgainButton.setVisibility(View.GONE);
		showRankButton.setVisibility(View.INVISIBLE);
		shareButton.setVisibility(View.INVISIBLE);
		startButton.setVisibility(View.GONE);
		countdownText.setVisibility(View.VISIBLE);

		// Re-parses the sentence so the word list and the remaining count start fresh. layoutTiles
		// builds the tiles from selectedWords and then empties it.
		selectedWords = parseWords(sentence.getContent());
		remainingCount = selectedWords.size();

		startTime = 0;
		layoutTiles();
		return;
	}

	private void layoutTiles()
	{
		// Tiles from a previous round leave the lower box before new ones are built.
		for (Tile tile : tiles)
		{
			lowerBox.removeView(tile);
		}

		tiles.clear();

		int num = 1;
		for (String s : selectedWords)
		{
			Tile tile = Tile.create(this, s);
			// Tags run num1, num2, ... in parse order, the same scheme showSentence uses for the
			// word views, so a tile and a word view with equal tags form a pair.
			tile.setTag("num" + num);
			tiles.add(tile);
			// INVISIBLE rather than GONE keeps the tiles measured, so placeTiles can read their
			// width and height.
			tile.setVisibility(View.INVISIBLE);
			lowerBox.addView(tile);
			tile.setOnTouchListener(new TileTouchListener());
			num++;
		}

		shuffleTiles(tiles);

		// Emptied here; from now on it collects the words of the tiles the player picks.
		selectedWords.clear();
		// 倒计时结束后开始游戏
		CountDownTimer timer = new CountDownTimer(3000 + 1000, 1000)
		{
			@Override
			public void onFinish()
			{
				if (!isSkip)
					startGame();
			}

			@Override
			public void onTick(long millisUntilFinished)
			{
				countdownText.setText(millisUntilFinished / 1000 + "");
				Log.d("CountDownTimer",
						"is " + millisUntilFinished / 1000);
			}
		};

		timer.start();
		// Kept so that onDestroy can cancel it.
		countdownTimer = timer;

	}

	public void skip(View v)
	{
		// isSkip stops the countdown's onFinish from starting the game a second time. Both run on
		// the main thread, so setting it after startGame is enough.
		startGame();
		isSkip = true;
	}

	private void startGame()
	{
		// Hides the countdown, sentence and skip button, then scatters the tiles and starts the
		// timer from zero, which also empties the answer area.
		countdownText.setVisibility(View.GONE);
		upperText.setVisibility(View.GONE);
		skipButton.setVisibility(View.GONE);
		placeTiles();
		startTimer(0);
	}

	private void reportSentence()
	{
		// Starts loading the sentence audio and passes this activity, which implements
		// AudioCallback.
		SentenceApi.loadAudio(this, sentence.getLangs(), sentence.getPubdate(), sentence.getAudio());
		return;
	}

	/**
	 * 收集用户答案
	 */
	private String collectAnswer()
	{
		// Appends the answer area's children to usedViews without clearing it, then joins the
		// first half of that list, each word followed by a space. When updateWordLayout has left
		// the placed words in usedViews, that first half holds each placed word once, in layout
		// order.
		for (int i = 0; i < upperTextLayout.getChildCount(); i++)
		{
			usedViews.add((TextView) upperTextLayout.getChildAt(i));
		}
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < (usedViews.size() / 2); i++)
		{
			stringBuffer.append(usedViews.get(i).getText().toString()).append(
					" ");
		}
		return stringBuffer.toString();
	}

	/**
	 * 点击发声按钮回调
	 * 
	 * @param target
	 *            View
	 */
	public void StartPickAudio(View target)
	{
		// Playback needs mounted external storage; without it a toast is shown. Nothing plays
		// until onAudioReady has stored a non-blank audioUrl.
		if (!SentenceUtils.isExternalStorageMounted())
		{
			Toast.makeText(
					this,
					getString(R.string.sdnot),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (audioUrl != null && !audioUrl.trim().equals(""))
		{
			audioPlayer.play(this, audioUrl);
		}

	}

	/**
	 * 播放发声图片帧动画
	 * 
	 * @param mAnim
	 *            AnimationDrawable
	 */
	protected void startAnimation(AnimationDrawable mAnim)
	{
		// Does nothing when there is no drawable or it is already running.
		if (mAnim == null)
		{
			return;
		}
		if (mAnim.isRunning())
		{
			return;
		}
		mAnim.run();
	}

	/**
	 * 停止播放发声图片帧动画
	 * 
	 * @param mAnim
	 *            AnimationDrawable
	 */
	protected void stopAnimation(AnimationDrawable mAnim)
	{
		if (mAnim == null)
		{
			return;
		}
		if (mAnim.isRunning())
		{
			mAnim.stop();
		}
	}

	/**
	 * 跳转至＜我的日课＞：发送广播后结束当前页面
	 * 
	 * @param target
	 *            View
	 */
	public void clickToMy(View target)
	{
		Intent mIntent = new Intent();
		mIntent.setAction(SentenceUtils.toMyAction);
		sendBroadcast(mIntent);
		finish();

	}

	/**
	 * 返回
	 * 
	 * @param target
	 *            View
	 */
	public void goBack(View target)
	{
		finish();
	}

	/**
	 * 交卷按钮回调
	 * 
	 * @param target
	 *            View
	 */
	public void goFinish(View target)
	{
		// isFinish stops onResume from restarting the timer after submission.
		isFinish = true;
		showRankButton.setVisibility(View.VISIBLE);
		shareButton.setVisibility(View.VISIBLE);
		findViewById(R.id.sentencePointText).setVisibility(View.VISIBLE);
		answerText = collectAnswer();
		timeText = timerText.getText().toString().trim();

		// The timer is stopped even when tiles remain; the answer check below runs only after
		// every tile is placed.
		timerHandler.removeCallbacks(timerTask);
		isTimerRunning = false;

		pickline3Button.setVisibility(View.VISIBLE);
		findViewById(R.id.liner3button).setVisibility(View.VISIBLE);

		// remainingCount starts at the word count, falls with each pick and rises with each
		// unpick, so zero means every tile is placed.
		if (remainingCount == 0)
		{
			// 检查答案是否正确
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < upperTextLayout.getChildCount(); i++)
			{
				TextView view = (TextView) upperTextLayout.getChildAt(i);

				// 不用空格分隔
				stringBuffer.append(view.getText());
			}

			if (sentenceText.replace(" ", "").equals(
					stringBuffer.toString().replace(" ", "")))
			{
				// 您的断句成功
				Toast.makeText(this,
						R.string.pick_success, Toast.LENGTH_SHORT)
						.show();
				upperTextImage.setVisibility(View.VISIBLE);
				upperTextImage.setImageResource(R.drawable.uppertextright);
				tryAgainButton.setVisibility(View.GONE);				
				// 报告成功
				reportResult(1);
				clickToMyButton.setVisibility(View.VISIBLE);				

			} else
			{
				// 您的断句错误
				Toast.makeText(this,
						R.string.pick_failed, Toast.LENGTH_SHORT)
						.show();
				upperTextImage.setVisibility(View.VISIBLE);
				upperTextImage.setImageResource(R.drawable.uppertextwrong);
				tryAgainButton.setVisibility(View.VISIBLE);				
				clickToMyButton.setVisibility(View.GONE);				
				// 报告失败
				reportResult(0);
			}

			// The answer area is then replaced by the sentence view, which shows the collected
			// answer.
			upperTextLayout.removeAllViews();
			upperTextLayout.addView(upperText);
			upperText.setVisibility(View.VISIBLE);
			upperText.setText(collectAnswer());

			startButton.setVisibility(View.INVISIBLE);

			LinearLayout sentenceLayout = (LinearLayout) findViewById(R.id.sentenceLayout);
			if (sentenceLayout != null)
			{
				sentenceLayout.setVisibility(View.VISIBLE);
			}
			((TextView) findViewById(R.id.titleId)).setVisibility(View.VISIBLE);			
			pickline3Text.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.sentencePointText))
					.setText(replaceQuotes(sentence.getPoint()));

			// Static flag on LearnActivity, set after any complete submission, right or wrong.
			LearnActivity.isStudyFinished = true;

		}

		return;

	}

	/**
	 * 试⼀试，再试⼀次回调
	 * 
	 * @param target
	 *            View
	 */
	public void tryAgain(View target)
	{
		// Clears the finished state and the verdict image, resets the display to 0:00 and puts the
		// original sentence back in the answer area. resetGame then starts a new countdown.
		isFinish = false;
		upperTextImage.setVisibility(View.GONE);
		isRotation = true;
		timerText.setText("0:00");
		((TextView) findViewById(R.id.titleId)).setVisibility(View.GONE);		
		pickline3Text.setVisibility(View.GONE);
		findViewById(R.id.sentenceLayout).setVisibility(View.GONE);
		upperTextLayout.removeAllViews();
		upperTextLayout.addView(upperText);
		upperText.setText(sentenceText);
		resetGame();
		return;
	}

	/**
	 * 排行榜回调
	 * 
	 * @param target
	 *            View
	 */
	public void showUserRank(View target)
	{
		openRanking(new Intent());
		return;
	}

	/**
	 * 点分享回调
	 * 
	 * @param target
	 *            View
	 */
	public void shareTo(View target)
	{
		// Like openRanking, this opens its screen only when a network is available.
		boolean mboo = SentenceUtils.isNetworkAvailable();
		if (mboo)
		{
			Intent intent = new Intent();
			intent.setClass(this, SendShareActivity.class);
			startActivity(intent);
		} else
		{
			Toast.makeText(
					this,
					getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
		}
		return;
	}

	@Override
	public void onAudioReady(String mAudioUrl)
	{
		// Stores the URL that StartPickAudio plays and swaps the progress bar for a clickable
		// sound icon.
		audioIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.wordsound_status));
		audioIcon.setVisibility(View.VISIBLE);
		audioProgress.setVisibility(View.GONE);
		audioIcon.setClickable(true);
		audioUrl = mAudioUrl;

	}

	@Override
	public void onAudioStart()
	{
		audioIcon.setVisibility(View.GONE);
		audioProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlaybackComplete()
	{
		// Cancels a pending animation start, so a clip that ends within its first second never
		// animates.
		if (mhandler != null)
		{
			mhandler.removeCallbacks(setSpeakIconRunnable);
		}
		// 停止动画
		stopAnimation(speakAnimation);
		speakIcon.setVisibility(View.GONE);
		audioIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPlaybackStarted()
	{
		// Removing first keeps at most one pending start when playback begins again.
		mhandler.removeCallbacks(setSpeakIconRunnable);
		mhandler.postDelayed(setSpeakIconRunnable, 1000);
		speakIcon.setVisibility(View.VISIBLE);
		audioIcon.setVisibility(View.GONE);
	}

	@Override
	public void onPlaybackReleased()
	{
		if (mhandler != null)
		{
			mhandler.removeCallbacks(setSpeakIconRunnable);
		}
		speakIcon.setVisibility(View.GONE);
		audioIcon.setVisibility(View.VISIBLE);
		stopAnimation(speakAnimation);
	}

	/**
	 * 显示例句并为每个词生成上容器中的 TextView
	 * 
	 * @param sentence
	 *            String
	 */
	public void showSentence(String sentence)
	{
		sentenceText = sentence;
		sentenceText = sentenceText.replace("[", " ");
		sentenceText = sentenceText.replace("]", " ");
		sentenceText = sentenceText.replace("  ", " ");

		selectedWords = this.parseWords(sentence);

		upperText.setText(sentenceText);

		int num = 1;
		for (String wd : selectedWords)
		{
			// One green TextView per word, tagged "numN" in parse order. It is added invisibly so
			// it is laid out and has a size before updateWordLayout moves it.
			TextView tv = new TextView(this);
			tv.setText(wd);
			tv.setTextSize(20);
			tv.setTextColor(getResources()
					.getColor(R.color.green));

			tv.setTag("num" + num);
			wordViews.add(tv);
			upperTextLayout.addView(tv);
			tv.setVisibility(View.INVISIBLE);
			tv.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Tapping a placed word takes it back: the count rises, the start button hides
					// and the word leaves the layout.
					remainingCount++;
					startButton.setVisibility(View.INVISIBLE);
					TextView tv = (TextView) v;
					updateWordLayout(tv, 0);
					boolean aboo = true;
					for(Tile tile : tiles){
					// Restores the hidden tile with this word's tag, so the tile paired with it comes
					// back even when two words have the same text. It uses the margins saved in
					// placeTiles.
					if(tile.getTag().equals(tv.getTag())&& tile.getVisibility() == View.INVISIBLE){
						// aboo limits the restore to the first matching hidden tile.
						if(aboo){
						// 显示词块
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tile
								.getLayoutParams();
						params.leftMargin = tile.getLeftMargin();
						params.topMargin = tile.getTopMargin();
						tile.setVisibility(View.VISIBLE);
						aboo = false;
						}
					}
					}
				}
			});

			num++;
		}

	}

	/**
	 * One instance per tile, so each tile keeps its own press position and last drag top.
	 */
	class TileTouchListener implements View.OnTouchListener
	{

		/**
		 * Raw screen position of the last down or move event, so each move applies only the change
		 * since the previous event.
		 */
		int[] downPosition = new int[] { 0, 0 };
		/**
		 * Top of the tile after the last drag step; it is checked against upperHeight on release.
		 */
		int upY = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// 获取“获取焦点的手指按下的瞬间”在屏幕中的x,y坐标
					downPosition[0] = (int) event.getRawX();
					downPosition[1] = (int) event.getRawY();
					// The view id works as a tap flag: 2 after a press, replaced by 3 once the
					// finger moves.
					v.setId(2);
					break;
				case MotionEvent.ACTION_UP:
					// A release picks the tile if it was a tap or if its last dragged top lay
					// above upperHeight. Otherwise the tile stays where it was dropped.
					if (v.getId() == 2 || upY < upperHeight)
					{
						String selectedWord = ((Button) v).getText().toString();
						selectedWords.add(selectedWord);
						v.setVisibility(View.INVISIBLE);
						matchWord(selectedWord, (String) v.getTag());
					}
					break;

				case MotionEvent.ACTION_MOVE:

					/**
					 * 计算位移量
					 */
					int dx = (int) event.getRawX() - downPosition[0];
					int dy = (int) event.getRawY() - downPosition[1];
					// A move of zero pixels keeps the tap flag.
					if (dy == 0 && dx == 0)
					{
						break;
					}
					v.setId(3);

					/**
					 * 更新控件的位置（更新其布局参数）
					 */
					int origianlLeft = v.getLeft();
					int origianlTop = v.getTop();
					int newLeft = origianlLeft + dx;
					int newTop = origianlTop + dy;
					upY = newTop;
					int newRight = v.getRight() + dx;
					int newBottom = v.getBottom() + dy;

					// 只在拖动范围内才移动
					if (newLeft + v.getWidth() / 2 > 0
							&& newTop > 0
							&& newRight < boxWidth + v.getWidth() / 2
							&& newBottom < boxHeight + v.getHeight() / 2)
					{
						// A step is applied only while the tile's centre stays right of the left
						// edge, its top stays below the box top, and its right and bottom edges
						// stay less than half a tile past boxWidth and boxHeight. upY is updated
						// even when a step is rejected.
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);

						params.leftMargin = newLeft;
						params.topMargin = newTop;
						if (newLeft + v.getWidth() >= boxWidth)
						{
							params.rightMargin = newRight;
						}

						if (newTop + v.getHeight() >= boxHeight)
						{
							params.bottomMargin = newBottom;
						}
						v.setLayoutParams(params);
					}
					downPosition[0] = (int) event.getRawX();
					downPosition[1] = (int) event.getRawY();

					break;
				default:
					break;
			}
			// Always consumes the event, so the tile receives the whole gesture.
			return true;
		}
	}

	/**
	 * 把词块随机放置在下容器中上容器以下的区域
	 */
	public void placeTiles()
	{
		startButton.setVisibility(View.INVISIBLE);

		// Sizes are read here, after the countdown, once the layouts are measured. They go into
		// static fields that updateWordLayout and the touch listener also use.
		upperHeight = upperTextLayout.getHeight();
		boxWidth = lowerBox.getWidth();
		boxHeight = lowerBox.getHeight();

		for (Tile tile : tiles)
		{

			applyTileBackground(tile);
			// left falls in 0..boxWidth - tileWidth and top in upperHeight..boxHeight -
			// tileHeight. For example, with boxHeight 800, upperHeight 300 and tile height 60, top
			// lies between 300 and 739.
			int left = (int) ((boxWidth - tile.getWidth()) * Math.random());
			int top = (int) ((boxHeight - tile.getHeight() - upperHeight) * Math.random())
					+ upperHeight;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			params.leftMargin = left;
			params.topMargin = top;
			// Saved on the tile, so a word tapped back out of the answer returns its tile to this
			// spot.
			tile.setLeftMargin(left);
			tile.setTopMargin(top);
			// Re-adding with the new params places the tile and draws it above the children added
			// earlier.
			lowerBox.removeView(tile);
			tile.setVisibility(View.VISIBLE);
			lowerBox.addView(tile, params);
		}
		lowerBox.setVisibility(View.VISIBLE);

	}

	/**
	 * 是否以 TYPE_KEYGUARD_DIALOG 窗口类型显示
	 */
	private boolean isOpenOverlay = false;

	@Override
	public void onAttachedToWindow()
	{

		// The window uses the keyguard dialog type only when isOpenOverlay is set.
		if (isOpenOverlay)
		{
			this.getWindow()
					.setType(
							WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.picktile);
		initViews();
	}

	/**
	 * 初始化
	 * 
	 */
	public void initViews()
	{
		// The Sentence arrives serialized under "sentence", and every later step here reads it.
		sentence = (Sentence) getIntent()
				.getSerializableExtra("sentence");

		lowerBox = (RelativeLayout) findViewById(R.id.lowerbox);
		upperTextLayout = (RelativeLayout) findViewById(R.id.uppertextRL);
		upperText = (TextView) findViewById(R.id.uppertextTV);
		startButton = (Button) findViewById(R.id.start);

		timerText = (TextView) findViewById(R.id.timertext);
		showRankButton = (ImageButton) findViewById(R.id.showUserRankBtn);


		tryAgainButton = (Button) findViewById(R.id.tryAgain);
		clickToMyButton = (Button) findViewById(R.id.clickToMy);
		shareButton = (ImageButton) findViewById(R.id.shareTo);
		transText = (TextView) findViewById(R.id.transText_view);
		countdownText = (TextView) findViewById(R.id.countTime);
		
		pickline3Button = (ImageView) findViewById(R.id.pickline_3button);
		pickline3Text = (ImageView) findViewById(R.id.pickline_3buttontext);
		transText.setText(sentence.getTranslation());

		// 发声
		speakIcon = (ImageView) findViewById(R.id.pick_speak_icon);
		speakIcon.setBackgroundResource(R.drawable.sound_speak);
		speakAnimation = (AnimationDrawable) speakIcon.getBackground();
		speakIcon.setVisibility(View.GONE);
		audioIcon = (ImageView) findViewById(R.id.pick_audio_icon);

		audioProgress = (ProgressBar) findViewById(R.id.pick_audio_pbar);
		timerHandler = new Handler();
		isRotation = false;

		audioPlayer = new AudioPlayer();

		// showSentence must run before resetGame. It builds the tagged word views and sentenceText
		// that picking and goFinish rely on, while resetGame builds the matching tiles and starts
		// the countdown.
		showSentence(SentenceUtils
				.replaceIdeographicSpaces(sentence.getContent()));

		resetGame();

		reportSentence();

		// 来电状态监听
		mPhoneListener = new CallStateListener();
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	protected void onDestroy()
	{

		// 释放播放器
		if (audioPlayer != null)
		{
			// Releases the player, then cancels the pending animation start and the countdown
			// before the activity goes away.
			audioPlayer.release();
		}

		// 主UI线程handler
		if (mhandler != null)
		{
			mhandler.removeCallbacks(setSpeakIconRunnable);
		}

		if (countdownTimer != null)
		{
			countdownTimer.cancel();
		}

		if (mPhoneListener != null)
		{
			TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		}

		Logger.log("onDestroy---->this works!");
		super.onDestroy();
	}

	@Override
	// 捕捉返回事件按钮
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back finishes directly, and volume and home go to the default handling. Every other key
		// is consumed with no action.
		boolean retu = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				retu = super.onKeyDown(keyCode, event);

				break;

			case KeyEvent.KEYCODE_BACK:
				finish();

				break;

			case KeyEvent.KEYCODE_HOME:
				retu = super.onKeyDown(keyCode, event);
				break;

			default:
				break;
		}

		return retu;

	}

	@Override
	public void onPause()
	{

		super.onPause();

		// Stops the ticks but leaves isTimerRunning set, which onResume uses to restart them.
		timerHandler.removeCallbacks(timerTask);
		Logger.log("onPause---->this works!");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Logger.log("onRestart---->this works!");
	}

	@Override
	public void onResume()
	{
		// Resumes from savedSeconds after onSaveInstanceState stored it, or from the elapsed time
		// after a plain pause, and only while no answer is submitted. onPause stopped the ticks.
		if (isActivityRestored && !isFinish)
		{
			startTimer(savedSeconds);
			isActivityRestored = false;
		} else if (isTimerRunning && !isFinish)
		{
			// Back-dates startTime by the last recorded elapsed time, so the pause itself is not
			// counted; e.g. 30,000 ms makes the next tick read 0:30.
			startTime = SystemClock.uptimeMillis() - elapsedMillis;
			timerHandler.removeCallbacks(timerTask);
			timerHandler.post(timerTask);
		}
		super.onResume();
		Logger.log("PickTileActivity_______onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Turns the shown "m:ss" text back into seconds for onResume; e.g. "1:05" gives 60 + 5 =
		// 65. The leading-zero branch gets the same value from the single digit.
		String[] times = timerText.getText().toString().split(":");
		savedSeconds = Integer.parseInt(times[0]) * 60
				+ Integer.parseInt(times[1]);
		if (times[1].startsWith("0"))
		{
			char ch = times[1].charAt(1);
			savedSeconds = Integer.parseInt(times[0]) * 60 + Integer.parseInt(""
					+ ch);
		}
		Logger.log("onSaveInstanceState happend!savedSeconds=" + savedSeconds);
		isActivityRestored = true;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// isRotation, set by tryAgain, is cleared only here.
		if (isRotation)
		{
			isRotation = false;
		}
		Logger.log("onStart---->this works!");
	}
}
