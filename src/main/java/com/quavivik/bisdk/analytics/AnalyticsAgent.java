/*
 * Static legacy facade over the journal capture layer. Each tracking call copies any caller
 * key-value data into a BIExtraData, builds a BIData with the matching builder (activity, page,
 * event, error or file upload) and hands it to the BIJournalCapture singleton. Configuration calls
 * kept for older callers only log an error and do nothing else. Setup is delegated to
 * BIJournalService.init, and the class keeps no state of its own between calls.
 */
package com.quavivik.bisdk.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIErrorCodeModule;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.bisdk.model.EventExtraData;
import com.quavivik.journalbi.journal.BIJournalCapture;
import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.journalbi.journal.util.BILog;
import com.quavivik.journalbi.journal.util.BILogConfigUtils;
import com.quavivik.restvolley.GsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 对外接口类，对老版本BI兼容
 *         <p/>
 * 
 */
@Deprecated
public class AnalyticsAgent {

	/**
	 * 开启崩溃捕捉
	 * 
	 * @param context 上下文
	 * @param enable 是否开启
	 */
	public static void setCatchUncaughtExceptions(Context context,
			boolean enable) {
		// Only logs; the context and the flag are ignored, so no crash handler is installed here.
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 初始化函数
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// The only setup step this facade performs; the capture calls below reach
		// BIJournalCapture.getInstance() directly and do not check whether this ran.
		BIJournalService.init(context);
	}

	/**
	 * 更新配置
	 * 
	 * @param context
	 */
	public static void updateLogConfig(Context context) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 设置配置下载间隔
	 * 
	 * @param interval
	 */
	public static void setReportInterval(long interval) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 设置是否输出测试日志
	 * 
	 * @param isEnable
	 */
	public static void setDebugMode(boolean isEnable) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 设置是否Dump日志
	 * 
	 * @param path
	 */
	public static void setDumpPath(String path) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 设置日志是否加密
	 * 
	 * @param isEnable
	 */
	public static void setCryptoMode(boolean isEnable) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 记录Activity的Resume
	 * 
	 * @param activityName
	 */

	public static void onResume(String activityName) {
		// The String argument is used as the activity name, which the capture side keeps.
		BIJournalCapture.getInstance().onResume(activityName);
	}

	/**
	 * 记录Activity的Pause
	 * 
	 * @param activityName
	 */
	public static void onPause(String activityName) {
		// Passes null data, so the pause record still gets an extra-data object, just an empty
		// one.
		onPause(activityName, null);
	}

	/**
	 * 记录Activiy的Pause, 可额外添加Key-Value 信息
	 * 
	 * @param activityName
	 * @param data
	 */
	public static void onPause(String activityName, HashMap<String, String> data) {
		BIExtraData extData = new BIExtraData();
		// A null map skips the copy, but the empty extData is still attached to the record.
		if (data != null) {
			Set<String> keySet = data.keySet();
			for (String key : keySet) {
				extData.put(key, data.get(key));
			}
		}
		BIData biData = new BIData.ActivityBuilder(activityName).setExtData(extData)
				.build();
		// No Context is passed; the activity name travels inside biData instead.
		BIJournalCapture.getInstance().onPause(null, biData);
	}

	/**
	 * 记录Android 中页面类似，无需在每个页面都对此方法进行处理
	 * 手动记录页面看见时间
	 * 
	 * @param curPage
	 */
	public static void onSceneStart(String curPage,String scene) {
		// Start records carry only the page name with no extra data; the scene goes to the capture
		// layer as a separate argument.
		BIData biData = new BIData.PageBuilder(curPage)
				.build();
		BIJournalCapture.getInstance().onPageStart(scene, biData);
	}

	/**
	 * 记录Android中页面类似，无需在每个页面都对此方法进行处理
	 * 手动记录页面离开时间
	 * 
	 * @param curPage
	 */
	public static void onSceneEnd(String curPage,String scene) {
		// Passes null data, so the end record gets an empty extra-data object.
		onSceneEnd(curPage, scene, null);
	}

