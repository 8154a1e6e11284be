package com.obretia.app.dailysentence;

import static com.obretia.app.dailysentence.StartHost.await;
import static com.obretia.app.dailysentence.StartHost.run;
import static com.obretia.app.dailysentence.StartHost.started;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start for a person to watch (README "Start"; not in the test suite, as its name
 * matches no test pattern): `mvn test -Dtest=StartRun`. Android's part is Robolectric's, from the
 * manifest: the Application, then the launcher activity; the stand-in servers answer. It lets the
 * splash run out, goes through the first-run guide and each tab, backs out through the exit
 * dialog, then starts the program a second time (the splash ad is cached by then). Each screen
 * goes to target/screens/NN-name.png and its visible text to the console.
 */
@RunWith(StartHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = {StartHost.SandboxFlags.class, StartHost.EmbeddedParent.class})
public class StartRun {

    private int screens;
    private int toasts;

    @Test
    public void start() throws Exception {
        Activity splash = StartHost.launch();
        run(500);
        screen("splash", splash, null);
        await(splash::isFinishing);
        MainTabActivity tabs = StartHost.start(started(MainTabActivity.class).get(0));
        run(1000);

        ViewPager guide = (ViewPager) tabs.findViewById(R.id.vPager);
        for (int page = 0; page < 5; page++) {
            guide.setCurrentItem(page, false);
            run(300);
            screen("guide-" + (page + 1), tabs, null);
        }
        tabs.findViewById(R.id.startLoginActivity).performClick();
        await(() -> sentenceShown(tabs));
        Dialog update = ShadowDialog.getLatestDialog();
        if (update != null && update.isShowing()) {
            screen("update", tabs, update);
            ((AlertDialog) update).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        screen("learn", tabs, null);

        int[] tabIds = {R.id.rel_tab_2, R.id.rel_tab_3, R.id.rel_tab_4, R.id.rel_tab_1};
        String[] names = {"classify", "history", "setting", "learn"};
        for (int i = 0; i < tabIds.length; i++) {
            tabs.findViewById(tabIds[i]).performClick();
            run(2000);
            screen(names[i], tabs, null);
        }

        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        screen("exit", tabs, exit);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(500);
        System.out.println("finished: " + tabs.isFinishing());

        Activity again = StartHost.launch();
        ImageView ad = (ImageView) again.findViewById(com.quavivik.dsp.R.id.iv_splash_image);
        await(() -> ad.getDrawable() instanceof BitmapDrawable);
        run(1000);
        screen("splash-ad", again, null);
        await(again::isFinishing);
        MainTabActivity second = StartHost.start(started(MainTabActivity.class).get(0));
        await(() -> sentenceShown(second));
        screen("learn-second-start", second, null);
    }

    private static boolean sentenceShown(Activity tabs) {
        TextView sentence = (TextView) StartHost.embedded(LearnActivity.class).findViewById(R.id.sentenceText);
        return sentence.getText().length() > 0;
    }

    /** Writes what activity (and dialog over it) shows to target/screens and prints its visible text. */
    private void screen(String name, Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas); // lets a pager's scroll reach its page
        run(0);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        StringBuilder text = new StringBuilder(String.join(" | ", StartHost.visibleTexts(root)));
        if (dialog != null) {
            View box = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - box.getWidth()) / 2f, (root.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
            canvas.restore();
            text.append("\n  dialog: ").append(String.join(" | ", StartHost.visibleTexts(box)));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            text.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        File file = new File("target/screens", String.format("%02d-%s.png", ++screens, name));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + file + "\n  " + text);
    }
}
