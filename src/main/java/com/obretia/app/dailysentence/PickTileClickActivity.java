/*
 * Runs a sentence-ordering exercise: the content of a Sentence passed in the launching Intent is
 * split into words and bracketed phrases, shown as shuffled tiles, and the learner taps tiles to
 * rebuild the sentence against a two-minute timer. Setup runs through onCreate, initViews,
 * setSentence, resetGame and setupTiles, which starts a four-second countdown; when it ends, or on
 * skip, startAnswerPhase lays the tiles out and starts the timer. Tapping a tile moves its paired
 * answer view into the upper box through matchTile and placeAnswer, and tapping an answer view
 * brings its tile back; tiles and answer views are paired by a shared "num" tag. goFinish checks
 * the order, posts the result through SentenceApi and broadcasts the change, while AudioPlayer
 * callbacks and a phone-state listener drive the playback icons and pause audio during calls.
 */
package com.obretia.app.dailysentence;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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
import com.obretia.app.dailysentence.sentence.audio.AudioCallback;
import com.obretia.app.dailysentence.sentence.SentenceApi;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.obretia.app.dailysentence.view.Tile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PickTileClickActivity extends BaseActivity implements AudioPlayer.PlaybackListener, AudioCallback {

    private Button startButton;
    private RelativeLayout lowerBox;
    private RelativeLayout upperBox;
    private TextView upperText;
    private TextView transText;
    private TextView timerText;

    private ImageButton shareButton;
    private ImageButton showRankButton;
    private Button tryAgainButton;
    private Button clickToMyButton;
    private Button skipButton;

    private ImageView resultIcon;
    private TextView countdownText;

    /**
     * boxWidth, boxHeight and answerHeight are static, so every instance shares them; layoutTiles
     * sets them and placeAnswer wraps answer rows at boxWidth.
     */
    private static int boxWidth = 0;
    private static int boxHeight = 0;
    private static int answerHeight = 0;
    /**
     * Pixel gaps between answer views in the upper box; tiles use a fixed 10 instead.
     */
    private int horizontalGap = 10;
    private int verticalGap = 8;
    /**
     * Holds the parsed words until setupTiles clears it after creating the tiles; from then on
     * each tile tap appends its text, so it records the order of picks.
     */
    private List<String> words = new ArrayList<String>();
    private List<Tile> tiles = new ArrayList<Tile>();
    /**
     * One view per parsed word, created once in setSentence and kept across tryAgain; each carries
     * the same "numN" tag as its tile.
     */
    private List<TextView> answerViews = new ArrayList<TextView>();
    private Sentence sentence;
    private Handler timerHandler;
    private Runnable timerRunnable;
    private ProgressBar audioProgress = null;
    private ImageView audioIcon;
    private ImageView speakIcon;
    private ImageView line3Button; //聆听三次按钮
    private ImageView line3ButtonText; //完成图标
    private AudioPlayer audioPlayer = null;
    private long startTime;
    private boolean finished;
    /**
     * Refreshed on every timer tick and sent as the time spent when the record is saved; onResume
     * uses it to carry on counting from the last tick.
     */
    private long elapsedMs = 0;
    private String sentenceText;
    private SaveRecordTask saveTask = null;
    private String elapsedText = "00:00";
    private AnimationDrawable speakAnimation;
    private String answerText;

    /**
     * Public and static, so the position in the four-color cycle carries over between layouts and
     * between instances.
     */
    public static int colorIndex;
    private boolean restarting;
    /**
     * Set by onSaveInstanceState so the next onResume restarts the timer from savedSeconds.
     */
    private boolean resumePending;
    private int savedSeconds;
    private String audioUrl;
    /**
     * Number of tiles not yet moved to the answer; a tile tap lowers it, an answer tap raises it,
     * and goFinish checks the answer only at zero.
     */
    private int remainingTiles;
    /**
     * Keeps the countdown's onFinish from starting the answer phase a second time after skip has
     * already started it.
     */
    private boolean skipped;

    /**
     * Scratch list shared by placeAnswer, which clears and refills it, and collectAnswer, which
     * appends to it without clearing.
     */
    private List<TextView> tempViews = new ArrayList<TextView>();

    private boolean pausedByCall = false;
    private PhoneCallListener callListener;
    /**
     * True while the tick runnable is scheduled; onResume uses it to restart the ticks after a
     * pause.
     */
    private boolean ticking;
    private CountDownTimer countdownTimer;
    private Handler animHandler = new Handler();
    /**
     * onPlaybackStarted posts this with a one-second delay, and the playback-end callbacks remove
     * it.
     */
    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimation(speakAnimation);
        }
    };

    /**
     * Starting from zero seconds empties the upper box, which detaches upperText and the invisible
     * answer views so placeAnswer later adds back only the picked ones. Any earlier runnable is
     * removed first so two tick loops never run at once.
     */
    private void startTimer(int seconds) {
        if (seconds == 0) {
            upperBox.removeAllViews();
        }
        if (timerRunnable != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                long start = startTime;
                // Elapsed time is measured from startTime on the uptime clock, so startTimer can
                // begin part way by moving startTime back.
                long timeSpend = SystemClock.uptimeMillis() - start;
                elapsedMs = timeSpend;
                // Formats as m:ss; for example 75000 ms gives 75 seconds, shown as "1:15", and
                // 65000 ms gives "1:05".
                int totalSeconds = (int) (timeSpend / 1000);
                int minuts = totalSeconds / 60;
                int seconds = totalSeconds % 60;
                if (seconds < 10) {
                    timerText.setText(minuts + ":0" + seconds);
                } else {
                    timerText.setText(minuts + ":" + seconds);
                }
                // start + timeSpend is the current uptime, so the next tick is one second from
                // now.
                timerHandler.postAtTime(this, (start + timeSpend + 1000));
                if (timeSpend > 1000 * 120) {//当到达两分钟的时候显示失败重做

                    // Past 120000 ms the round fails: the sentence area and try-again button
                    // appear, the tiles leave the lower box and the list is cleared, and the tick
                    // posted just above is removed so the loop stops.
                    findViewById(R.id.sentenceLayout).setVisibility(View.VISIBLE);

                    findViewById(R.id.tryAgain).setVisibility(View.VISIBLE);

                    findViewById(R.id.sentencePointText).setVisibility(View.GONE);
                    startButton.setVisibility(View.INVISIBLE);
                    upperBox.removeAllViews();

                    for (Tile tile : tiles) {
                        lowerBox.removeView(tile);
                    }
                    tiles.clear();
                    timerHandler.removeCallbacks(timerRunnable);
                    ticking = false;
                }
            }
        };
        // Backdates the start so the first tick already shows the given seconds; for example 42
        // sets startTime 42000 ms before now and the first display is "0:42".
        startTime = SystemClock.uptimeMillis() - (seconds * 1000);
        ticking = true;
        timerHandler.post(timerRunnable);
    }

    /**
     * Plays only once onAudioReady has stored a non-blank URL, and only when external storage is
     * mounted.
     */
    public void StartPickAudio(View view) {
        if (!SentenceUtils.isExternalStorageMounted()) { // 检测sd是否可用
            Toast.makeText(this, getString(R.string.sdnot), Toast.LENGTH_SHORT).show();
            return;
        }
        if (audioUrl != null && !audioUrl.trim().equals("")) {
            audioPlayer.play(PickTileClickActivity.this, audioUrl);
        }
    }


    /**
     * 开始动画
     */
    protected void startAnimation(AnimationDrawable anim) {
        // The isRunning checks make starting a running animation, or stopping a stopped one, do
        // nothing.
        if (anim != null && !anim.isRunning())
            anim.run();
    }

    /**
     * 停止动画
     */
    protected void stopAnimation(AnimationDrawable anim) {
        if (anim != null && anim.isRunning())
            anim.stop();
    }

    /**
     * Opens the ranking screen for this sentence only when the network is available; otherwise
     * shows an error toast.
     */
    private void openRanking(Intent intent) {
        boolean isAvailable = SentenceUtils.isNetworkAvailable();
        if (isAvailable) {
            intent.setClass(PickTileClickActivity.this, UserRankingActivity.class);
            intent.putExtra("sentence", sentence);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Broadcasts toMyAction and then closes this screen.
     */
    public void clickToMy(View v) {
        Intent intent = new Intent();
        intent.setAction(SentenceUtils.toMyAction);
        sendBroadcast(intent);
        finish();
    }

    /**
     * Rebuilds the answer area from its current children plus or minus one view: add 1 appends
     * textView at the end, any other value removes it. Every child is detached and re-added in
     * order with flow layout, so later words move up to fill a gap. Children are cast to TextView,
     * so the box must hold only TextViews when this runs.
     */
    private void placeAnswer(TextView textView, int add) {
        tempViews.clear();
        for (int i = 0; i < upperBox.getChildCount(); i++) {
            tempViews.add((TextView) upperBox.getChildAt(i));
        }
        if (add == 1) {
            tempViews.add(textView);
        } else {
            tempViews.remove(textView);
        }
        upperBox.removeAllViews();
        int xPos = 0;
        int yPos = 0;
        for (TextView answertemp : tempViews) {
            answertemp.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) answertemp.getLayoutParams();
            int span = xPos + answertemp.getWidth() + horizontalGap;
            // A word that would pass boxWidth starts a new row at x 0; with boxWidth 300, widths
            // of 100 and gap 10, words land at x 0 and 110, and the third wraps to x 0 one height
            // plus 8 lower.
            if (span > boxWidth) {
                xPos = 0;
                yPos += answertemp.getHeight() + verticalGap;
            } else {
                // This works out to xPos itself, so a word that fits starts where the previous one
                // ended.
                xPos = span - answertemp.getWidth() - horizontalGap;
            }
            params.leftMargin = xPos;
            params.topMargin = yPos;
            xPos = xPos + answertemp.getWidth() + horizontalGap;
            // After removeAllViews none of these views has a parent, so each is added back in list
            // order, including a view placed for the first time.
            if (answertemp.getParent() == null) {
                upperBox.addView(answertemp);
            }
        }
    }

    /**
     * A random order of the four background numbers, redrawn each time colorIndex wraps to zero.
     */
    private static int[] colorOrder;

    /**
     * Hands out backgrounds in groups of four: at index zero a new permutation of 1 to 4 is drawn
     * and each call takes the next entry, so each group of four calls starting at index zero gets
     * four different selectors.
     */
    public static void setTileBackground(Tile tile) {
        if (colorIndex == 0) {
            colorOrder = generateColorOrder();
        }

        switch (colorOrder[colorIndex]) {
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
        colorIndex++;
        if (colorIndex >= 4) {
            colorIndex = 0;
        }

    }


    /**
     * Moves the answer view with both the same text and the same tag as the tapped tile into the
     * answer; comparing tags keeps repeated words apart. At zero every tile is placed, and the
     * start button becomes visible and clickable.
     */
    private void matchTile(String word, String tag) {
        for (TextView answerView : answerViews) {
            if (answerView.getText().toString().equals(word) && ((String) answerView.getTag()).equals(tag)) {
                placeAnswer(answerView, 1);
            }
        }
        remainingTiles--;
        if (remainingTiles == 0) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setClickable(true);
        }
    }

    /**
     * Fisher–Yates shuffle over the first remainingTiles entries, which at its call in setupTiles
     * equals the tile count; each step swaps a random index at or below the last unshuffled slot
     * into that slot. For three tiles, size goes 3, 2, 1, filling positions 2, 1 and 0.
     */
    private void shuffleTiles(List<Tile> list) {
        int size = remainingTiles;
        while (size > 0) {
            int rand = (int) (Math.random() * size);
            Collections.swap(list, rand, --size);
        }
    }

    /**
     * Registered in initViews; ringing and off-hook are handled alike, idle resumes only when the
     * player reports a position other than -1, and any exception is caught and printed.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            try {
                if (state == TelephonyManager.CALL_STATE_IDLE) {// 空闲状态
                    if (pausedByCall && audioPlayer != null && audioPlayer.getPosition() != -1) {
                        pausedByCall = false;
                        audioPlayer.resume();
                    }

                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) { // 通话状态
                    if (audioPlayer != null && audioPlayer.isPlaying()) {
                        pausedByCall = true;
                        audioPlayer.pause();
                    }

                } else if (state == TelephonyManager.CALL_STATE_RINGING) {// 响铃状态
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
     * Starts the answer phase at once; the flag set afterwards makes the still-running countdown
     * skip its own call when it finishes.
     */
    public void skip(View view) {
        startAnswerPhase();
        skipped = true;
    }

    /**
     * Swaps the progress bar back for a clickable audio icon and stores the URL that
     * StartPickAudio plays.
     */
    @Override
    public void onAudioReady(String url) {
        audioIcon.setImageDrawable(this.getResources()
                .getDrawable(R.drawable.wordsound_status));
        audioIcon.setVisibility(View.VISIBLE);
        audioProgress.setVisibility(View.GONE);
        audioIcon.setClickable(true);
        audioUrl = url;
    }

    public void setSentence(String sentece1) {
        sentenceText = sentece1.replace("[", " ").replace("]", " ").replace("  ", " ");
        words = parseSentence(sentece1);
        upperText.setText(sentenceText);

        int cnt = 1;
        for (String word : words) {
            TextView answer = new TextView(this);
            answer.setText(word);
            answer.setTextSize(20);
            answer.setTextColor(getResources().getColor(R.color.green));
            answer.setTag("num" + cnt);
            answerViews.add(answer);

            upperBox.addView(answer);
            answer.setVisibility(View.INVISIBLE);
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Undoes a pick: the count goes back up, the start button hides, the view
                    // leaves the answer, and the hidden tile with the same tag returns to the
                    // margins layoutTiles stored for it.
                    remainingTiles++;
                    startButton.setVisibility(View.INVISIBLE);
                    TextView tile = (TextView) view;
                    placeAnswer(tile, 0);
                    boolean shown = true;
                    for (Tile t : tiles) {
                        // Matches by tag, so the tile paired with this answer view comes back,
                        // even when two words have the same text.
                        if (t.getTag().equals(tile.getTag()) && t.getVisibility() == View.INVISIBLE && shown) {
                            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) t.getLayoutParams();
                            p.leftMargin = t.getLeftMargin();
                            p.topMargin = t.getTopMargin();
                            t.setVisibility(View.VISIBLE);
                            shown = false;
                        }
                    }
                }
            });
            cnt++;
        }
    }

    public void goBack(View view) {
        finish();
    }

    public void goFinish(View view) {

        finished = true;
        showRankButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);

        findViewById(R.id.sentencePointText).setVisibility(View.VISIBLE);
        answerText = collectAnswer();
        elapsedText = timerText.getText().toString().trim();

        timerHandler.removeCallbacks(timerRunnable);
        ticking = false;
        line3Button.setVisibility(View.VISIBLE);

        findViewById(R.id.liner3button).setVisibility(View.VISIBLE);

        if (remainingTiles == 0) {
            StringBuffer assembledAnswer = new StringBuffer();
            for (int i = 0; i < upperBox.getChildCount(); i++) {
                assembledAnswer.append(((TextView) upperBox.getChildAt(i)).getText());
            }

            if (sentenceText.replace(" ", "").equals(assembledAnswer.toString().replace(" ", ""))) {
                Toast.makeText(this, R.string.pick_success, Toast.LENGTH_SHORT).show();
                resultIcon.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.uppertextright);
                tryAgainButton.setVisibility(View.GONE);
                // The saved result is 1 for a correct order and 0 otherwise.
                saveRecord(1);
                clickToMyButton.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, R.string.pick_failed, Toast.LENGTH_SHORT).show();
                resultIcon.setVisibility(View.VISIBLE);
                resultIcon.setImageResource(R.drawable.uppertextwrong);
                tryAgainButton.setVisibility(View.VISIBLE);
                clickToMyButton.setVisibility(View.GONE);
                saveRecord(0);
            }
            // The answer views leave the upper box and upperText takes their place for the result
            // display.
            upperBox.removeAllViews();
            upperBox.addView(upperText);
            upperText.setVisibility(View.VISIBLE);

            upperText.setText(collectAnswer());
            startButton.setVisibility(View.INVISIBLE);

            LinearLayout sentenceLayout = (LinearLayout) findViewById(R.id.sentenceLayout);
            if (sentenceLayout != null)
                sentenceLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.titleId)).setVisibility(View.VISIBLE);

            line3ButtonText.setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.sentencePointText)).setText(replaceQuotes(sentence.getPoint()));
            LearnActivity.isStudyFinished = true;
        }
    }

    /**
     * With a network, cancels a still-running save and posts the result on a background task;
     * without one, calls postSentenceStatus directly on this thread and shows a network toast.
     */
    private void saveRecord(int result) {
        boolean isAvailable = SentenceUtils.isNetworkAvailable();
        if (isAvailable) {
            if (saveTask != null && saveTask.getStatus() == AsyncTask.Status.RUNNING)
                saveTask.cancel(true);
            saveTask = new SaveRecordTask();
            saveTask.execute(result);
        } else {
            // offline the client keeps the result pending (_update=1) for Learn's sync
            SentenceApi.postSentenceStatus(sentence.getId(), 0, "", SentenceUtils.md5Hex16(""), elapsedMs, result);
            Toast.makeText(this, getString(R.string.neterr), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs the status post off the main thread with the result passed to execute as its only
     * parameter, and returns null.
     */
    class SaveRecordTask extends AsyncTask<Integer, Void, Integer> {

        @Override
        protected Integer doInBackground(Integer... result) {

            SentenceApi.postSentenceStatus(sentence.getId(),
                    0, "", SentenceUtils.md5Hex16(""), elapsedMs, result[0]);
            // The learn and user-data broadcasts are sent only after the post call returns.
            sendBroadcast(new Intent(SentenceUtils.learnAction));
            sendBroadcast(new Intent(SentenceUtils.flashUserDataChangedAction));
            return null;
        }
    }

    /**
     * Reads the Sentence extra, binds views and builds the game; setSentence runs before resetGame
     * so the answer views exist before the matching tiles are made, and resetGame needs
     * line3Button and the other controls found above. The phone listener registered at the end is
     * removed in onDestroy.
     */
    public void initViews() {
        Intent intent = getIntent();
        sentence = (Sentence) intent.getSerializableExtra("sentence");

        lowerBox = (RelativeLayout) findViewById(R.id.lowerbox);
        upperBox = (RelativeLayout) findViewById(R.id.uppertextRL);
        upperText = (TextView) findViewById(R.id.uppertextTV);
        startButton = (Button) findViewById(R.id.start);
        timerText = (TextView) findViewById(R.id.timertext);
        showRankButton = (ImageButton) findViewById(R.id.showUserRankBtn);

        tryAgainButton = (Button) findViewById(R.id.tryAgain);
        clickToMyButton = (Button) findViewById(R.id.clickToMy);

        shareButton = (ImageButton) findViewById(R.id.shareTo);
        transText = (TextView) findViewById(R.id.transText_view);

        countdownText = (TextView) findViewById(R.id.countTime);
        line3Button = (ImageView) findViewById(R.id.pickline_3button);
        line3ButtonText = (ImageView) findViewById(R.id.pickline_3buttontext);

        transText.setText(sentence.getTranslation());

        speakIcon = (ImageView) findViewById(R.id.pick_speak_icon);

        speakIcon.setBackgroundResource(R.drawable.sound_speak);
        // The speaker background is an AnimationDrawable, kept so the playback callbacks can start
        // and stop it.
        speakAnimation = (AnimationDrawable) speakIcon.getBackground();
        speakIcon.setVisibility(View.GONE);
        audioIcon = (ImageView) findViewById(R.id.pick_audio_icon);
        audioProgress = (ProgressBar) findViewById(R.id.pick_audio_pbar);

        timerHandler = new Handler();
        restarting = false;
        audioPlayer = new AudioPlayer();
        setSentence(SentenceUtils.replaceIdeographicSpaces(sentence.getContent()));
        resetGame();
        loadAudio();
        callListener = new PhoneCallListener();// 注册电话通话声道
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Clears the result state and leaves an empty upperText as the only child of the upper box,
     * then resetGame builds fresh tiles and a new countdown. The answer views from setSentence are
     * reused; being detached here, placeAnswer adds them again when picked.
     */
    public void tryAgain(View v) {
        finished = false;
        resultIcon.setVisibility(View.GONE);
        restarting = true;
        timerText.setText("0:00");
        (findViewById(R.id.titleId)).setVisibility(View.GONE);
        line3ButtonText.setVisibility(View.GONE);

        findViewById(R.id.sentenceLayout).setVisibility(View.GONE);

        upperBox.removeAllViews();
        upperBox.addView(upperText);
        upperText.setText("");
        resetGame();
    }

    /**
     * Requests the audio by the sentence's language, publish date and audio field, passing this
     * activity, which implements AudioCallback.
     */
    private void loadAudio() {
        SentenceApi.loadAudio(this, sentence.getLangs(), sentence.getPubdate(),
                sentence.getAudio());
    }

    private String collectAnswer() {
        for (int i = 0; i < upperBox.getChildCount(); i++) {
            tempViews.add((TextView) upperBox.getChildAt(i));
        }
        // the first half of tempViews holds the current answer words
        StringBuffer assembledAnswer = new StringBuffer();
        for (int i = 0; i < tempViews.size() / 2; i++) {
            assembledAnswer.append(tempViews.get(i).getText().toString()).append(" ");
        }
        return assembledAnswer.toString();
    }

    /**
     * Returns bracketed phrases first, then the remaining single words, so "I [get up] early"
     * gives ["get up", "I", "early"]. Returns an empty list when the content is
     * empty.
     */
    private List<String> parseSentence(String content) {
        String ausentence = SentenceUtils.replaceIdeographicSpaces(content);
        List<String> ausentenceList = new ArrayList<String>();
        if (TextUtils.isEmpty(ausentence)) {
            Toast.makeText(this, getString(R.string.parse_content_error),
                    Toast.LENGTH_SHORT).show();
        } else {
            ausentenceList = new ArrayList<String>();
            Pattern pattern1 = Pattern.compile("\\s+/g");
            Matcher matcher1 = pattern1.matcher(ausentence);
            matcher1.replaceAll("").trim();

            // The lazy match takes each bracket pair on its own, so "[a] b [c]" yields "a" and
            // "c", not one span from the first bracket to the last.
            Pattern pattern2 = Pattern.compile("\\[.*?\\]");
            Matcher matcher2 = pattern2.matcher(ausentence);

            while (matcher2.find()) {
                MatchResult result = matcher2.toMatchResult();
                String text = result.group().replace("[", "").replace("]", "");
                ausentenceList.add(text);
            }

            // Bracketed groups are removed and the rest split on single spaces; empty pieces from
            // runs of spaces are dropped, so "I [get up] early" leaves "I  early" and adds "I" and
            // "early".
            String text = matcher2.replaceAll("");
            text = text.trim();
            String[] arr = text.split(" ");

            for (String s : arr) {
                if (s.trim().length() != 0) {
                    ausentenceList.add(s);
                }
            }
        }

        return ausentenceList;
    }

    /**
     * Turns the HTML left and right double-quote entities in the point text into plain double
     * quotes.
     */
    private String replaceQuotes(String word) {
        String text = word;
        text = text.replace("&ldquo;", "\"");
        text = text.replace("&rdquo;", "\"");
        return text;
    }

    /**
     * Returns the screen to its pre-answer state and reparses the words, since setupTiles empties
     * the word list and tile taps refill it. remainingTiles is set before setupTiles because its
     * shuffle reads it; empty content gives zero tiles.
     */
    private void resetGame() {
        skipButton = (Button) findViewById(R.id.skip);
        skipButton.setVisibility(View.VISIBLE);

        skipped = false;

        resultIcon = (ImageView) findViewById(R.id.uppertextIV);
        findViewById(R.id.liner3button).setVisibility(View.INVISIBLE);
        line3Button.setVisibility(View.INVISIBLE);
        line3ButtonText.setVisibility(View.INVISIBLE);
        tryAgainButton.setVisibility(View.GONE);
        showRankButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        startButton.setVisibility(View.GONE);
        countdownText.setVisibility(View.VISIBLE);

        words = parseSentence(sentence.getContent());
        remainingTiles = words.size();
        startTime = 0;
        setupTiles();
    }

    /**
     * Replaces the tiles with one per word, tagged "num1" upward in parse order to pair with the
     * answer views. They stay INVISIBLE until layoutTiles, and the shuffle sets the order
     * layoutTiles places them in.
     */
    private void setupTiles() {
        for (Tile tile : tiles) {
            lowerBox.removeView(tile);
        }
        tiles.clear();
        int cnt = 1;
        for (String word : words) {
            Tile tile = Tile.create(this, word);
            tile.setTag("num" + cnt);
            tiles.add(tile);
            tile.setVisibility(View.INVISIBLE);
            lowerBox.addView(tile);
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The word list was cleared after the tiles were made, so each tap appends to
                    // a fresh record of picks.
                    Button button = (Button) view;
                    String word = button.getText().toString();
                    words.add(word);
                    view.setVisibility(View.INVISIBLE);
                    matchTile(word, (String) view.getTag());
                }
            });
            cnt++;
        }
        shuffleTiles(tiles);
        words.clear();

        // Counts down four seconds in one-second ticks; the shown number is the remaining
        // milliseconds divided by 1000, so 2500 shows "2". The timer is kept so onDestroy can
        // cancel it.
        CountDownTimer mCountDow = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countdownText.setText(millisUntilFinished / 1000 + "");
                Log.d("CountDownTimer", "is " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                if (!skipped)
                    startAnswerPhase();
            }
        };
        mCountDow.start();
        countdownTimer = mCountDow;

    }

    /**
     * layoutTiles runs before startTimer(0), so the upper box height is read before that call
     * empties the box.
     */
    private void startAnswerPhase() {
        countdownText.setVisibility(View.GONE);
        upperText.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        layoutTiles();
        startTimer(0);
    }

    /**
     * Places tiles in rows from x 10, starting below a band as high as the upper box, 10 pixels
     * apart, and stores each tile's margins in the tile so an undone pick can put it back. A tile
     * that overruns boxWidth moves to the start of the next row: with boxWidth 300 and tiles 120
     * wide, they go at x 10 and 140, the third overruns and lands at x 10 one row down, and the
     * next starts at 140.
     */
    public void layoutTiles() {
        startButton.setVisibility(View.INVISIBLE);

        answerHeight = upperBox.getHeight();
        boxWidth = lowerBox.getWidth();
        boxHeight = lowerBox.getHeight();
        RelativeLayout.LayoutParams params;
        int span;
        int xPos = 10;
        int yPos = answerHeight + 10;
        for (Tile tile : tiles) {
            setTileBackground(tile);
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            params.leftMargin = xPos;
            params.topMargin = yPos;
            tile.setLeftMargin(xPos);
            tile.setTopMargin(yPos);
            // Removed and re-added so the tile takes the new params; the margin changes below edit
            // that same params object.
            lowerBox.removeView(tile);
            tile.setVisibility(View.VISIBLE);
            lowerBox.addView(tile, params);
            span = xPos + tile.getWidth() + 10;
            if (span > boxWidth) {
                xPos = 10;
                yPos += tile.getHeight() + 10;
                params.leftMargin = xPos;
                params.topMargin = yPos;
                tile.setLeftMargin(xPos);
                tile.setTopMargin(yPos);
                xPos = tile.getWidth() + 10 + 10;
            } else {
                xPos = span;
            }
        }

        lowerBox.setVisibility(View.VISIBLE);
    }

    private boolean overlayWindow = false;

    @Override
    public void onAttachedToWindow() {
        // Only when overlayWindow is true is the window type switched to a keyguard dialog on
        // attach.
        if (overlayWindow) {
            Window window = getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        }
    }

    /**
     * 生成四个不同数字的乱序数组
     *
     * @return 数组
     */
    public static int[] generateColorOrder() {
        // 使用LinkedHashSet保持元素的插入顺序，且无重复
        Set<Integer> s = new LinkedHashSet<Integer>();
        // Seeded with the current time; values from 1 to 4 are drawn until all four are seen, and
        // the LinkedHashSet drops repeats while keeping first-seen order, so the array is a
        // permutation such as {3, 1, 4, 2}.
        Random random = new Random(System.currentTimeMillis());
        while (s.size() < 4) {
            s.add(random.nextInt(4) + 1);
        }

        // copy set to array
        Iterator<Integer> it = s.iterator();
        int[] array = new int[4];
        for (int i = 0; it.hasNext(); i++) {
            array[i] = it.next();
        }
        return array;
    }

    @Override
    public void onAudioStart() {
        // Swaps the audio icon for the progress bar.
        audioIcon.setVisibility(View.GONE);
        audioProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackComplete() {
        // Cancels the delayed animation start, stops a running animation and restores the audio
        // icon; onPlaybackReleased does the same.
        if (animHandler != null) {
            animHandler.removeCallbacks(animRunnable);
        }
        stopAnimation(speakAnimation);
        speakIcon.setVisibility(View.GONE);
        audioIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlaybackStarted() {
        // Removing the pending start before posting leaves one delayed run even after repeated
        // starts; the speaker icon shows at once and animates a second later.
        animHandler.removeCallbacks(animRunnable);
        animHandler.postDelayed(animRunnable, 1000);
        speakIcon.setVisibility(View.VISIBLE);
        audioIcon.setVisibility(View.GONE);
    }

    @Override
    public void onPlaybackReleased() {
        if (animHandler != null) {
            animHandler.removeCallbacks(animRunnable);
        }
        speakIcon.setVisibility(View.GONE);
        audioIcon.setVisibility(View.VISIBLE);
        stopAnimation(speakAnimation);
    }

    public void shareTo(View v) {
        boolean isAvailable = SentenceUtils.isNetworkAvailable();
        if (isAvailable) {
            Intent i = new Intent();
            i.setClass(this, SendShareActivity.class);
            startActivity(i);
        } else {
            Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void showUserRank(View view) {
        openRanking(new Intent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picktile);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Releases the player, cancels the pending animation and the countdown, and stops
        // call-state updates with LISTEN_NONE so the listener no longer runs once the activity is
        // gone.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        if (animHandler != null) {
            animHandler.removeCallbacks(animRunnable);
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (callListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tm.listen(callListener, PhoneStateListener.LISTEN_NONE);
        }
        Logger.log("onDestroy---->this works!");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume and home keys get the default handling; back finishes the activity, and every
        // other key is reported as handled without reaching super.
        boolean handled = true;
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            handled = super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the ticks while paused; onResume restarts them, from the saved count when
        // onSaveInstanceState ran.
        timerHandler.removeCallbacks(timerRunnable);
        Logger.log("onPause---->this works!");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.log("onRestart---->this works!");
    }

    @Override
    public void onResume() {
        // A saved state wins and the timer restarts from the saved whole seconds. Otherwise a
        // running timer continues from elapsedMs, the value at the last tick, so paused time is
        // not counted; elapsedMs 42300 sets startTime 42300 ms before now and the display carries
        // on from "0:42".
        if (resumePending && !finished) {
            startTimer(savedSeconds);
            resumePending = false;
        } else if (ticking && !finished) {
            startTime = SystemClock.uptimeMillis() - elapsedMs;
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.post(timerRunnable);
        }
        super.onResume();
        Logger.log("PickTileActivity_______onResume");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Converts the "m:ss" timer text to seconds, so "1:07" gives 67; the leading-zero branch
        // reads only the second digit, which gives the same number. The resume is then marked
        // pending.
        String times[] = timerText.getText().toString().split(":");

        savedSeconds = Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
        if (times[1].startsWith("0")) {
            char str = times[1].charAt(1);
            savedSeconds = Integer.parseInt(times[0]) * 60 + Integer.parseInt(str + "");
        }
        Logger.log("onSaveInstanceState happend!temptimes=" + savedSeconds);
        resumePending = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only clears the restarting flag that tryAgain sets.
        if (restarting) {
            restarting = false;
        }
        Logger.log("onStart---->this works!");
    }


}
