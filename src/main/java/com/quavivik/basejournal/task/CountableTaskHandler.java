/*
 * Wraps an Android Handler so that each posted runnable or sent message raises the TaskCounter
 * when queued and lowers it once after it is handled or removed. Runnables are wrapped in
 * CountedRunnable and listed in mQueued, which lets removeCallbacks find them by the caller's
 * runnable. Plain messages are lowered in processHandleMessage after onHandleMessage, or in the
 * wrapped callback when that callback reports them handled. Subclasses override onHandleMessage to
 * handle messages.
 */
package com.quavivik.basejournal.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 封装一个{@link TaskCounter}，通过有计数的方式调用{@link Handler}中的方法，也可以获取待处理的任务数量，由于Handler面向的只能是子线程或者UI线程
 * ，这里不需要考虑对应的{@link Looper}的状态，只需要处理好是否需要在线程销毁时调用{@link Looper#quit()}等方法
 */
public class CountableTaskHandler {
    private Handler mHandler;

    private TaskCounter mTaskCounter;

    // Posted runnables' wrappers not yet run, so removeCallbacks can find them by their runnable.
    private final List<CountedRunnable> mQueued = Collections.synchronizedList(new ArrayList<CountedRunnable>());

    public CountableTaskHandler(TaskCounter taskCounter) {
        this(taskCounter, null, null);
    }

    public CountableTaskHandler(TaskCounter taskCounter, Handler.Callback callback) {
        this(taskCounter, null, callback);
    }

    public CountableTaskHandler(TaskCounter taskCounter, Looper looper) {
        this(taskCounter, looper, null);
    }

    /**
     * Handler.dispatchMessage runs a message's own runnable first, then the callback, then
     * handleMessage only if the callback returns false; lowering on the handled branch and in
     * processHandleMessage gives each message one decrement.
     */
    public CountableTaskHandler(TaskCounter taskCounter, Looper looper, final Handler.Callback callback) {
        // The counter may still be null here; the wrappers read the field when they run, so they
        // use the replacement created below.
        mTaskCounter = taskCounter;
        // A message that callback handles skips handleMessage, so its count is lowered here.
        Handler.Callback countedCallback = callback == null ? null : new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean handled = callback.handleMessage(msg);
                if (handled) {
                    mTaskCounter.endTask();
                }
                return handled;
            }
        };
        // Without a looper, the Handler binds to the calling thread's looper, so that thread must
        // have one.
        if (looper != null) {
            mHandler = new Handler(looper, countedCallback) {
                @Override
                public void handleMessage(Message msg) {
                    processHandleMessage(msg);
                }
            };
        } else {
            mHandler = new Handler(countedCallback) {
                @Override
                public void handleMessage(Message msg) {
                    processHandleMessage(msg);
                }
            };
        }

        // A null counter becomes a private one, so none of the calls below need null checks.
        if (mTaskCounter == null) {
            mTaskCounter = new TaskCounter();
        }
    }

    // 自定义消息处理，主要目的是减少（减1）消息计数
    private void processHandleMessage(Message msg) {
        onHandleMessage(msg);
        mTaskCounter.endTask();
    }

    /**
     * 通知关闭{@link Handler}对应的{@link Looper}
     * 
     * @see Looper#quit()
     */
    public void close() {
        // Quits whichever looper the handler is bound to, which is the constructing thread's
        // looper when none was passed.
        mHandler.getLooper().quit();
    }

    /**
     * The message runs synchronously on the calling thread. The count is raised first because the
     * handler paths lower it.
     */
    public void dispatchMessage(Message msg) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        mHandler.dispatchMessage(msg);
        // A message without a runnable had its count lowered by the handler.
        if (msg.getCallback() != null) {
            mTaskCounter.endTask();
        }
    }

    public boolean hasMessage(int what) {
        return mHandler.hasMessages(what);
    }

    public boolean hasMessage(int what, Object object) {
        return mHandler.hasMessages(what, object);
    }

    public Message obtainMessage() {
        return mHandler.obtainMessage();
    }

    public Message obtainMessage(int what) {
        return mHandler.obtainMessage(what);
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        return mHandler.obtainMessage(what, arg1, arg2);
    }

    public Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return mHandler.obtainMessage(what, arg1, arg2, obj);
    }

    public Message obtainMessage(int what, Object object) {
        return mHandler.obtainMessage(what, object);
    }

    /**
     * Hook run on the handler's looper thread; the count is lowered right after it returns.
     */
    protected void onHandleMessage(Message msg) {

    }

    /**
     * The count is raised before posting; the CountedRunnable constructor registers itself in
     * mQueued before it reaches the queue.
     */
    public void post(final Runnable runnable) {
        // 任务开始，计数
        mTaskCounter.beginTask();

        // The queued object is a CountedRunnable that carries the given runnable. The count falls
        // only after runnable.run returns.
        mHandler.post(new CountedRunnable(runnable));
    }

    public void postAtFrontOfQueue(final Runnable runnable) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.postAtFrontOfQueue(new CountedRunnable(runnable));
    }

    public void postAtTime(final Runnable runnable, long uptimeMillis) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.postAtTime(new CountedRunnable(runnable), uptimeMillis);
    }

    public void postAtTime(final Runnable runnable, Object token, long uptimeMillis) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.postAtTime(new CountedRunnable(runnable), token, uptimeMillis);
    }

    public void postDelay(final Runnable runnable, long delayMillis) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.postDelayed(new CountedRunnable(runnable), delayMillis);
    }

    /**
     * Matches by identity against the caller's runnable and cancels every queued wrapper of it,
     * lowering once each: posting r twice then calling removeCallbacks(r) lowers the count by 2.
     * Holding the list's lock is required to iterate a synchronized list.
     */
    public void removeCallbacks(Runnable r) {
        synchronized (mQueued) {
            for (Iterator<CountedRunnable> it = mQueued.iterator(); it.hasNext(); ) {
                CountedRunnable queued = it.next();
                if (queued.mRunnable == r) {
                    mHandler.removeCallbacks(queued);
                    it.remove();
                    // 任务移除，计数减少
                    mTaskCounter.endTask();
                }
            }
        }
    }

    public void removeMessages(int what) {
        // Lowering only when a matching message was queued keeps the count from dropping on a
        // no-op removal.
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what);
            // 任务移除，计数减少
            mTaskCounter.endTask();
        }
    }

    public void sendEmptyMessage(int what) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.sendEmptyMessage(what);
    }

    public void sendEmptyMessageAtTime(int what, long uptimeMillis) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public void sendEmptyMessageDelayed(int what, long delayMillis) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessage(Message message) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.sendMessage(message);
    }

    public void sendMessageAtFrontOfQueue(Message message) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.sendMessageAtFrontOfQueue(message);
    }

    public void sendMessageAtTime(Message message, long uptimeMillis) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.sendMessageAtTime(message, uptimeMillis);
    }

    public void sendMessageDelayed(Message message, long delayMillis) {
        // 任务开始，计数
        mTaskCounter.beginTask();
        
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    // Runs the posted runnable and then lowers the count, unless removeCallbacks took it first.
    private class CountedRunnable implements Runnable {
        private final Runnable mRunnable;

        CountedRunnable(Runnable runnable) {
            mRunnable = runnable;
            // Registering before the post means a removeCallbacks issued right after posting
            // always finds the wrapper.
            mQueued.add(this);
        }

        @Override
        public void run() {
            // remove and the removeCallbacks loop both lock mQueued, so each wrapper either runs
            // or is cancelled, never both; the count falls only after the runnable returns.
            if (mQueued.remove(this)) {
                mRunnable.run();
                mTaskCounter.endTask();
            }
        }
    }
}
