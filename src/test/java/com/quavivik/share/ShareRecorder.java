/*
 * Supplies the share tests with a fixed ShareModel and a listener that logs each callback as
 * "share", "success" or "fail" followed by the channel. It also provides a polling wait. The
 * listener methods and last all lock the recorder, so last reads a consistent list while callbacks
 * come in.
 */
package com.quavivik.share;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavivik.share.model.ShareModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Records what reaches ShareManager's listener; runs the main looper until background share tasks are done. */
class ShareRecorder implements ShareManager.OnShareListener {

    /**
     * Entries are kept in call order; tests read the list directly as well as through last.
     */
    final List<String> events = new ArrayList<String>();

    static ShareModel model() {
        ShareModel model = new ShareModel();
        model.shareTitle = "Today's sentence";
        model.description = "Where there is a will, there is a way.";
        model.link = "http://www.sharehost.example/sentence/1";
        // The path is relative to the working directory, so the image resolves only when the tests
        // run from the module root.
        model.imageUrl = new File("src/main/res/drawable/hj.png").getAbsolutePath();
        return model;
    }

    @Override
    public synchronized void onShare(ShareModel shareModel, ShareChannel channel) {
        events.add("share " + channel);
    }

    @Override
    public synchronized void onShareSuccess(ShareModel shareModel, ShareChannel channel) {
        events.add("success " + channel);
    }

    @Override
    public synchronized void onShareFail(ShareModel shareModel, ShareChannel channel) {
        events.add("fail " + channel);
    }

    /**
     * Returns null when nothing has been recorded yet, so an equals check against it simply does
     * not match.
     */
    synchronized String last() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /**
     * Polls done for up to 10 seconds. Each round idles the main looper so that posted callbacks
     * run, then sleeps 5 ms so that background work can progress. The last idle runs anything
     * posted by the step that made done true.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
