/*
 * Static entry points the rest of the app calls for sentences, history, calendar status, rankings,
 * login, audio, head icons and version info. Each method except getSentencesCount forwards its
 * arguments unchanged to a singleton of another data class and returns its result as is, so
 * threading and error handling are those of the target. Sentence, log, calendar, ranking and
 * version calls go to SentenceData, login to LoginData, audio to AudioData and icons to
 * ImageManager, and nothing is cached here.
 */
package com.obretia.app.dailysentence.data;

import com.obretia.app.dailysentence.data.audio.AudioData;
import com.obretia.app.dailysentence.data.audio.ILoadAudioListener;
import com.obretia.app.dailysentence.sentence.image.ImageCallback;
import com.obretia.app.dailysentence.sentence.image.ImageManager;
import com.obretia.app.dailysentence.model.RankUser;
import com.obretia.app.dailysentence.model.Sentence;

import java.util.HashMap;
import java.util.List;

/**
 * 数据提供者！
 */
public class DataProvider {

	/**
	 * LoadDataAsyncTask uses this when it gets neither two nor three arguments, with the single
	 * argument taken as the language.
	 */
	public static Sentence getSentence(String langage){
		return SentenceData.getInstance().getSentence(langage);
	}

	public static Sentence getSentence(String username, String langage, String date){
		return SentenceData.getInstance().getSentence(username, langage, date);
	}
	
	/**
	 * 查询今天的句子
	 * @param langage
	 */
	public static Sentence getSentenceByToday(String username, String langage){
		// Passes null as the date, which is how this facade asks SentenceData for today's
		// sentence.
		return SentenceData.getInstance().getSentence(username, langage, null);
	}
	
	public static void postLaunchLog(String userName,
			String userId, String mac, String phoneName){
		SentenceData.getInstance().postLaunchLog(userName, userId, mac, phoneName);
	}
	
	/**
	 * 读取历史句子
	 * @param pageindex
	 */
	public static List<Sentence> getSentences(String username, int pageindex, String lang){
		return SentenceData.getInstance().getSentences(username, pageindex, lang);
	}
	
	/**
	 * 按分类读取句子！
	 * @param pageindex
	 * @param cateId
	 */
	public static List<Sentence> getClassifySentences(String username, int pageindex, String lang, String cateId, int pagesize){
		// Same SentenceData method as getSentences, through its five-argument overload that adds a
		// category id and page size.
		return SentenceData.getInstance().getSentences(username, pageindex, lang, cateId, pagesize);
	}
	
	/**
	 * 获取日历上哪天有句子！
	 */
	public static int[] getStatusForCalendar(String username, String lang,String month){
		return SentenceData.getInstance().getStatusForCalendar(username, lang, month);
	}
	
	/**
	 * 历史句子数量！
	 */
	public static int getSentencesCount(){
		// Reads the static field on SentenceData directly, without getInstance, so it returns
		// whatever value the field holds at that moment.
		return SentenceData.totalCount;
	}
	/**
	 * 更新句子对应的值！
	 */
	public static String UpdateSentence(int sid,int userid,String username,String userpwd,long usertime,int status){
		return SentenceData.getInstance().updateSentence(sid,userid,username,userpwd,usertime,status);
	}
	
	/**
	 * 排行榜
	 */
	public static List<RankUser> getUserRanking(String langage,String pubdate){
		return SentenceData.getInstance().getUserRanking(langage,pubdate);
	}
	
	/**
	 * 用户登录
	 */
	public static int Login(String userName,String pwd){
		// Returns LoginData's parsed reply: a positive user id on success, after the learning
		// language has been fetched and saved, or 0 on a non-200 reply or any exception.
		return LoginData.getInstance().Login(userName,pwd);
	}
	
	/**
	 * 获取句子音频！
	 * @param listen
	 * @param langs
	 * @param pubDate 句子发布日期～～
	 * @param audioUrl 音频地址！
	 */
	public static void loadAudio(ILoadAudioListener listen, String langs, String pubDate,String audioUrl){
		// Returns nothing, so any result must reach the caller through the listener.
		AudioData.getInstance().loadAudio(listen, langs, pubDate, audioUrl);
	}
	/**
	 * 加载图片的方法！
	 */
	public static void loadHeadIcon(ImageCallback listen, String createId){
		ImageManager.getInstance().loadImage(listen, createId);
	}
	/**
	 * 获取版本号
	 */
	public static HashMap<String, String> getUpdateVersion(String productId){
		return SentenceData.getInstance().getUpdateVersion(productId);
	}
}
