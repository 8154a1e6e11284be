package com.obretia.app.dailysentence;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.obretia.app.dailysentence.view.Tile;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StubServer;

/** Plays the tile games as a user does: from Learn's start button, against the sentence stand-in. */
final class Games {

    private Games() {
    }

    /** A fresh database (the DAO keeps it in a static field) and the stand-in servers. */
    static void reset() throws Exception {
        Field db = SentenceDao.class.getDeclaredField("database");
        db.setAccessible(true);
        db.set(null, null);
        StubServer.start();
        network(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Learn with the day's sentence of lang loaded. The stand-in keeps results for the whole run,
     * so each test plays its own language's sentence.
     */
    static LearnActivity learn(String lang) throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("hj_userinfo", Context.MODE_PRIVATE).edit()
                .putString("currentlang", lang).commit();
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
        TextView trans = learn.findViewById(R.id.transText);
        await(() -> trans.length() > 0);
        return learn;
    }

    /** Learn's start button with the game mode pref autodo (0 drag, 1 tap); the game it opens. */
    static <T extends Activity> ActivityController<T> start(LearnActivity learn, Class<T> game, int autodo) {
        learn.getSharedPreferences("hj_userinfo", Context.MODE_PRIVATE).edit().putInt("autodo", autodo).commit();
        learn.findViewById(R.id.learn_start_button).performClick();
        android.content.Intent next = shadowOf(learn).getNextStartedActivity();
        assertTrue(String.valueOf(next), next.getComponent().getClassName().equals(game.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(game, next).setup();
        idle(0);
        return controller;
    }

    /** The sentence's tiles in reading order: a bracketed phrase is one tile. */
    static List<String> words(String sentence) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\\[(.*?)\\]|(\\S+)").matcher(sentence);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return words;
    }

    static List<Tile> tiles(Activity game) {
        List<Tile> tiles = new ArrayList<>();
        ViewGroup box = game.findViewById(R.id.lowerbox);
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof Tile) {
                tiles.add((Tile) box.getChildAt(i));
            }
        }
        return tiles;
    }

    /** Puts the words into the answer box in this order: dragged, or tapped. */
    static void place(Activity game, List<String> words, boolean drag) {
        for (String word : words) {
            Tile tile = null;
            for (Tile t : tiles(game)) {
                if (tile == null && t.getVisibility() == View.VISIBLE && t.getText().toString().equals(word)) {
                    tile = t;
                }
            }
            assertTrue("no tile " + word, tile != null);
            if (drag) {
                // from where it lies up into the answer box, in two moves
                int x = tile.getLeft() + 5, y = tile.getTop() + 5;
                int up = game.findViewById(R.id.uppertextRL).getHeight() / 2 - tile.getTop();
                touch(tile, MotionEvent.ACTION_DOWN, x, y);
                touch(tile, MotionEvent.ACTION_MOVE, x, y + up / 2);
                idle(20); // a frame: the tile is laid out where it was moved
                touch(tile, MotionEvent.ACTION_MOVE, x, y + up);
                touch(tile, MotionEvent.ACTION_UP, x, y + up);
            } else {
                tile.performClick();
            }
            idle(0);
        }
    }

    private static void touch(View v, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The sentence the game was started with. */
    static Sentence played(Activity game) {
        return (Sentence) game.getIntent().getSerializableExtra("sentence");
    }

    /** The right/wrong mark shown on the answer box, 0 while hidden. */
    static int mark(Activity game) {
        ImageView mark = game.findViewById(R.id.uppertextIV);
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
    }

    /** The result posts the sentence stand-in received, in order. */
    static List<String> posts() {
        List<String> posts = new ArrayList<>();
        for (StubServer.Request r : StubServer.requests("api.dailysentence.example")) {
            if (r.uri.contains("action=post")) {
                posts.add(r.uri);
            }
        }
        return posts;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