	/**
	 * 记录Android中页面类似，无需在每个页面都对此方法进行处理
	 * 手动记录页面离开时间，可以额外添加Key-Value
	 * 
	 * @param curPage
	 * @param data
	 */
	public static void onSceneEnd(String curPage, String scene, HashMap<String, String> data) {
		BIExtraData extData = new BIExtraData();
		if (data != null) {
			Set<String> keySet = data.keySet();
			for (String key : keySet) {
				extData.put(key, data.get(key));
			}
		}
		BIData biData = new BIData.PageBuilder(curPage)
				.setExtData(extData)
				.build();
		BIJournalCapture.getInstance().onPageEnd(scene,biData);
	}

	/**
	 * 记录用户事件
	 * <p/>
	 * 
	 * @param pageId 页面ID
	 * @param eventType 事件类型
	 * @param eventId 事件ID
	 * @param triggerCount 触发次数变量
	 * @param eventLabel 事件标签
	 * @param eventData 事件内容(JSON)
	 * @param data 事件额外数据
	 */

	public static void onEvent(String pageId, String eventType,
							   String eventId, String triggerCount, String eventLabel, String eventData,
							   EventExtraData data) {
		BIExtraData sdkData = new BIExtraData();
		// Both a null wrapper and a null inner map leave sdkData empty.
		if (data != null && data.getData() != null) {
			Set<String> keySet = data.getData().keySet();
			for (String key : keySet) {
				sdkData.put(key, data.getData().get(key));
			}
		}
		// The eventData JSON string is parsed into BIExtraData by GsonUtils.optFromJsonString,
		// while the caller's map goes to extData, so the two land in separate fields of the
		// record.
		BIData biData = new BIData.EventBuilder(pageId, eventId)
				.setEventType(eventType).setEventTriggerCount(triggerCount)
				.setEventLabel(eventLabel)
				.setEventData(GsonUtils.optFromJsonString(eventData, BIExtraData.class))
				.setExtData(sdkData).build();
		BIJournalCapture.getInstance().onEvent(null, biData);

	}

	/**
	 * 记录用户事件
	 * 
	 * @param eventId
	 * @param data
	 */
	public static void onEvent(String pageId, String eventId,
							   HashMap<String, String> data) {
		BIExtraData sdkData = new BIExtraData();
		if (data != null) {
			Set<String> keySet = data.keySet();
			for (String key : keySet) {
				sdkData.put(key, data.get(key));
			}
		}
		// Unlike the seven-argument overload, the caller's map becomes the event data here, not
		// the extra data.
		BIData biData = new BIData.EventBuilder(pageId, eventId)
				.setEventData(sdkData).build();
		BIJournalCapture.getInstance().onEvent(null, biData);
	}

	/**
	 * 记录用户事件
	 * 
	 * @param key
	 * @param data
	 */
	public static void onEvent(String pageId, String key,
							   Long countInterval, Long durationInterval,
							   HashMap<String, String> data) {
		BIExtraData sdkData = new BIExtraData();
		if (data != null) {
			Set<String> keySet = data.keySet();
			for (String k : keySet) {
				sdkData.put(k, data.get(k));
			}
		}
		// countInterval and durationInterval are boxed Longs passed through as given, so a null
		// can reach the builder.
		BIData biData = new BIData.EventBuilder(pageId, key)
				.setEventData(sdkData).setCount(countInterval).setDuration(durationInterval).build();
		BIJournalCapture.getInstance().onEvent(null, biData);
	}

	/**
	 * 记录用户事件
	 * 
	 * @param key
	 */
	public static void onEvent(String pageId, String key,
							   Long countInterval, Long durationInterval) {
		BIData biData = new BIData.EventBuilder(pageId, key)
				.setCount(countInterval).setDuration(durationInterval).build();
		BIJournalCapture.getInstance().onEvent(null, biData);
	}

	/**
	 * 记录用户事件
	 * 
	 * @param key
	 */
	public static void onEvent(String pageId, String key, Long countInterval) {
		BIData biData = new BIData.EventBuilder(pageId, key)
				.setCount(countInterval).build();
		BIJournalCapture.getInstance().onEvent(null, biData);
	}

	/**
	 * 记录用户事件
	 * 
	 * @param key
	 */
	public static void onEvent(String pageId, String key) {
		BIData biData = new BIData.EventBuilder(pageId, key).build();
		BIJournalCapture.getInstance().onEvent(null, biData);
	}

