/*
 * Checks that CountableTaskHandler brings a shared TaskCounter back to 0 in each of four cases.
 * These are a message handled directly, a removal that finds nothing queued, a delayed task that
 * is cancelled, and a message consumed by a Handler.Callback.
 */
package com.quavivik.basejournal.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/** The journal services stop once their task count falls to 0; each way a task ends lowers it once. */
@RunWith(RobolectricTestRunner.class)
public class CountableTaskHandlerTest {

    @Test
    public void eachTaskLowersTheCountOnce() {
        TaskCounter counter = new TaskCounter();
        CountableTaskHandler handler = new CountableTaskHandler(counter);
        // dispatchMessage handles the message at once on this thread, without queuing it.
        handler.dispatchMessage(handler.obtainMessage(1));
        assertEquals(0, counter.getCount());

        // removing what is not queued
        handler.removeMessages(2);
        // Nothing with what 2 was queued, so the removal must not push the count below 0.
        assertEquals(0, counter.getCount());

        final AtomicBoolean ran = new AtomicBoolean();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        };
        handler.postDelay(task, 1000);
        handler.removeCallbacks(task);
        // Idling 2 s runs past the 1000 ms delay, so the task would have run if the removal had
        // not taken effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ran.get());
        assertEquals(0, counter.getCount());

        CountableTaskHandler withCallback = new CountableTaskHandler(counter, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Returning true marks the message handled, so the handler's own handleMessage is
                // skipped.
                return true;
            }
        });
        withCallback.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, counter.getCount());
    }
}
