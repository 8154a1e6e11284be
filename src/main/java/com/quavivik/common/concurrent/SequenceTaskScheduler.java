/*
 * Runs submitted work on one shared background thread, so jobs from all callers execute one at a
 * time in submission order. Results and follow-up work are posted to the main thread through a
 * Handler bound to the main looper. Task-based calls pass task.mInput to onDoInBackground on the
 * worker and then post onPostExecuteForeground with its result. Runnable-based calls run the
 * background part and then post the foreground part.
 */
package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>
 * 顺序执行的任务调度器：所有任务在同一个后台线程中按提交顺序执行，
 * 任务结果在主线程回调。
 * </p>
 * 
 */

public class SequenceTaskScheduler {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A single-thread executor shared by every caller in the process, which is what gives the
     * ordering.
     */
    private static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private static <Input, Output> void exec (final Task<Input, Output> task) {
        if (task != null) {
            mExecutorService.execute(new Runnable() {

                @Override
                public void run() {
                    // mInput is read when the job runs, not when it is queued. If onDoInBackground
                    // throws, the post below never happens and the foreground callback is skipped.
                    final Output output = task.onDoInBackground(task.mInput);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            task.onPostExecuteForeground(output);
                        }
                    });
                }
            });
        }
    }

    /**
     * 任务执行接口
     * 
     * @param task
     */
    @Deprecated
    public static <Input, Output> void execute (final SequenceTask<Input, Output> task) {
        // A SequenceTask is a Task, so both overloads end in the same exec.
        exec(task);
    }

    public static <Input, Output> void execute(final Task<Input, Output> task) {
        exec(task);
    }

    /**
     * 将任务放入调度线程的任务队列中执行
     * 
     * @param runnable
     */
    public static void execute(final Runnable runnable) {
        if (runnable != null) {
            mExecutorService.execute(runnable);
        }
    }

    /**
     * 在调度线程中执行 background 任务，完成后将 foreground 任务投递到主线程执行
     * 
     * @param backgroundRunnable
     * @param foregroundRunnable
     */
    public static void execute(final Runnable backgroundRunnable, final Runnable foregroundRunnable) {
        // Even with both arguments null an empty job is queued. The foreground part is posted only
        // after the background part returns normally.
        mExecutorService.execute(new Runnable() {

            @Override
            public void run() {
                if (backgroundRunnable != null) {
                    backgroundRunnable.run();
                }
                if (foregroundRunnable != null) {
                    mHandler.post(foregroundRunnable);
                }
            }
        });
    }

    /**
     * @see Task
     * 
     * @param <Input>
     * @param <Output>
     */
    @Deprecated
    public static abstract class SequenceTask<Input, Output> extends Task<Input, Output> {

        /**
         * @see Task#Task(Object)
         * 
         * @param input
         */
        public SequenceTask (Input input) {
            super(input);
        }

    }
}
