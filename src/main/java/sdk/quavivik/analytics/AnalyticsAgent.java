package sdk.quavivik.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.quavivik.bisdk.analytics.constant.EVENT_TYPE;
import com.quavivik.common.util.DeviceIdUtils;

import sdk.quavivik.analytics.constants.EVENT_ID;
import sdk.quavivik.analytics.constants.PlusDataDefine;
import sdk.quavivik.analytics.d.a;
import sdk.quavivik.analytics.e.b;
import sdk.quavivik.analytics.f.h;

/**
 * Agent module for QuaviVik Analytics SDK.
 * 
 */
public class AnalyticsAgent {

	/**
	 * Send application crash log. You should send the log while catched a crash in the catch method.
	 * 
	 * @param context
	 * @param log
	 */
	public static void onError(final Context context, final String log) {
		try {
			// Code 4 carries the log. Failures are swallowed, not reported, because reporting
			// would come back through this same method.
			a.a().a(context, 4, (HashMap) null, log);
		} catch (Exception e) {}
	}

	/**
	 * Send application crash log. You should send the log while catched a crash in the catch method.
	 * 
	 * @param context
	 * @param e
	 */
	public static void onError(final Context context, final Throwable e) {
		try {
			// Both onError overloads swallow every exception, so the catch blocks elsewhere that
			// call onError cannot throw again.
			onError(context, h.a(e));
		} catch (Exception ignored) {}

	}

