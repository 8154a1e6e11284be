/*
 * Fetches daily sentences, category pages, reading history, rankings, calendar status and update
 * info from a remote HTTP service, and mirrors sentences and reading states into a local database
 * through HJDbAdapter. Most public methods check Utils.hasInternet() first. Online, they build a
 * GET query URL, read the body with readStream, parse the JSON into Sentence or RankUser objects,
 * and save sentences to the database. Offline, they query the database instead. The two-argument
 * getSentence path stores the requested date and language in instance fields before fetching, and
 * parseJsonString later copies them into the Sentence, so those steps must run in that order on
 * the one shared instance. Failures are mostly caught and printed, and callers see null, an empty
 * string, a partial list or a zero-filled array.
 */
package com.obretia.app.dailysentence.data;

import android.text.TextUtils;
import android.util.Log;

import com.obretia.app.dailysentence.data.db.HJDbAdapter;
import com.obretia.app.dailysentence.model.RankUser;
import com.obretia.app.dailysentence.model.Sentence;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SentenceData {
	/**
	 * Created on the first getInstance call and reused afterwards, so pubDate and pubLangs are
	 * shared by every caller of the fetch path.
	 */
	private static SentenceData instance = null;

	private static final String CLIENT_URL_HOST = "http://dailyapi.example/app/api/client_Utility.ashx";
	private static final String DATA_URL_HOST = "http://dailyapi.example/app/api/mobile_BuloDaySentence.ashx";
	private static final String DATA_URL_HOST_2 = "http://dailyapi.example/app/api/mobile_BuloDaySentence.ashx";//get sentence by date
	private static final String UPDATE_URL_HOST = "http://dailyapi.example/app/api/mobile_Update.ashx";
	/**
	 * Already carries a query string, so getWebDataBySentence appends further parameters with "&"
	 * rather than "?".
	 */
	private static final String TODAY_URL_HOST = DATA_URL_HOST+"?action=gettoday";
	/**
	 * Overwritten from the "total" field each time getSentenceArray parses a response; keeps its
	 * previous value when the request or parse fails before that field is read.
	 */
	public static int totalCount = 0;
	//本次收到的句子的日期和语言
	private String pubDate = null;
	private String pubLangs = null;

	public static SentenceData getInstance(){
		if (instance == null){
			instance = new SentenceData();
		}
		return instance;
	}

	/**
	 * 推送启动日志
	 */
		public  void postLaunchLog(String userName,String userId,String  mac,String phoneName){
		// Sends a form-encoded POST; ostype and apptype are always "1". The reply body is only
		// logged, and only on HTTP 200, so nothing is returned to the caller either way.
		HttpPost httpPost = new HttpPost(CLIENT_URL_HOST);
		List<NameValuePair> params = new ArrayList<NameValuePair>() ;
		// The user pair is sent only when both values are non-empty; an anonymous launch sends
		// just mac, phonename and the two type fields.
		if(!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(userId)){
			params.add(new BasicNameValuePair("user", userName));
			params.add(new BasicNameValuePair("userid",userId));
		}
		
		params.add(new BasicNameValuePair("mac",mac));
		params.add(new BasicNameValuePair("phonename",phoneName));
		params.add(new BasicNameValuePair("ostype", "1"));
		params.add(new BasicNameValuePair("apptype","1"));

		try {
			// If encoding fails, the exception is printed and the POST is still executed without a
			// body.
			httpPost.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HttpClient client =	 Utils.getDefaultHttpClient("UTF-8");

		try {
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 开始读取服务器的返回数据
				InputStream  istream = response.getEntity().getContent();
				try
				{
					byte[] data = readStream(istream);
					String string = new String(data);
					Log.i("==============postLog",string);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 向服务器提交“念过一点的”、“念过、不再念”的或者“念过、回头念”的状态
	 */
	public String updateSentence(int  sentenceID, int userid, String username, String userpwd, long usertime, int state) {
		String s1="";
		try{
			//有网
			if (Utils.hasInternet())
			{
				// Only username and userpwd pass through the one-argument URLEncoder.encode, which
				// uses the platform default charset; the numeric values are appended as they are.
				// A null username or password throws here, landing in the catch below, which
				// caches the state with flag 1.
				String url =  DATA_URL_HOST_2+"?sid="+sentenceID+"&userid="+userid+"&username="+URLEncoder.encode(username)+"&userpwd="+URLEncoder.encode(userpwd)+"&usertime="+usertime +"&status="+state+"&action=post";
				
				// 日志里不输出密码
				Logger.info("url========"+url.substring(0, url.indexOf("&userpwd=")));
				URL myUrl = new URL(url);
				HttpURLConnection  conn = (HttpURLConnection) myUrl.openConnection();
				// 得到服务器返回的输入流
				byte[] data;
				try {
					data = readStream(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
				new String(data, "utf-8");
				s1 = new String(data, "utf-8");
				//上报 成功
				HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
	            // The last argument is 0 after a completed upload and 1 in the offline and failure
	            // branches, so the stored row records whether the server received this state.
	            hjdb.updateStenceByStatus(sentenceID, usertime, state, 0);
	            hjdb.close();
			}else{
				//无网 写入数据库缓存
				HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
	            hjdb.updateStenceByStatus(sentenceID, usertime, state, 1);
	            hjdb.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			//上报失败 写入数据库缓存
			try {
				HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
				hjdb.updateStenceByStatus(sentenceID, usertime, state, 1);
				hjdb.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		Logger.info("updateSentence=================================" + s1);
		// Returns "" when offline or when the request fails before the body is decoded; otherwise
		// returns the raw UTF-8 reply.
		return s1;
	}


	/**
	 *获取用户排名
	 * @param langage
	 * @param pubdate
	 * @return
	 */
	public List<RankUser> getUserRanking(String langage, String pubdate){
		// Language and date go into the URL unencoded; the response is parsed by getUsersArray as
		// a bare JSON array.
		String getRankingURL =  DATA_URL_HOST+"?lang="+langage+"&pubdate="+pubdate+"&action=gettop";
		Logger.info(getRankingURL);
		List<RankUser> userArray = getUsersArray(getRankingURL);
		return userArray;
	}

	/**
	 * 根据语言和日期获取句子
	 * 当无网络的时候，从数据库里面去取句子
	 * 有网络的时候，从服务器先取句子。然后将句子存到数据库里面去
	 * @return
	 */
	public Sentence getSentence(String userid,String langage, String pubdate) {
		// Offline, the database row is returned directly and the save step below is skipped.
		// Online, a JSONException from parsing returns null.
		Sentence sen = null;
		try{
			//数据缓存
			if (!Utils.hasInternet()){
				Logger.info("\u6ca1\u6709\u7f51\uff0c\u8bfb\u6570\u636e\u5e93\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
				HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
				sen =hjdb.query(langage, pubdate);
				hjdb.close();
				return sen;
			}else {
				// Must precede the fetch and parse, because parseJsonString sets pubdate and langs
				// from these fields.
				this.pubDate = pubdate;
				this.pubLangs = langage;
				JSONObject JsonObject = this.getWebDataBySentence(userid, langage, pubdate);
				sen = parseJsonString(JsonObject);
			}
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// If getJsonObject returned null, parseJsonString returns null and sen.getPubdate()
		// throws; the empty catch swallows it, and null is returned.
		try {
			// pubDate is null when the caller asked for today's sentence, so the stored copy gets
			// the current date from Utils.getNowDate().
			if (sen.getPubdate() == null)
				sen.setPubdate(Utils.getNowDate());
			//保存句子
            HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
            hjdb.insertOrUpdateStence(sen);
            hjdb.close();
		}catch (Exception e) {}
		return sen;
	}
	
	/**
	 * 尝试获取句子
	 * @param langage
	 * @return
	 */
	public Sentence getSentence(String langage){
		// Reads only the local database through queryTry and never contacts the server; any
		// exception is printed and null returned.
		Sentence sentence = null;
		try {
			HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
			sentence = hjdb.queryTry(langage);
			hjdb.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sentence;
	}


	public HashMap<String, String> getUpdateVersion(String appname){
		// Stays null when the request fails or the body ends with "-1".
		HashMap<String, String> map = null;
		String getUpdateVersionURL = UPDATE_URL_HOST+"?appname="+appname+"&action=update";
		Logger.info("getUpdateVersion-----==="+getUpdateVersionURL);
		JSONObject myJsonObject = this.getJsonObject(getUpdateVersionURL);
		if(myJsonObject!=null) {
			// A missing key stops filling the map partway: with "ver" present but "url" absent,
			// the returned map holds only "version".
			try {
				map = new HashMap<String, String>();
				// "ver" must be a JSON integer; it is stored as its decimal string, e.g. 12
				// becomes "12".
				map.put("version", ""+myJsonObject.getInt("ver"));
				map.put("apkUrl", myJsonObject.getString("url"));
				map.put("descUpdate", myJsonObject.getString("desc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * 获取我念过的句子
	 * 
	 * @param userid
	 * @return
	 */
	public List<Sentence> getSentences(String userid,int pagenumber,String lang){
		// Online results are cached one by one. The result is null if the request fails or "total"
		// or "sentences" is missing, and it is a partial list if an element fails to parse.
		List<Sentence> sen = null;
		//有网
		if(Utils.hasInternet())
		{
			String getSentencesURL =  DATA_URL_HOST+"?userid="+userid+"&page="+pagenumber+"&lang="+lang+"&action=getmy";
			Logger.info("------------"+getSentencesURL);
			sen = getSentenceArray(getSentencesURL);
			if (sen != null)
			{
				try {
					//本地缓存
					HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
					for(Sentence sentence:sen)
					{
						hjdb.insertOrUpdateStence(sentence);
					}
					hjdb.close();
				}catch (Exception e) {}
			}
		}else{
			//无网从本地缓存取
			HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
			// The offline branch filters only by language; userid and pagenumber are not used.
			sen = hjdb.queryHistory(lang);
			hjdb.close();
		}
		return sen;
	}
	
	
	/**
	 * 根据类别获取句子以及句子的总数
	 * @param userid
	 * @param pagenumber
	 * @return
	 */
	public List<Sentence> getSentences(String userid,int pagenumber,String lang,String cate,int pagesize){
		List<Sentence> sen = null;
		int cateIDNumber;
		// Computed before branching because both the online cache write (setType) and the offline
		// query (queryClassify) need it.
		cateIDNumber = Utils.getClassifyIdByCate(cate);
		//有网
		if(Utils.hasInternet())
		{
			String getSentencesURL  =  DATA_URL_HOST+"?userid="+userid+"&lang="+lang+"&action=getformer&cate="+cate+"&page="+pagenumber+"&pagesize="+pagesize;
			Logger.info("------------"+getSentencesURL);
			sen = getSentenceArrayByCate(getSentencesURL);
			if (sen != null)
			{
				Logger.info("------------"+sen.size());
				// An empty online page becomes null and skips the cache write, so callers cannot
				// tell "no more items" from a failed request.
				if (sen.size()==0){
					return null;
				}
			}
			if (sen != null)
			{
				try {
					HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
					for(Sentence sentence:sen)
					{
						// Stamps each fetched sentence with the local category id so that
						// queryClassify can find it later when offline.
						sentence.setType(cateIDNumber);
						//保存句子
						hjdb.insertOrUpdateStence(sentence);
					}
					hjdb.close();
				}catch (Exception e) {Logger.info("将句子存入数据库时发生了错误！");}
			}
		}else
		{
			Logger.info("获取分类时没有网络，读数据库缓存");    			
			//无网从本地缓存取
			HJDbAdapter hjdb = new HJDbAdapter(Utils.context);
			sen = hjdb.queryClassify(lang, cateIDNumber);
			hjdb.close();
		}
		return sen;
	}
	
	public int[] getStatusForCalendar(String userid,String lang,String month){
		// Has one slot per day of a 31-day month, filled from index 0 in the order of the
		// response. Offline or on any error, the unfilled slots stay 0.
		int[] status = new int[31];
		if(Utils.hasInternet()){
			String getStatusOfCalendarURL = DATA_URL_HOST+"?userid="+userid+"&lang="+lang+"&action=get_month&month="+month;    		
			Logger.info(getStatusOfCalendarURL);
			URL myUrl;
			try {
				myUrl = new URL(getStatusOfCalendarURL);
				HttpURLConnection  conn = (HttpURLConnection) myUrl.openConnection();
				// 得到服务器返回的输入流
				byte[] data;
				try {
					data = readStream(conn.getInputStream());
				} finally {
					conn.disconnect();
				}
				// 得到服务器返回的字符串
				String string = new String(data, "utf-8");
				Log.i("==============string",string);
				JSONArray  myStatus;
				try {
					myStatus = new JSONArray(string);
					for(int i=0;i<myStatus.length();i++){
						// The cast requires "status" to be a JSON integer; a string value throws
						// ClassCastException. A response with more than 31 entries throws
						// ArrayIndexOutOfBounds. Both exceptions reach the outer catch, which
						// keeps the slots already filled.
						status[i] = (Integer) myStatus.getJSONObject(i).get("status");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	
	/**
	 * Expects an object with "total" and a "sentences" array, unlike getSentenceArrayByCate, which
	 * expects a bare array.
	 */
	private List<Sentence> getSentenceArray(String urlString){
		Logger.info("getSentenceArray--->"+urlString);
		List<Sentence> sentenceArrayList = null;
		try {
			URL myUrl = new URL(urlString);
			HttpURLConnection  conn = (HttpURLConnection) myUrl.openConnection();
			// 得到服务器返回的输入流
			byte[] data;
			try {
				data = readStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			// 得到服务器返回的字符串
			String string = new String(data, "utf-8");
			Log.i("==============string",string);
			JSONObject myInfo = null;
			JSONArray  myArray  = null;
			try {
				//解析完整内容
				myInfo = new JSONObject(string);
				totalCount = myInfo.getInt("total");
				//获取句子数组
				myArray = myInfo.getJSONArray("sentences");				
				// The list exists from here on, so a later element failure returns the entries
				// parsed before it, not null.
				sentenceArrayList = new ArrayList<Sentence>();
				try {
					for(int i=0;i<myArray.length();i++)
					{
						JSONObject jsonObject = myArray.getJSONObject(i);
						Sentence sentence = new Sentence();
						sentence.setSid(jsonObject.getInt("sid"));
						// "{br}" is removed from the sentence and translation texts, but turned
						// into a newline in sentencepoint.
						sentence.setSentenceText(jsonObject.getString("sentence").replace("{br}", ""));
						
						sentence.setTransText(jsonObject.getString("trans").replace("{br}", ""));
						
						//解析句子播报的mp3音频
						sentence.setAudio(jsonObject.getString("audio"));
						sentence.setCreator(jsonObject.getString("creator"));
						
						String sentencePoint = jsonObject.getString("sentencepoint");
						sentence.setSentencePoint(sentencePoint.replace("{br}", "\n"));
						sentence.setCreatorID(jsonObject.getString("creatorid"));
						sentence.setReader(jsonObject.getString("speaker"));
						sentence.setSpearkID(String.valueOf(jsonObject.getInt("speakerId")));
						// Here "status" is read as a string and parsed. A non-numeric value throws
						// NumberFormatException, which skips both JSONException handlers and
						// reaches the outer catch; the partial list is still returned.
						sentence.setStatus(Integer.parseInt(jsonObject.getString("status")));
						sentence.setTime(jsonObject.getInt("time"));
						sentence.setPubdate(jsonObject.getString("date"));
						sentence.setLangs(jsonObject.getString("lang"));
						//解析句子序号
						if(jsonObject.has("order"))
							sentence.setOrder(jsonObject.getInt("order"));
						// List entries are marked true, whereas parseJsonString marks single
						// fetched sentences false.
						sentence.setPlay(true);
						sentenceArrayList.add(sentence);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sentenceArrayList;
	}
	
	/**
	 * 根据分类获取句子
	 * @param urlString
	 * @return
	 */
	private List<Sentence> getSentenceArrayByCate(String urlString){
		// Parses the same per-sentence fields as getSentenceArray, but from a bare JSON array, and
		// leaves totalCount unchanged.
		Logger.info("getSentenceArray--->"+urlString);
		List<Sentence> sentenceArrayList = null;
		try {
			URL myUrl = new URL(urlString);
			HttpURLConnection  conn = (HttpURLConnection) myUrl.openConnection();
			// 得到服务器返回的输入流
			byte[] data;
			try {
				data = readStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			// 得到服务器返回的字符串
			String string = new String(data, "utf-8");
			Log.i("==============string",string);
			JSONArray  myArray ;
			try {
				myArray = new JSONArray(string);
				sentenceArrayList = new ArrayList<Sentence>();
				try {
					for(int i=0;i<myArray.length();i++)
					{
						JSONObject jsonObject = myArray.getJSONObject(i);
						Sentence sentence = new Sentence();
						sentence.setSid(jsonObject.getInt("sid"));						
						sentence.setSentenceText(jsonObject.getString("sentence").replace("{br}", ""));
						
						sentence.setTransText(jsonObject.getString("trans").replace("{br}", ""));
						//解析句子播报的mp3音频
						sentence.setAudio(jsonObject.getString("audio"));
						sentence.setCreator(jsonObject.getString("creator"));
						
						sentence.setSentencePoint(jsonObject.getString("sentencepoint").replace("{br}", "\n"));
						
						sentence.setCreatorID(jsonObject.getString("creatorid"));
						sentence.setReader(jsonObject.getString("speaker"));
						sentence.setSpearkID(String.valueOf(jsonObject.getInt("speakerId")));
						sentence.setStatus(Integer.parseInt(jsonObject.getString("status")));
						sentence.setTime(jsonObject.getInt("time"));
						sentence.setPubdate(jsonObject.getString("date"));
						sentence.setLangs(jsonObject.getString("lang"));
						//解析句子序号
						if(jsonObject.has("order"))
							sentence.setOrder(jsonObject.getInt("order"));
						sentence.setPlay(true);
						sentenceArrayList.add(sentence);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}		

		}catch (Exception e) {
			e.printStackTrace();
		}
		return sentenceArrayList;
	}

	/**
	 *获取用户排名
	 * @param urlString
	 * @return
	 */
	private List<RankUser> getUsersArray(String urlString){
		List<RankUser> userArrayList = null;
		try {
			URL myUrl = new URL(urlString);
			HttpURLConnection  conn = (HttpURLConnection) myUrl.openConnection();
			// 得到服务器返回的输入流
			byte[] data;
			try {
				data = readStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}
			// 得到服务器返回的字符串
			String string = new String(data, "utf-8");
			Logger.info("getUsersArray-------------->"+string);
			JSONArray  myArray  = null;
			try {
				//获取用户数组
				myArray = new JSONArray(string);
				userArrayList = new ArrayList<RankUser>();
				try {
					for(int i=0;i<myArray.length();i++)
					{
						JSONObject jsonObject = myArray.getJSONObject(i);
						RankUser hjUser = new RankUser();
						// Rank comes from array position, e.g. the third element gets rank 3, so
						// the server's ordering alone defines the ranking.
						hjUser.setRank(i+1);
						hjUser.setUserId(jsonObject.getInt("userid"));
						hjUser.setUserName(jsonObject.getString("username"));
						hjUser.setUserIcon(jsonObject.getString("usericon"));
						// Time is read as a double here, while sentence parsers read "time" as an
						// int.
						hjUser.setTime(jsonObject.getDouble("time"));
						userArrayList.add(hjUser);
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}					
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return userArrayList;
	}


	/**
	 *根据日期等信息获取句子
	 * @param userid
	 * @param langage
	 * @param pubDate
	 * @return
	 */
	private JSONObject getWebDataBySentence(String userid, String langage, String pubDate){
		String urlString = "";
		//没有日期时取当天的句子
		if (pubDate == null){	
			// A null date selects the today endpoint; the later null pubdate is filled with the
			// current date by getSentence.
			urlString = SentenceData.TODAY_URL_HOST+ "&userid="+userid+"&lang="+ langage;
		}else{
			urlString = DATA_URL_HOST_2+"?userid="+userid+"&lang="+langage+"&pubdate="+pubDate+"&action=get";
		}
		
		return this.getJsonObject(urlString);
	}
	
	private JSONObject getJsonObject(String urlString) {
		JSONObject myJsonObject = null;
		try{
			URL myUrl = new URL(urlString);
			HttpURLConnection  conn = (HttpURLConnection) myUrl.openConnection();
			// 得到服务器返回的输入流
			byte[] data;
			try {
				data = readStream(conn.getInputStream());
			} finally {
				conn.disconnect();
			}

			// 得到服务器返回的字符串
			String string = new String(data, "utf-8");
			
			// A body ending in "-1" is treated as "no data" and yields null without parsing; e.g.
			// a reply of exactly "-1" returns null, as does unparseable JSON.
			if (!string.endsWith("-1")){
				try {
					myJsonObject = new JSONObject(string);
				}catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return myJsonObject;
	}

	/**
	 * 从输入流中获取数据
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private byte[] readStream(InputStream inputStream) throws Exception {
		// Reads 1024-byte chunks until read returns -1 and concatenates them in order. Callers
		// disconnect the connection in their finally blocks after this returns or throws.
		ByteArrayOutputStream oStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len= -1;
		while ((len= inputStream.read(buffer))!= -1)
		{
			oStream.write(buffer, 0, len);
		}
		oStream.close();
		return oStream.toByteArray();
	}

	/**
	 * 解析json字符串
	 * @param jsonObject
	 * @return
	 * @throws JSONException 
	 */
	private Sentence parseJsonString(JSONObject jsonObject) throws JSONException{
		
		// A null input gives a null result. "status" is read as an int here, unlike the list
		// parsers, and the date and language come from the instance fields rather than the JSON.
		Sentence sen = null;
		if (jsonObject != null)
		{
			sen = new Sentence();
			int sentenceID = jsonObject.getInt("sid");
			sen.setSid(sentenceID);
			sen.setSentenceText(jsonObject.getString("sentence").replace("{br}", ""));
			
			sen.setTransText(jsonObject.getString("trans").replace("{br}", ""));
			
			String audioName = jsonObject.getString("audio");	
			sen.setAudio(audioName);
			sen.setCreator(jsonObject.getString("creator"));
			
			sen.setSentencePoint(jsonObject.getString("sentencepoint").replace("{br}", "\n"));
			
			sen.setCreatorID(jsonObject.getString("creatorid"));
			String speakID = String.valueOf(jsonObject.getInt("speakerId"));
			sen.setSpearkID(speakID);
			sen.setReader(jsonObject.getString("speaker"));
			sen.setStatus(jsonObject.getInt("status"));
			sen.setTime(jsonObject.getInt("time"));
			//解析句子序号
			if(jsonObject.has("order"))
				sen.setOrder(jsonObject.getInt("order"));
			
			sen.setPlay(false);
			sen.setPubdate(this.pubDate);
			sen.setLangs(this.pubLangs);
		}
		return sen;
	}
}
