/*
 * Static facade the app calls for sentences, rankings, update info and month status. Each
 * sentence, ranking, update and month method forwards to the SentenceClient singleton, which is
 * created on first use. Audio and image loads go to AudioManager2 and ImageManager. No state is
 * kept here: getTotal only reads the static count that SentenceClient sets when it parses a paged
 * list.
 */
package com.obretia.app.dailysentence.sentence;

import com.obretia.app.dailysentence.model.RankUser;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.audio.AudioCallback;
import com.obretia.app.dailysentence.sentence.audio.AudioManager2;
import com.obretia.app.dailysentence.sentence.image.ImageCallback;
import com.obretia.app.dailysentence.sentence.image.ImageManager;

import java.util.HashMap;
import java.util.List;

public class SentenceApi {
	
	/**
	 * Holds the total from the most recent parsed getMySentences reply. It stays 0 until such a
	 * reply arrives and keeps its old value when a later request fails.
	 */
	public static int getTotal() {
		return SentenceClient.total;
	}
	
	public static Sentence getSentence(String lang) {
		return SentenceClient.getInstance().getSentence(lang);
	}
	
	/**
	 * Passes a null date, so the client asks the server with action gettoday instead of a given
	 * pubdate.
	 */
	public static Sentence getSentenceByLang(String userId, String lang) {
		return SentenceClient.getInstance().getSentenceByDate(userId, lang, null);
	}
	
	public static Sentence getSentenceByDate(String userId, String lang, String date) {
		return SentenceClient.getInstance().getSentenceByDate(userId, lang, date);
	}
	
	public static String postSentenceStatus(int sid, int userId, String username, String userpwd, long usertime, int status) {
		return SentenceClient.getInstance().postSentenceStatus(sid, userId, username, userpwd, usertime, status);
	}
	
	public static List<Sentence> getMySentences(String userId, int page, String lang) {
		return SentenceClient.getInstance().getMySentences(userId, page, lang);
	}

	public static List<Sentence> getFormerSentences(String userId, int page, String lang, String cate, int pagesize) {
		return SentenceClient.getInstance().getFormerSentences(userId, page, lang, 
				cate, pagesize);
	}

	public static void loadAudio(AudioCallback callback, String lang, String pubdate, String url) {
		AudioManager2.getInstance().loadAudio(callback, lang, pubdate, url);
	}
	
	/**
	 * Behaves exactly like loadAudio.
	 */
	public static void fetchAudio(AudioCallback callback, String lang, String pubdate, String url) {
		loadAudio(callback, lang, pubdate, url);
	}

	public static void loadImage(ImageCallback callback, String iid) {
		ImageManager.getInstance().loadImage(callback, iid);
	}
	
	public static HashMap<String, String> getUpdateInfo(String appName) {
		return SentenceClient.getInstance().getUpdateInfo(appName);
	}

	public static List<RankUser> getTopUsers(String lang, String pubdate) {
		return SentenceClient.getInstance().getTopUsers(lang, pubdate);
	}
	
	/**
	 * Returns a 31-slot array, all zeros when the device is offline or the request fails.
	 */
	public static int[] getMonthStatus(String userId, String lang, String monthIndex) {
		return SentenceClient.getInstance().getMonthStatus(userId, lang, monthIndex);
	}

}
