/*
 * Runs one Task through TaskScheduler.execute and records which thread runs each half. It pumps
 * the main looper until the result arrives or 10 s pass. It then checks that the background half
 * ran on a worker whose name starts with "task_scheduler-", and that the result came back on the
 * test's own main thread.
 */
package com.quavivik.common.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskSchedulerTest {

    @Test
    public void workRunsOffTheMainThreadAndItsResultComesBackOnIt() throws Exception {
        final Thread main = Thread.currentThread();
        // One-element arrays act as holders the anonymous Task can write into, since it can only
        // capture final locals.
        final Thread[] ran = new Thread[2];
        final String[] result = {null};
        TaskScheduler.execute(new Task<String, String>("sentence") {
            @Override
            protected String onDoInBackground(String input) {
                ran[0] = Thread.currentThread();
                return input.toUpperCase();
            }

            @Override
            protected void onPostExecuteForeground(String output) {
                ran[1] = Thread.currentThread();
                result[0] = output;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        // The foreground callback posted to the main looper only runs when idle() is called here;
        // the sleep gives the worker time to finish.
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals("SENTENCE", result[0]);
        assertNotSame(main, ran[0]);
        assertTrue(ran[0].getName().startsWith("task_scheduler-"));
        assertSame(main, ran[1]);
    }
}