	/**
	 * 记录用户事件
	 * 
	 * @param key
	 * @param data
	 */
	public static void onEvent(String pageId, String key, JSONObject data) {
		BIExtraData sdkData = new BIExtraData();
		if (data != null) {
			// Walks the JSONObject's own keys; values are copied as the objects JSONObject holds,
			// not converted to strings.
			Iterator<String> iterator = data.keys();
			while (iterator.hasNext()) {
				String next = iterator.next();
				try {
					// If get throws JSONException for a key, that entry is skipped after the trace
					// is printed and the loop continues with the next key.
					sdkData.put(next, data.get(next));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		BIData biData = new BIData.EventBuilder(pageId, key)
				.setEventData(sdkData).build();
		BIJournalCapture.getInstance().onEvent(null, biData);
	}

	/**
	 * 错误信息上报
	 * 
	 * @param context
	 *            当前context
	 * @param modId
	 *            模块ID
	 * @param message
	 *            错误反馈信息
	 */
	public static void onError(Context context, String modId, String message) {
		BIData data = new BIData.ErrorBuilder(context)
				.setErrorMessage(message).build();
		BIJournalCapture.getInstance().onError(context, data);
	}

	/**
	 * 错误信息报错格式
	 * 
	 * @param context
	 *            当前context
	 * @param modId
	 *            模块ID
	 * @param th
	 *            错误
	 */
	public static void onError(Context context, String modId, Throwable th) {
		// th must be non-null because getMessage is called on it directly; a throwable without a
		// message gives a null error message.
		BIData data = new BIData.ErrorBuilder(context)
				.setErrorMessage(th.getMessage()).build();
		BIJournalCapture.getInstance().onError(context, data);
	}

	/**
	 * 错误信息报错格式
	 * 
	 * @param modId
	 *            模块ID
	 * @param classId
	 *            错误类别
	 * @param message
	 *            错误反馈信息
	 * @param data
	 *            需要额外记录的信息
	 */
	public static void onError(String modId, int classId, String message,
							   HashMap<String, String> data) {
		BIExtraData sdkData = new BIExtraData();
		if (data != null) {
			Set<String> keySet = data.keySet();
			for (String key : keySet) {
				sdkData.put(key, data.get(key));
			}
		}
		// modId seeds the ErrorBuilder, and classId is stored as its decimal string as the project
		// type, so 3 becomes "3".
		BIData biData = new BIData.ErrorBuilder(modId).setErrorMessage(message)
				.setExtData(sdkData).setProjectType(String.valueOf(classId))
				.build();
		BIJournalCapture.getInstance().onError(null, biData);
	}
	/**
	 * 错误信息报错格式
	 * 
	 * @param modId
	 *            模块ID
	 * @param classId
	 *            错误类别
	 * @param e
	 *            错误
	 * @param data
	 *            需要额外记录的信息
	 */
	public static void onError(String modId, int classId, Throwable e,
							   HashMap<String, String> data) {
		// Only the throwable's message is kept, and e must be non-null.
		onError(modId, classId, e.getMessage(), data);
	}

	/**
	 * 上传错误日志文件
	 * 
	 * @param context
	 *            要记录错误的当前context
	 * @param fileName
	 *            日志文件路径
	 */
	public static void onCrashLog(Context context, String fileName) {
		// fileName is wrapped in a File exactly as given; no existence check is made here.
		BIData biData = new BIData.UploadFileBuilder(context, new File(fileName)).build();
		BIJournalCapture.getInstance().onUploadFile(context, biData);
	}

	/**
	 * 已废弃，空实现
	 * 
	 * @param context
	 *            要记录错误的当前context
	 * @return 始终为0
	 */
	public static int onCrashLog(Context context) {
		BILog.e("Deprecated, empty implementation.");
		// Returns the constant 0 described in the doc comment, after logging.
		return 0;
	}

	/**
	 * 获得当前bi-sdk的版本号
	 * 
	 * @return
	 */
	public static String getSDKVersion() {
		// Fixed string, not read from any build setting.
		return "4.0.0";
	}

	/**
	 * 直接打印输出日志，便于debug时使用
	 * 
	 * @param level
	 *            日志等级
	 * @param s
	 *            字符串
	 */
	public static void log(int level, String s) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * @Description: 获取当前日志配置信息
	 * @return String
	 */
	public static String getLogConfig() {
		// Unlike the other configuration methods, this one still returns a live value from
		// BILogConfigUtils.
		return BILogConfigUtils.getLogConfig();
	}

	/**
	 * <p>
	 * Description: 用户点击分享事件
	 * </p>
	 * 
	 * @param sharePlatform
	 *            分享平台
	 */

	public static void onSocialShareEvent(String pageId, String sharePlatform) {
		// Passes null message and map, so the event still gets a "link" entry with a null value.
		AnalyticsAgent.onSocialShareEvent(pageId, sharePlatform, null, null);
	}

	/**
	 * <p>
	 * Description: 用户点击分享事件
	 * </p>
	 * 
	 * @param sharePlatform
	 * @param shareMsg
	 */
	public static void onSocialShareEvent(String pageId, String sharePlatform,
			String shareMsg) {
		AnalyticsAgent.onSocialShareEvent(pageId, sharePlatform, shareMsg, null);
	}

	/**
	 * <p>
	 * Description: 用户点击分享事件
	 * </p>
	 * 
	 * @param pageId
	 * @param sharePlatform
	 *            分享平台
	 * @param shareMsg
	 *            分享内容
	 * @param map
	 *            分享时其他信息
	 */
	public static void onSocialShareEvent(String pageId, String sharePlatform,
			String shareMsg, HashMap<String, String> map) {
		BIExtraData sdkData = new BIExtraData();
		// "platform" and "link" are put before any caller entries, which are then added in the
		// map's iteration order.
		sdkData.put("platform", sharePlatform);
		sdkData.put("link", shareMsg);
		if (map != null) {
			Set<String> keySet = map.keySet();
			for (String key : keySet) {
				sdkData.put(key, map.get(key));
			}
		}
		// Share events use the fixed event id "300001" and event type "3000", the code that
		// EVENT_TYPE.T_SOCIAL carries.
		BIData biData = new BIData.EventBuilder(pageId, "300001").setEventData(
				sdkData).setEventType("3000").build();
		BIJournalCapture.getInstance().onEvent(null, biData);
	}

	/**
	 * 已废弃，空实现
	 */
	public static void enableDebugMode() {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 已废弃，空实现
	 */
	public static void enableCryptoMode() {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 清除过去所有log类型数据
	 * 
	 * @param args
	 */
	public static void clean(int... args) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 清除过去所有log类型数据
	 * 
	 * @param arg
	 */
	public static void clean(int arg) {
		BILog.e("Deprecated, empty implementation.");
	}

	/**
	 * 获取当前sdk是否已经成功调用了init方法
	 */
	public static boolean isInit() {
		return false;
	}

	/**
	 * 客户端使用loginType标识不同登陆方式,如果用户已登陆,必须调用此接口绑定loginType
	 */
	public static void bindLoginType(String loginType) {
		BIJournalCapture.getInstance().bindLoginType(loginType);
	}

	/**
	 * 客户端使用userID标识不同用户,如果用户已登陆,必须调用此接口绑定userID
	 */
	public static void bindUserId(String userId) {
		BIJournalCapture.getInstance().bindUserID(userId);
	}

	/**
	 * 已废弃，空实现
	 * @param context
	 * @param s
	 */
	public static void onEventSpecLog(Context context, String s) {

	}

	/**
	 * contextName becomes the error module, errCode and errMsg fill the BIErrorCodeModule, and
	 * pageId seeds the ErrorBuilder.
	 */
	public static void onError(String pageId, String contextName, String errCode, String errMsg){
		BIErrorCodeModule errorCodeModel = new BIErrorCodeModule();
		errorCodeModel.setErrorCode(errCode);
		errorCodeModel.setErrorModule(contextName);
		errorCodeModel.setErrorInfo(errMsg);
		BIData biData = new BIData.ErrorBuilder(pageId)
				.setErrorCodeModel(errorCodeModel)
				.build();
		BIJournalCapture.getInstance().onError(null, biData);
	}

	/**
	 * Returns the map it was given, or a new one when data is null; the pair is added only when
	 * both key and value are non-empty, so appendKV(null, "a", "") returns a new empty map.
	 */
	public static HashMap<String, String> appendKV(HashMap<String, String> data,
			String key, String value) {
		if (data == null) {
			data = new HashMap<String, String>();
		}
		if (!TextUtils.isEmpty(key)) {
			if (!TextUtils.isEmpty(value)) {
				data.put(key, value);
			}
		}
		return data;
	}
}
