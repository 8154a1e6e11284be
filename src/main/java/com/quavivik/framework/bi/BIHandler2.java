/*
 * Defines the analytics-reporting contract and a default implementation, NULL, that turns calls
 * into BIData records and hands them to the BISDK singleton. Overloads taking a Context reduce it
 * to its runtime class name and delegate to the matching String overload, dropping the call when
 * the Context is null. The String overloads copy any extra key/value map into a BIExtraData, pick
 * a builder (event, error, activity, page or upload-file) and call the matching BISDK method,
 * mostly with a null context. No state is held here; BIIntruder holds whichever handler is active.
 */
package com.quavivik.framework.bi;

import android.content.Context;

import com.quavivik.bisdk.api.BISDK;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.common.util.LogUtils;
import com.quavivik.restvolley.GsonUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BIIntruder forwards each of its calls to one instance of this type, so a replacement handler
 * must implement every overload declared below.
 */
public interface BIHandler2 {
    /**
     * Default handler installed in BIIntruder until setHandler replaces it; despite its name it
     * reports to BISDK rather than discarding calls, with onCrashLog(Context) as the one case that
     * only logs.
     */
    BIHandler2 NULL = new BIHandler2() {
        @Override
        public void bindLoginType(String loginStatus) {
            BISDK.instance().bindLoginType(loginStatus);
        }

        @Override
        public void bindUserId(String userId) {
            BISDK.instance().bindUserID(userId);
        }

        @Override
        public void onCrashLog(Context context) {
            // Reports nothing: only an error-level log line is written, so a crash upload needs
            // the overload that takes a file path.
            LogUtils.e("Deprecated, empty implementation.");
        }

        @Override
        public void onCrashLog(Context context, String filePath) {
            // The path is wrapped in a File and sent through the upload-file builder; this code
            // does not check that the file exists before building.
            BIData biData = new BIData.UploadFileBuilder(context, new File(filePath)).build();
            BISDK.instance().onUploadFile(context, biData);
        }

        @Override
        public void onError(String className, int projectCode, String errorInfo, HashMap<String, String> extData) {
            // A null extData yields an empty BIExtraData, so the error record is still sent, just
            // with no extra fields.
            BIExtraData data = new BIExtraData();
            if (null != extData) {
                for (String key : extData.keySet()) {
                    data.put(key, extData.get(key));
                }
            }
            // projectCode is sent as its decimal string, e.g. 100 becomes "100"; the finished
            // error goes to BISDK with a null context.
            BIData biData2 = new BIData.ErrorBuilder(className)
                    .setErrorMessage(errorInfo)
                    .setExtData(data)
                    .setProjectType(String.valueOf(projectCode))
                    .build();

            BISDK.instance().onError(null, biData2);
        }

        @Override
        public void onError(String className, int projectCode, Throwable throwableInfo, HashMap<String, String> extData) {
            // Only the Throwable's message is reported, not its type or stack trace; a Throwable
            // built without a message passes null as errorInfo.
            onError(className, projectCode, throwableInfo.getMessage(), extData);
        }

        @Override
        public void onEvent(Context context, String triggerName) {
            if (null != context) {
                // The runtime class name stands in for className, e.g. an activity of class
                // a.b.MainActivity reports "a.b.MainActivity"; a null context drops the event
                // without reporting anything.
                onEvent(context.getClass().getName(), triggerName);
            }
        }

        @Override
        public void onEvent(Context context, String triggerName, long count) {
            if (null != context) {
                onEvent(context.getClass().getName(), triggerName, count);
            }
        }

        @Override
        public void onEvent(Context context, String triggerName, long count, long duration) {
            if (null != context) {
                onEvent(context.getClass().getName(), triggerName, count, duration);
            }
        }

        @Override
        public void onEvent(Context context, String triggerName, Long count, Long duration, HashMap<String, String> extraMap) {
            if (null != context) {
                onEvent(context.getClass().getName(), triggerName, count, duration, extraMap);
            }
        }

        @Override
        public void onEvent(Context context, String triggerName, HashMap<String, String> extraMap) {
            if (null != context) {
                onEvent(context.getClass().getName(), triggerName, extraMap);
            }
        }

        @Override
        public void onEvent(Context context, String triggerName, JSONObject extraJson) {
            if (null != context) {
                onEvent(context.getClass().getName(), triggerName, extraJson);
            }
        }

        @Override
        public void onEvent(String className, String triggerName) {
            // Bare event: only the class and trigger names are set before the record is handed to
            // BISDK.
            BIData biData = new BIData.EventBuilder(className, triggerName)
                    .build();
            BISDK.instance().onEvent(null, biData);
        }

        @Override
        public void onEvent(String className, String triggerName, long count) {
            BIData biData = new BIData.EventBuilder(className, triggerName)
                    .setCount(count)
                    .build();
            BISDK.instance().onEvent(null, biData);
        }

        @Override
        public void onEvent(String className, String triggerName, long count, long duration) {
            BIData biData = new BIData.EventBuilder(className, triggerName)
                    .setCount(count)
                    .setDuration(duration)
                    .build();
            BISDK.instance().onEvent(null, biData);
        }

        @Override
        public void onEvent(String className, String triggerName, Long count, Long duration, HashMap<String, String> extraMap) {
            BIExtraData data = new BIExtraData();
            if (null != extraMap) {
                for (String key : extraMap.keySet()) {
                    data.put(key, extraMap.get(key));
                }
            }
            BIData biData = new BIData.EventBuilder(className, triggerName)
                    .setEventData(data)
                    .setCount(count)
                    .setDuration(duration)
                    .build();
            BISDK.instance().onEvent(null, biData);
        }

        @Override
        public void onEvent(String className, String eventType, String triggerName, String dataProvider, String itemID, String extraValue, HashMap<String, String> extraMap) {
            // Unlike the other event overloads, extraMap lands in ext data here, while event data
            // comes from parsing extraValue as a JSON string into BIExtraData through GsonUtils.
            BIExtraData data = new BIExtraData();
            if (null != extraMap) {
                for (String key : extraMap.keySet()) {
                    data.put(key, extraMap.get(key));
                }
            }
            // dataProvider is stored as the event trigger count and itemID as the event label;
            // eventType is set explicitly instead of being left to the builder.
            BIData biData = new BIData.EventBuilder(className, triggerName)
                    .setEventType(eventType)
                    .setEventTriggerCount(dataProvider)
                    .setEventLabel(itemID)
                    .setEventData(GsonUtils.optFromJsonString(extraValue, BIExtraData.class))
                    .setExtData(data)
                    .build();
            BISDK.instance().onEvent(null, biData);
        }

        @Override
        public void onEvent(String className, String triggerName, HashMap<String, String> extraMap) {
            BIExtraData data = new BIExtraData();
            if (null != extraMap) {
                for (String key : extraMap.keySet()) {
                    data.put(key, extraMap.get(key));
                }
            }
            BIData biData = new BIData.EventBuilder(className, triggerName)
                    .setEventData(data)
                    .build();

            BISDK.instance().onEvent(null, biData);
        }

        @Override
        public void onEvent(String className, String triggerName, JSONObject extraJson) {
            // JSON values are copied as the objects JSONObject returns, not converted to strings
            // first.
            BIExtraData data = new BIExtraData();

            if (null != extraJson) {
                Iterator<String> iterator = extraJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        data.put(key, extraJson.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            BIData biData = new BIData.EventBuilder(className, triggerName)
                    .setEventData(data)
                    .build();

            BISDK.instance().onEvent(null, biData);
        }

        @Override
        public void onPause(Context context) {
            if (null != context) {
                onPause(context.getClass().getName());
            }
        }

        @Override
        public void onPause(Context context, HashMap<String, String> extraMap) {
            if (null != context) {
                onPause(context.getClass().getName(), extraMap);
            }
        }

        @Override
        public void onPause(String className) {
            // Delegates with a null map, which the next overload turns into an empty BIExtraData.
            onPause(className, null);
        }

        @Override
        public void onPause(String className, HashMap<String, String> extraMap) {
            BIExtraData data = new BIExtraData();

            if (null != extraMap) {
                for (String key : extraMap.keySet()) {
                    data.put(key, extraMap.get(key));
                }
            }

            // Pause is reported with the activity builder keyed by the class name, not the page
            // builder used for scenes.
            BIData biData = new BIData.ActivityBuilder(className)
                    .setExtData(data)
                    .build();

            BISDK.instance().onPause(null, biData);
        }

        @Override
        public void onResume(Context context) {
            if (null != context) {
                onResume(context.getClass().getName());
            }
        }

        @Override
        public void onResume(String className) {
            // Resume passes the bare class name to BISDK without building a BIData, so no extra
            // data can accompany it.
            BISDK.instance().onResume(className);
        }

        @Override
        public void onSceneEnd(Context context, String pageName) {
            if (null != context) {
                onSceneEnd(context.getClass().getName(), pageName);
            }
        }

        @Override
        public void onSceneEnd(Context context, String pageName, HashMap<String, String> extraMap) {
            if (null != context) {
                onSceneEnd(context.getClass().getName(), pageName, extraMap);
            }
        }

        @Override
        public void onSceneEnd(String className, String pageName) {
            onSceneEnd(className, pageName, null);
        }

        @Override
        public void onSceneEnd(String className, String pageName, HashMap<String, String> extraMap) {
            BIExtraData data = new BIExtraData();
            if (null != extraMap) {
                for (String key : extraMap.keySet()) {
                    data.put(key, extraMap.get(key));
                }
            }
            // Scene end uses the page builder keyed by pageName and passes className separately to
            // onPageEnd.
            BIData biData = new BIData.PageBuilder(pageName)
                    .setExtData(data)
                    .build();
            BISDK.instance().onPageEnd(className, biData);
        }

        @Override
        public void onSceneStart(Context context, String pageName) {
            if (null != context) {
                onSceneStart(context.getClass().getName(), pageName);
            }
        }

        @Override
        public void onSceneStart(String className, String pageName) {
            // Argument order matters: onPageStart takes the page name first and the class name
            // second, the reverse of the onPageEnd call above.
            BISDK.instance().onPageStart(pageName, className);
        }

        @Override
        public void onSocialShareEvent(Context context, String shareName) {
            if (null != context) {
                onSocialShareEvent(context.getClass().getName(), shareName);
            }
        }

        @Override
        public void onSocialShareEvent(Context context, String shareName, String collectionName) {
            if (null != context) {
                onSocialShareEvent(context.getClass().getName(), shareName, collectionName);
            }
        }

        @Override
        public void onSocialShareEvent(Context context, String shareName, String collectionName, HashMap<String, String> extraMap) {
            if (null != context) {
                onSocialShareEvent(context.getClass().getName(), shareName, collectionName, extraMap);
            }
        }

        @Override
        public void onSocialShareEvent(String className, String shareName) {
            // The missing collectionName and map are passed as null, so the "link" entry is put
            // with a null value.
            onSocialShareEvent(className, shareName, null, null);
        }

        @Override
        public void onSocialShareEvent(String className, String shareName, String collectionName) {
            onSocialShareEvent(className, shareName, collectionName, null);
        }

        @Override
        public void onSocialShareEvent(String className, String shareName, String collectionName, HashMap<String, String> extraMap) {
            BIExtraData data = new BIExtraData();
            // The share name and collection name go under the fixed keys "platform" and "link";
            // extraMap entries are put after them.
            data.put("platform", shareName);
            data.put("link", collectionName);
            if (null != extraMap) {
                for (String key : extraMap.keySet()) {
                    data.put(key, extraMap.get(key));
                }
            }

            // Social shares are sent as ordinary events with a fixed trigger name and event type
            // rather than caller-supplied ones.
            BIData biData = new BIData.EventBuilder(className, "300001")
                    .setEventData(data)
                    .setEventType("3000")
                    .build();

            BISDK.instance().onEvent(null, biData);
        }
    };

    void bindLoginType(String loginStatus);

    void bindUserId(String nickname);

    void onCrashLog(Context context);

    void onCrashLog(Context context, String fullFilename);

    void onError(String className, int projectCode, String errorInfo, HashMap<String, String> extData);

    void onError(String className, int projectCode, Throwable throwableData, HashMap<String, String> extData);

    void onEvent(Context context, String triggerName);

    void onEvent(Context context, String triggerName, long count);

    void onEvent(Context context, String triggerName, long count, long duration);

    void onEvent(Context context, String triggerName, Long count, Long duration, HashMap<String, String> extMap);

    void onEvent(Context context, String triggerName, HashMap<String, String> extMap);

    void onEvent(Context context, String triggerName, JSONObject extraJson);

    void onEvent(String className, String triggerName);

    void onEvent(String className, String triggerName, long count);

    void onEvent(String className, String triggerName, long count, long duration);

    void onEvent(String className, String triggerName, Long count, Long duration, HashMap<String, String> extMap);

    /**
     * Positional form used by BIIntruder's varargs onEvent; the default handler parses extraValue
     * as a JSON string into event data.
     */
    void onEvent(String className, String eventType, String triggerName, String dataProvider, String itemID, String extraValue, HashMap<String, String> extraMap);

    void onEvent(String className, String triggerName, HashMap<String, String> extMap);

    void onEvent(String className, String triggerName, JSONObject extraJson);

    void onPause(Context context);

    void onPause(Context context, HashMap<String, String> extMap);

    void onPause(String className);

    void onPause(String className, HashMap<String, String> extMap);

    void onResume(Context context);

    void onResume(String className);

    void onSceneEnd(Context context, String pageName);

    void onSceneEnd(Context context, String pageName, HashMap<String, String> extMap);

    void onSceneEnd(String className, String pageName);

    void onSceneEnd(String className, String pageName, HashMap<String, String> extMap);

    void onSceneStart(Context context, String pageName);

    void onSceneStart(String className, String pageName);

    void onSocialShareEvent(Context context, String shareName);

    void onSocialShareEvent(Context context, String shareName, String collectionName);

    void onSocialShareEvent(Context context, String shareName, String collectionName, HashMap<String, String> extMap);

    void onSocialShareEvent(String className, String shareName);

    void onSocialShareEvent(String className, String shareName, String collectionName);

    void onSocialShareEvent(String className, String shareName, String collectionName, HashMap<String, String> extMap);
}
