/*
 * Static helpers that run work while keeping a TaskCounter raised for its duration. runTask runs a
 * CountableTask inline, relying on that task's own counting. The runTaskAsync variants raise the
 * counter before handing work to TaskScheduler and lower it after the last step, so a counter
 * reads nonzero from the moment of scheduling.
 */
package com.quavivik.basejournal.task;

import com.quavivik.common.concurrent.Task;
import com.quavivik.common.concurrent.TaskScheduler;

public class CountableTaskManager {

    /**
     * 阻塞方式运行任务，并计数
     * 
     * @param task
     *            待运行的任务
     */
    public static void runTask(CountableTask task) {
        if (task != null) {
            task.run();
        }
    }
    
    /**
     * 异步方式运行任务，并计数
     * 
     * @param backgroundTask
     *            待运行的任务
     */
    public static void runTaskAsync(final CountableTask backgroundTask) {
        // The count is raised here and again inside run: from 0 it goes to 1 when scheduled, 2
        // during run, 1 after run, and 0 after the endTask below.
        if (backgroundTask != null) {
            backgroundTask.getTaskCounter().beginTask();
        }
        // A null task still schedules a runnable, which then does nothing.
        TaskScheduler.execute(new Runnable() {
            
            @Override
            public void run() {
                if (backgroundTask != null) {
                    backgroundTask.run();
                    backgroundTask.getTaskCounter().endTask();
                }
            }
        });
    }

    /**
     * The task must be non-null because its mInput is read, while the counter may be null; the
     * count falls only after workInForeground, so foreground callbacks are included.
     */
    public static <IN, OUT> void runTaskAsync(final TaskCounter taskCounter, final Task<IN, OUT> task) {
        if (taskCounter != null) {
            taskCounter.beginTask();
        }
        TaskScheduler.execute(new com.quavivik.common.concurrent.Task<IN, OUT>(task.mInput) {
            @Override
            protected OUT onDoInBackground(IN input) {
                return task.workInBackground(input);
            }

            @Override
            protected void onPostExecuteForeground(OUT output) {
                task.workInForeground(output);
                if (taskCounter != null) {
                    taskCounter.endTask();
                }
            }
        });
    }
    
    /**
     * Both runnables are optional; the count falls in the second runnable after foregroundTask, so
     * the whole pair is covered.
     */
    public static void runTaskAsync(final TaskCounter taskCounter, final Runnable backgroundTask, final Runnable foregroundTask) {
        if (taskCounter != null) {
            taskCounter.beginTask();
        }
        TaskScheduler.execute(new Runnable() {
            
            @Override
            public void run() {
                if (backgroundTask != null) {
                    backgroundTask.run();
                }
            }
        }, new Runnable() {
            
            @Override
            public void run() {
                if (foregroundTask != null) {
                    foregroundTask.run();
                }
                if (taskCounter != null) {
                    taskCounter.endTask();
                }
            }
        });
    }
}
