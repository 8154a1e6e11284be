/*
 * Hands background work to a shared ThreadPool named task_scheduler and posts results or follow-up
 * Runnables to the main thread through a Handler on the main looper. Task-based calls run
 * onDoInBackground with task.mInput on a pool thread, then post onPostExecuteForeground with the
 * output. The Runnable overloads add work directly or wrap a background and foreground pair. The
 * order in which jobs run is left to ThreadPool.
 */
package com.quavivik.common.concurrent;

import android.os.Handler;
import android.os.Looper;

/**
 * 任务执行调度
 * 
 * <p>
 * 轻量级的异步调用类；任务在线程池中执行，执行完毕后结果
 * 从后台任务 -> 前台返回。
 * </p>
 * 
 * 
 */

public class TaskScheduler {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    private static ThreadPool mThreadPool = new ThreadPool("task_scheduler");

    /**
     * Fully qualified because the nested Task class declared below shadows the package-level Task
     * inside this class.
     */
    private static <Input, Output> void exec(final com.quavivik.common.concurrent.Task<Input, Output> task) {
        if (task != null) {
            mThreadPool.addTask(new Runnable() {

                @Override
                public void run() {
                    // If onDoInBackground throws, nothing is posted and onPostExecuteForeground is
                    // not called.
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
    public static <Input, Output> void execute(final com.quavivik.common.concurrent.Task<Input, Output> task) {
        exec(task);
    }

    /**
     * 任务执行接口
     * 
     * @param task
     */
    @Deprecated
    public static <Input, Output> void execute(final Task<Input, Output> task) {
        // Here Task means the nested deprecated subclass, so a caller holding that type picks this
        // overload; both overloads delegate to exec.
        exec(task);
    }

    /**
     * 任务执行接口；
     * 
     * @param runnable
     */
    public static void execute(Runnable runnable) {
        if (runnable != null) {
            mThreadPool.addTask(runnable);
        }
    }

    /**
     * 在线程池中执行 background 任务，完成后将 foreground 任务投递到主线程执行
     * 
     * @param backgroundRunnable
     * @param foregroundRunnable
     */
    public static void execute(final Runnable backgroundRunnable, final Runnable foregroundRunnable) {
        // The background part runs first, the foreground Runnable is posted only after it returns
        // normally, and a null part is skipped.
        mThreadPool.addTask(new Runnable() {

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
     * @see com.quavivik.common.concurrent.Task
     * 
     * @param <Input>
     * @param <Output>
     */
    @Deprecated
    public static abstract class Task<Input, Output> extends com.quavivik.common.concurrent.Task<Input, Output> {

        /**
         * @see com.quavivik.common.concurrent.Task#Task(Object)
         * 
         * @param input
         */
        public Task (Input input) {
            // Adds no behavior beyond the base Task constructor.
            super(input);
        }

    }
}
