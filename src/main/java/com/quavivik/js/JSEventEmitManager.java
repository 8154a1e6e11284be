/*
 * Process-wide registry that fans each event-emit result out to every registered
 * JSEventEmitObserver, in registration order, together with the callback name and JSCallback the
 * observer can answer on.
 */
package com.quavivik.js;

import com.quavivik.js.model.EventEmitResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JSEventEmitManager {
	private List<JSEventEmitObserver> mJSEventEmitObservers = new ArrayList<JSEventEmitObserver>();

	private JSEventEmitObserver mJSEventEmitObserver;

	private static volatile JSEventEmitManager sInstance;

	private JSEventEmitManager() {
	}

	/**
	 * Double-checked locking on the volatile field creates the single instance lazily.
	 */
	public static JSEventEmitManager getInstance() {
		if (sInstance == null) {
			synchronized (JSEventEmitManager.class) {
				if (sInstance == null) {
					sInstance = new JSEventEmitManager();
				}
			}
		}

		return sInstance;
	}

	public void onJSEventEmit(EventEmitResult eventEmitResult, String callback,
			JSCallback jSCallback) {
		Iterator<JSEventEmitObserver> iterator = mJSEventEmitObservers
				.iterator();
		// The list must not change during this loop, since ArrayList's iterator would throw
		// ConcurrentModificationException, so an observer must not register or unregister from
		// inside onJSEmitEvent.
		while (iterator.hasNext()) {
			iterator.next().onJSEmitEvent(eventEmitResult, callback, jSCallback);
		}
	}

	public void registerJSEmitEventObserver(JSEventEmitObserver emitObserver) {
		// contains compares with equals, so an observer already present is not added a second
		// time.
		if (mJSEventEmitObservers != null
				&& !mJSEventEmitObservers.contains(emitObserver)) {
			mJSEventEmitObservers.add(emitObserver);
		}
	}

	public void unRegisterJSEmitEventObserver(JSEventEmitObserver emitObserver) {
		mJSEventEmitObservers.remove(emitObserver);
	}

	public interface JSEventEmitObserver {
		void onJSEmitEvent(EventEmitResult eventEmitResult, String callback,
				JSCallback jSCallback);
	}
}