	/**
	 * Send a single event.
	 * 
	 * @param context
	 * @param id
	 *            Event label
	 */
	public static void onEvent(final Context context, final String id) {
		try {
			onEvent(context, id, (Long) null, (Long) null, (HashMap) null);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Send a single event.
	 * 
	 * @param context
	 * @param id
	 *            Event label
	 * @param count
	 *            Actively triggered number of event
	 */
	public static void onEvent(final Context context, final String id, final Long count) {
		try {
			onEvent(context, id, count, (Long) null, (HashMap) null);
		} catch (Exception e) {
			onError(context, e);
		}

	}

	/**
	 * Send a single event.
	 * 
	 * @param context
	 * @param id
	 *            Event label
	 * @param count
	 *            Actively triggered number of event. If don't need it, can set it null.
	 * @param duration
	 *            Time dimension property of the event, It is always used to describe how long an event is occurring. (milliseconds)
	 */
	public static void onEvent(final Context context, final String id, final Long count, final Long duration) {
		try {
			onEvent(context, id, count, duration, (HashMap) null);
		} catch (Exception e) {
			onError(context, e);
		}

	}

	/**
	 * Send a single event.
	 * 
	 * @param context
	 * @param id
	 *            Event label
	 * @param count
	 *            Actively triggered number of event. If don't need it, can set it null.
	 * @param duration
	 *            Time dimension property of the event. If don't need it, can set it null.
	 * @param kvp
	 *            Additional description of event.
	 */
	public static void onEvent(final Context context, final String id, final Long count, final Long duration, final HashMap kvp) {
		JSONObject contentObj = null;
		try {
			if (kvp != null) {
				contentObj = new JSONObject();
				try {
					// Every value must be a String. Any other type throws here; the outer catch
					// reports it through onError and the event is not sent. A JSONException ends
					// the loop, but keys already put are kept.
					for (String key : (Set<String>) kvp.keySet()) {
						contentObj.put(key, (String) kvp.get(key));
					}
				} catch (JSONException e) {
					if (sdk.quavivik.analytics.b.a.a) {
						e.printStackTrace();
					}
				}
			}
			if (count != null) {
				try {
					if (contentObj == null) {
						contentObj = new JSONObject();
					}
					// This comes after the kvp entries, so a kvp entry under the same key is
					// replaced by count. The same holds for duration below.
					contentObj.put(PlusDataDefine.PLUS_COUNT, count);
				} catch (JSONException e) {
					if (sdk.quavivik.analytics.b.a.a) {
						e.printStackTrace();
					}
				}
			}
			if (duration != null) {
				if (contentObj == null) {
					contentObj = new JSONObject();
				}
				try {
					contentObj.put(PlusDataDefine.PLUS_DURATION, duration);
				} catch (JSONException e) {
					if (sdk.quavivik.analytics.b.a.a) {
						e.printStackTrace();
					}
				}
			}
			// contentObj is still null when kvp, count and duration are all null, and the event
			// then goes out with no content.
			onEvent(context, id, contentObj);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 *Send a single event.
	 *
	 * @param context
	 * @param id
	 *            Event label
	 * @param kvp
	 *            Additional description of event.
	 */
	public static void onEvent(final Context context, final String id, final HashMap kvp) {
		try {
			// The map is passed through as is. Unlike the Long overload, its values are not turned
			// into JSON here.
			onEvent(context, kvp, EVENT_TYPE.T_COMMON_CLICK.toString(), id);
		} catch (Exception e) {
			onError(context, e);
		}
	}

    /**
	 * Send a single event.
	 * 
	 * @param context
	 * @param id
	 *            Event label
	 * @param kvp
	 *            Additional description of event.
	 */
	public static void onEvent(final Context context, final String id, final JSONObject kvp){
        try {
            String contentVal = null;
            if (kvp != null)
                contentVal = kvp.toString();
            // The JSON text travels as the fifth label, after two null levels, not in the map.
            onEvent(context, null, EVENT_TYPE.T_COMMON_CLICK.toString(), id, null, null, contentVal);
        } catch (Exception e){
            onError(context, e);
        }
    }

	/**
	 * Complete event statistics. Use it to send event data.
	 * 
	 * @param context
	 * @param kvp
	 *            Additional description of event.
	 * @param args
	 *            The label levels, from large to small, starting with event type and event id.
	 */
	public static void onEvent(final Context context, final HashMap kvp, final String... args) {
		try {
			// Code 3 is used by every event overload.
			a.a().a(context, 3, kvp, args);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Send standard event. Use it to send event data.
	 * 
	 * @param context
	 * @param type
	 * 				Event type.
	 * @param id
	 * 				Event id.
	 */
	public static void onEvent(final Context context, final EVENT_TYPE type, final EVENT_ID id) {
		try {
			onEvent(context, type, id, (HashMap) null);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Send standard event. Use it to send event data.
	 *
	 * @param context
	 * @param type
	 * 				Event type.
	 * @param id
	 * 				Event id.
	 * @param kvp
	 *            Additional description of event.
	 */
	public static void onEvent(final Context context, final EVENT_TYPE type, final EVENT_ID id, final HashMap kvp) {
		try {
			onEvent(context, kvp, type.toString(), id.toString());
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Notify app out of focus.<br/>
	 *
	 * @param context
	 */
	public static void onPause(final Context context) {
		try {
			// Pause and scene end both use code 2. They differ only in the last argument, which is
			// null here.
			a.a().a(context, 2, (HashMap) null, (String) null);
		} catch (Exception e) {
			onError(context, e);
		}

	}

	/**
	 * Notify app in focus.<br/>
	 *
	 * @param context
	 */
	public static void onResume(final Context context) {
		try {
			// Resume and scene start both use code 1. They differ only in the last argument, which
			// is null here.
			a.a().a(context, 1, (HashMap) null, (String) null);
		} catch (Exception e) {
			onError(context, e);
		}

	}

	/**
	 * Notify the end of a scene.
	 *
	 * @param context
	 * @param scene
	 */
	public static void onSceneEnd(final Context context, final String scene) {
		try {
			a.a().a(context, 2, (HashMap) null, scene);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Notify the start of a scene.
	 *
	 * @param context
	 * @param scene
	 */
	public static void onSceneStart(final Context context, final String scene) {
		try {
			a.a().a(context, 1, (HashMap) null, scene);
		} catch (Exception e) {
			onError(context, e);
		}
	}


	/**
	 * Initialize user identifier.
	 * 
	 * @param context
	 * @param userID
	 */
	public static void bindUserId(final Context context, final String userID) {
		try {
			b.a(context, "user_id", (Object) userID);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Get UUID. It is available as a unique identifier for the device.
	 * 
	 * @param context
	 * @return UUID string.
	 */
	public static String getDeviceUniqueId(Context context, int... args) {
		// Returns null when the lookup throws.
		String uuid = null;
		try {
			uuid = DeviceIdUtils.getDeviceUniqueId(context, args);
		} catch (Exception e) {
			onError(context, e);
		}
		return uuid;
	}

	/**
	 * Update local cache according to the configuration of cloud.
	 * 
	 * @param context
	 */
	public static void updateOnlineConfig(Context context) {
		try {
			a.a().a(context, 6, (HashMap) null, (String) null);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Synchronous log data configuration.
	 * 
	 * @param context
	 */
	public static void updateLogConfig(Context context) {
		try {
			a.a().a(context, 11, (HashMap) null, (String) null);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Specify whether a crash event is analyzed.
	 * 
	 * @param b
	 */
	public static void setCatchUncaughtExceptions(Context context, boolean b) {
		try {
			a.a();
			a.a(context, b);
		} catch (Exception e) {
			onError(context, e);
		}
	}

	/**
	 * Enable or disable debug mode.
	 * 
	 * @param debug
	 */
	public static void setDebugMode(boolean debug) {
		// Unlike the other entry points, this call is not wrapped, so any exception reaches the
		// caller.
		b.a(debug);
	}

	/**
	 * Get SDK version
	 * 
	 * @return SDK version
	 */
	public static String getSDKVersion() {
		return "1.22.201409011031";
	}

    /**
     * A non-null source is changed in place and returned. A null source gives a new map, which is
     * returned even when the pair is skipped. The pair is added only when neither h.a(key) nor
     * h.a(value) holds.
     */
    public static HashMap appendKV(HashMap source, String key, String value){
        HashMap map = source;
        if (source == null)
            map = new HashMap();
        if (!(h.a(key) || h.a(value)))
            map.put(key, value);
        return map;
    }


    /**
	 * Use it to trace social sharing event.
	 *
	 * @param context
	 * @param platform
	 *            Social platform.
	 */
	public static void onSocialShareEvent(final Context context, String platform) {
		try {
			onSocialShareEvent(context, platform, null, null);
		} catch (Exception e){
			onError(context, e);
		}
	}

	/**
	 * Use it to trace social sharing event.
	 *
	 * @param context
	 * @param platform
	 *            Social platform.
	 * @param link
	 *            Shared link.
	 */
	public static void onSocialShareEvent(final Context context, String platform, String link) {
		try {
			onSocialShareEvent(context, platform, link, null);
		} catch (Exception e){
			onError(context, e);
		}
	}

	/**
	 * Use it to trace social sharing event.
	 *
	 * @param context
	 * @param platform
	 *            Social platform.
	 * @param link
	 *            Shared link.
	 * @param props
	 *            Additional description of event.
	 */
	public static void onSocialShareEvent(final Context context, String platform, String link, HashMap props) {
		try {
			// A non-null props map from the caller is changed in place by appendKV. When platform
			// and link are both null, props goes out unchanged, even if it is null.
			HashMap targetMap = props;
			if (platform != null){
				// This overwrites any platform entry already in props. The link below does the
				// same for its key.
				targetMap = appendKV(props, PlusDataDefine.PLUS_SOCIAL_SHARE_PLATFORM, platform);
			}
			if (link != null){
				targetMap = appendKV(targetMap, PlusDataDefine.PLUS_SOCIAL_SHARE_LINK, link);
			}
			AnalyticsAgent.onEvent(context, targetMap, EVENT_TYPE.T_SOCIAL.toString(), EVENT_ID.ID_SHARE.toString());
		} catch (Exception e){
			onError(context, e);
		}
	}


}
