/*
 * Runs one of three sentence lookups through TaskScheduler and reports back through a
 * SentenceCallback. onLoadStart fires synchronously before the task is submitted, and onLoaded
 * later receives a Sentence that may be null. The three methods differ only in which SentenceApi
 * call the task makes. A null callback skips both notifications, but the lookup still runs.
 */
package com.obretia.app.dailysentence.sentence;

import com.obretia.app.dailysentence.model.Sentence;
import com.quavivik.common.concurrent.Task;
import com.quavivik.common.concurrent.TaskScheduler;

public class SentenceLoader {

	/**
	 * Uses the local-database lookup only, so it never waits on the network.
	 */
	public static void loadSentence(final SentenceCallback callback, final String lang) {
		if (callback != null) {
			callback.onLoadStart();
		}
		
		TaskScheduler.execute(new Task(null) {

			@Override
			protected Object onDoInBackground(Object task) {
				return fetchSentence(task);
			}
			
			protected Sentence fetchSentence(Object task) {
				return SentenceApi.getSentence(lang);
			}

			@Override
			protected void onPostExecuteForeground(Object task) {
				deliver((Sentence) task);
			}
			
			protected void deliver(Sentence sentence) {
				if (callback != null) {
					callback.onLoaded(sentence);
				}
			}
			
		});
	}
	
	/**
	 * Requests today's sentence, because the client receives a null date.
	 */
	public static void loadSentenceByLang(final SentenceCallback callback, final String userId, final String lang) {
		if (callback != null) {
			callback.onLoadStart();
		}
		
		TaskScheduler.execute(new Task(null) {

			@Override
			protected Object onDoInBackground(Object task) {
				return fetchSentence(task);
			}
			
			protected Sentence fetchSentence(Object task) {
				return SentenceApi.getSentenceByLang(userId, lang);
			}

			@Override
			protected void onPostExecuteForeground(Object task) {
				deliver((Sentence) task);
			}
			
			protected void deliver(Sentence sentence) {
				if (callback != null) {
					callback.onLoaded(sentence);
				}
			}
			
		});
	}
	
	/**
	 * date is forwarded as given; a null date behaves like loadSentenceByLang.
	 */
	public static void loadSentenceByDate(final SentenceCallback callback, final String userId, final String lang, final String date) {
		if (callback != null) {
			callback.onLoadStart();
		}
		
		TaskScheduler.execute(new Task(null) {

			@Override
			protected Object onDoInBackground(Object task) {
				return fetchSentence(task);
			}
			
			protected Sentence fetchSentence(Object task) {
				return SentenceApi.getSentenceByDate(userId, lang, date);
			}

			@Override
			protected void onPostExecuteForeground(Object task) {
				deliver((Sentence) task);
			}
			
			protected void deliver(Sentence sentence) {
				if (callback != null) {
					callback.onLoaded(sentence);
				}
			}
			
		});
	}
}
