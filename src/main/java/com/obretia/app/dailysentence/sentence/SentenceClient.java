/*
 * Fetches sentences, rankings, update info and month status from the remote service over HTTP GET
 * and parses the JSON replies into model objects. Sentence results are mirrored into the local
 * SentenceDao so they can be served offline. Methods with an offline path first check
 * SentenceUtils.isNetworkAvailable, then build a URL, read the body through readConnection and
 * pass it to a parser. Shared state is the static total set by parseSentenceList, plus the pubDate
 * and lang fields that getSentenceByDate sets just before parseSentence copies them. Failures are
 * printed and become null, empty or partial results rather than exceptions.
 */
package com.obretia.app.dailysentence.sentence;

import android.util.Log;

import com.obretia.app.dailysentence.model.RankUser;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.sentence.db.SentenceDao;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.SentenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceClient {
	private static SentenceClient instance = null;
	/**
	 * Count from the last paged reply parsed by parseSentenceList; SentenceApi.getTotal reads it.
	 */
	public static int total = 0;
	/**
	 * pubDate and lang are set by getSentenceByDate right before parseSentence runs, because the
	 * single-sentence reply carries no date or language. pubDate is null when today's sentence was
	 * requested.
	 */
	private String pubDate = null;
	private String lang = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static SentenceClient getInstance() {
		if (instance == null) {
			instance = new SentenceClient();
		}
		return instance;
	}

	/**
	 * Returns null for a null object, which fetchJson yields when the request failed or the reply
	 * ended in -1. Every key except order is required; a missing one throws JSONException to the
	 * caller. {br} markers are removed from the sentence and translation but become line breaks in
	 * sentencepoint. So "a{br}b" reads "ab" in the text but "a", newline, "b" in the point.
	 */
	private Sentence parseSentence(JSONObject json) throws JSONException {
		Sentence sentence = null;
		if (json != null) {
			sentence = new Sentence();
			sentence.setSid(json.getInt("sid"));
			sentence.setSentence(json.getString("sentence").replace("{br}", ""));
			sentence.setTrans(json.getString("trans").replace("{br}", ""));
			sentence.setAudio(json.getString("audio"));
			sentence.setCreator(json.getString("creator"));
			sentence.setSentencePoint(json.getString("sentencepoint").replace("{br}", "\n"));
			sentence.setCreatorId(json.getString("creatorid"));
			sentence.setSpeakerId(String.valueOf(json.getInt("speakerId")));
			sentence.setSpeaker(json.getString("speaker"));
			sentence.setStatus(json.getInt("status"));
			sentence.setTime(json.getInt("time"));
			if (json.has("order")) {
				sentence.setOrder(json.getInt("order"));
			}
			sentence.setFromList(false);
			sentence.setPubDate(pubDate);
			sentence.setLang(lang);
		}
		return sentence;
	}

	private byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
		}
		byteArrayOutputStream.close();
		return byteArrayOutputStream.toByteArray();

	}

	/**
	 * Closes the input stream and then disconnects even when reading throws. Callers therefore get
	 * either the body bytes or an IOException, with the connection already released.
	 */
	private byte[] readConnection(HttpURLConnection connection) throws IOException {
		try {
			InputStream inputStream = connection.getInputStream();
			try {
				return readStream(inputStream);
			} finally {
				inputStream.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Expects an object with an integer total and a sentences array. total is stored before the
	 * array is read, so it changes even if items fail later. The list exists before the loop, so a
	 * JSONException on one item keeps the items already parsed: if the third item lacks sid, the
	 * first two are returned. A network or top-level parse failure returns null.
	 */
	private List<Sentence> parseSentenceList(String url) {
		Logger.log("getSentenceArray--->" + url);
		List<Sentence> results = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			byte[] result = readConnection(connection);
			String string = new String(result, "utf-8");
			Log.i("==============string", string);
			JSONObject jsonObject;
			JSONArray jsonArray;
			try {
				jsonObject = new JSONObject(string);
				total = jsonObject.getInt("total");
				jsonArray = jsonObject.getJSONArray("sentences");
				results = new ArrayList<Sentence>();
				try {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						Sentence sentence = new Sentence();
						sentence.setSid(jsonObj.getInt("sid"));
						sentence.setSentence(jsonObj.getString("sentence").replace("{br}",
								""));
						sentence.setTrans(jsonObj.getString("trans").replace("{br}",
								""));
						sentence.setAudio(jsonObj.getString("audio"));
						sentence.setCreator(jsonObj.getString("creator"));
						sentence.setSentencePoint(jsonObj.getString("sentencepoint").replace(
								"{br}", "\n"));
						sentence.setCreatorId(jsonObj.getString("creatorid"));
						sentence.setSpeaker(jsonObj.getString("speaker"));
						sentence.setSpeakerId(String.valueOf(jsonObj.getInt("speakerId")));
						// status arrives as a string and is parsed with Integer.parseInt. A
						// non-numeric value throws NumberFormatException, which passes both
						// JSONException catches and reaches the outer one, so the partial list is
						// still returned.
						sentence.setStatus(Integer.parseInt(jsonObj.getString("status")));
						sentence.setTime(jsonObj.getInt("time"));
						// Unlike parseSentence, each list item carries its own date and lang.
						sentence.setPubDate(jsonObj.getString("date"));
						sentence.setLang(jsonObj.getString("lang"));
						if (jsonObj.has("order")) {
							sentence.setOrder(jsonObj.getInt("order"));
						}
						sentence.setFromList(true);
						results.add(sentence);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Uses the same item mapping as parseSentenceList, but the reply is a bare JSON array with no
	 * total, so the static total is left unchanged.
	 */
	private List<Sentence> parseFormerSentences(String url) {
		Logger.log("getSentenceArray--->" + url);
		List<Sentence> results = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			byte[] result = readConnection(connection);
			String string = new String(result, "utf-8");
			Log.i("==============string", string);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(string);
				results = new ArrayList<Sentence>();
				try {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						Sentence sentence = new Sentence();
						sentence.setSid(jsonObj.getInt("sid"));
						sentence.setSentence(jsonObj
								.getString("sentence").replace("{br}", ""));
						sentence.setTrans(jsonObj.getString("trans").replace("{br}",
								""));
						sentence.setAudio(jsonObj.getString("audio"));
						sentence.setCreator(jsonObj.getString("creator"));
						sentence.setSentencePoint(jsonObj.getString("sentencepoint").replace(
								"{br}", "\n"));
						sentence.setCreatorId(jsonObj.getString("creatorid"));
						sentence.setSpeaker(jsonObj.getString("speaker"));
						sentence.setSpeakerId(String.valueOf(jsonObj.getInt("speakerId")));
						sentence.setStatus(Integer.parseInt(jsonObj.getString("status")));
						sentence.setTime(jsonObj.getInt("time"));
						sentence.setPubDate(jsonObj.getString("date"));
						sentence.setLang(jsonObj.getString("lang"));
						if (jsonObj.has("order")) {
							sentence.setOrder(jsonObj.getInt("order"));
						}
						sentence.setFromList(true);
						results.add(sentence);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Parses a bare JSON array of users. Returns null on a network or top-level parse failure, and
	 * a partial list if an item lacks a field.
	 */
	private List<RankUser> parseUserList(String url) {
		List<RankUser> results = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			byte[] result = readConnection(connection);
			String string = new String(result, "utf-8");
			Logger.log("getUsersArray-------------->" + string);
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(string);
				results = new ArrayList<RankUser>();
				try {
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						RankUser rankUser = new RankUser();
						// Rank is the 1-based position in the reply, so the server's order decides
						// it: the first element gets rank 1.
						rankUser.setRank(i + 1);
						rankUser.setUserId(jsonObj.getInt("userid"));
						rankUser.setUserName(jsonObj.getString("username"));
						rankUser.setUserIcon(jsonObj.getString("usericon"));
						rankUser.setTime(jsonObj.getDouble("time"));
						results.add(rankUser);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Returns the parsed object, or null when the request fails or the body is not a JSON object.
	 */
	private JSONObject fetchJson(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url)
					.openConnection();
			byte[] result = readConnection(connection);
			String string = new String(result, "utf-8");
			// a response ending in "-1" carries no data
			if (string.endsWith("-1")) {
				return null;
			}
			try {
				JSONObject json = new JSONObject(string);
				return json;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Without a date the URL uses action gettoday. With a date it uses action get and sends the
	 * date as pubdate.
	 */
	private JSONObject fetchTodayJson(String userId, String lang, String date) {
		String url = null;
		url = date == null ? "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?action=gettoday&userid=" + userId
				+ "&lang=" + lang : "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?userid=" + userId
				+ "&lang=" + lang + "&pubdate=" + date
				+ "&action=get";
		return fetchJson(url);
	}

	/**
	 * Reads only from the local database, picking a random sentence for the language, and never
	 * contacts the server. Any exception yields null.
	 */
	public Sentence getSentence(String lang) {
		Sentence sentence = null;
		try {
			SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
			sentence = dao.getRandomSentence(lang);
			dao.release();
		} catch (Exception e) {
			e.printStackTrace();
			sentence = null;
		}
		return sentence;
	}

	/**
	 * Online, the server reply decides the result: a null from the server is returned as null,
	 * with no database fallback. Offline, the stored sentence for that language and date is
	 * returned directly and nothing is saved.
	 */
	public Sentence getSentenceByDate(String userId, String lang, String date) {
		try {
			Sentence sentence = null;
			if (SentenceUtils.isNetworkAvailable()) {
				// These fields must be set before parseSentence runs, because it copies them into
				// the new sentence.
				this.pubDate = date;
				this.lang = lang;
				sentence = parseSentence(fetchTodayJson(userId, lang, date));
			} else {
				Logger.log("\u6ca1\u6709\u7f51\uff0c\u8bfb\u6570\u636e\u5e93\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
				SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
				sentence = dao.getSentenceByDate(lang, date);
				dao.release();
				return sentence;
			}

			// A failed save is only printed, so the fetched sentence is still returned.
			try {
				if (sentence != null) {
					// pubDate is still null only when date was null, that is, for today's
					// sentence, so today's date string is stored in its place.
					if (sentence.getPubDate() == null) {
						sentence.setPubDate(SentenceUtils.getTodayDateString());
					}
					SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
					try {
						dao.saveOrUpdate(sentence);
					} finally {
						dao.release();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return sentence;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the server's reply text, or an empty string when offline or when the request fails.
	 * The local status is updated with a final argument of 0 after the reply is read, and 1 when
	 * offline or after an exception. If the update after a successful request throws, the catch
	 * writes it again with 1 and the reply text is still returned.
	 */
	public String postSentenceStatus(int sid, int userId, String username,
									 String userpwd, long usertime, int status) {
		String out = "";
		try {
			if (SentenceUtils.isNetworkAvailable()) {
				String url = "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?sid="
						+ sid + "&userid=" + userId
						+ "&username="
						+ URLEncoder.encode(username)
						+ "&userpwd="
						+ URLEncoder.encode(userpwd)
						+ "&usertime=" + usertime
						+ "&status=" + status
						+ "&action=post";
				// the password is masked before the url is logged
				Logger.log("url========" + url.replace("&userpwd=" + URLEncoder.encode(userpwd), "&userpwd=***"));
				HttpURLConnection connection = (HttpURLConnection) new URL(url)
						.openConnection();
				byte[] result = readConnection(connection);
				out = new String(result, "utf-8");
				SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
				dao.updateStatus(sid, usertime, status, 0);
				dao.release();
			} else {
				SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
				dao.updateStatus(sid, usertime, status, 1);
				dao.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
				dao.updateStatus(sid, usertime, status, 1);
				dao.release();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		Logger.log("updateSentence=================================" + out);
		return out;
	}

	// pushes a status saved offline (SentenceDao.syncPending)
	public String sync(int sid, int userId, String username, String userpwd, int usertime, int status) {
		// The int usertime is widened to long for postSentenceStatus.
		return postSentenceStatus(sid, userId, username, userpwd, usertime, status);
	}

	/**
	 * Online, fetches the requested page, which also updates total, and saves each returned
	 * sentence; a failed save is only printed. Offline, page and userId are ignored and the
	 * database answers through getSentencesNotOfType for the language.
	 */
	public List<Sentence> getMySentences(String userId, int page, String lang) {
		List<Sentence> results = null;
		if (SentenceUtils.isNetworkAvailable()) {
			String url = "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?userid=" + userId + "&page="
					+ page + "&lang=" + lang
					+ "&action=getmy";
			Logger.log("------------" + url);
			results = parseSentenceList(url);
			try {
				if (results != null) {
					SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
					try {
						for (Sentence sentence : results) {
							dao.saveOrUpdate(sentence);
						}
					} finally {
						dao.release();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
			results = dao.getSentencesNotOfType(lang);
			dao.release();
		}
		return results;
	}

	public List<Sentence> getFormerSentences(String userId, int page,
			String lang, String cate, int pagesize) {
		// cateId is looked up from the category name first, because the online path stamps it on
		// each saved sentence and the offline path filters by it.
		int cateId = SentenceUtils.getClassifyId(cate);
		List<Sentence> results = null;
		if (SentenceUtils.isNetworkAvailable()) {
			String url = "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?userid=" + userId + "&lang=" + lang
					+ "&action=getformer&cate=" + cate
					+ "&page=" + page + "&pagesize=" + pagesize;
			Logger.log("------------" + url);
			results = parseFormerSentences(url);
			if (results != null) {
				Logger.log("------------" + results.size());
				// An empty page returns null, just as a failed request does, and nothing is saved.
				if (results.size() == 0)
					return null;
			}
			// If a save throws, later sentences in the loop are not stored and only a log line is
			// written. The fetched list is still returned.
			try {
				if (results != null) {
					SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
					for (Sentence sentence : results) {
						sentence.setCateId(cateId);
						dao.saveOrUpdate(sentence);
					}
					dao.release();
				}
			} catch (Exception e) {
				Logger.log("将句子存入数据库时发生了错误！");
			}
		} else {
			Logger.log("获取分类时没有网络，读数据库缓存");
			// Offline, page and pagesize are ignored and the database is queried by language and
			// cateId.
			SentenceDao dao = new SentenceDao(SentenceUtils.appContext);
			results = dao.getSentencesByType(lang, cateId);
			dao.release();
		}

		return results;
	}

	/**
	 * Makes no network check and returns null when the request or the top-level parse fails.
	 */
	public List<RankUser> getTopUsers(String lang, String pubdate) {
		String url = "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?lang=" + lang
				+ "&pubdate=" + pubdate + "&action=gettop";
		Logger.log(url);
		return parseUserList(url);
	}
	
	/**
	 * Returns null when fetchJson gives null. The map is created before the keys are read, so a
	 * missing key leaves a partial map. For example, with ver and url present but desc missing, it
	 * holds only version and apkUrl. ver must be an integer and is stored as its decimal string.
	 */
	public HashMap<String, String> getUpdateInfo(String appName) {
		HashMap<String, String> hashMap = null;
		String url = "http://api.dailysentence.example/app/api/mobile_Update.ashx?appname=" + appName + "&action=update";
		Logger.log("getUpdateVersion-----===" + url);
		JSONObject json = fetchJson(url);
		if (json != null) {
			try {
				hashMap = new HashMap<String, String>();
				hashMap.put("version", String.valueOf(json.getInt("ver")));
				hashMap.put("apkUrl", json.getString("url"));
				hashMap.put("descUpdate", json.getString("desc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hashMap;
	}
	
	/**
	 * Slot i receives the status of the i-th element of the reply, by position and not by any date
	 * in it. Offline or on failure the array stays all zeros, and an exception midway keeps the
	 * slots already filled.
	 */
	public int[] getMonthStatus(String userId, String lang, String monthIndex) {
		int[] result = new int[31];
		if (SentenceUtils.isNetworkAvailable()) {
			String url = "http://api.dailysentence.example/app/api/mobile_BuloDaySentence.ashx?userid=" + userId + "&lang="
					+ lang + "&action=get_month&month=" + monthIndex;
			Logger.log(url);
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url)
						.openConnection();
				byte[] resultByte = readConnection(connection);
				String string = new String(resultByte, "utf-8");
				Log.i("==============string", string);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(string);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject subJson = jsonArray.getJSONObject(i);
						// The cast requires status to be a JSON integer. Any other type throws
						// ClassCastException, which the outer catch handles.
						result[i] = (Integer) subJson.get("status");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
