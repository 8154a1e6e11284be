/*
 * Gives the app one process-wide entry point for analytics calls and forwards each to a
 * replaceable BIHandler2. The singleton starts with BIHandler2.NULL, and setHandler swaps in
 * another implementation; every later call goes through whichever handler is current.
 * Context-based calls are dropped here when the context is null, before reaching the handler. Two
 * overloads reshape their arguments: a string-based onError that builds an extra map, and a
 * varargs onEvent that maps positional strings onto the seven-argument event call.
 */
package com.quavivik.framework.bi;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class BIIntruder {
    /**
     * Created eagerly when the class loads, so instance() never returns null.
     */
    private static BIIntruder sBIIntruder = new BIIntruder();
    /**
     * Starts as the default handler and is never set to null, because setHandler ignores null.
     */
    private BIHandler2 mBIHandler2 = BIHandler2.NULL;

    public static BIIntruder instance() {
        return sBIIntruder;
    }

    public void bindLoginType(String loginStatus) {
        mBIHandler2.bindLoginType(loginStatus);
    }

    @Deprecated
    public void bindUserId(Context context, String nickname) {
        // The context is ignored; the call behaves the same as bindUserId(String).
        mBIHandler2.bindUserId(nickname);
    }

    public void bindUserId(String nickname) {
        mBIHandler2.bindUserId(nickname);
    }

    public void onCrashLog(Context context) {
        mBIHandler2.onCrashLog(context);
    }

    public void onCrashLog(Context context, String fullFilename) {
        mBIHandler2.onCrashLog(context, fullFilename);
    }

    public void onError(String className, int projectCode, String errorInfo, HashMap<String, String> extData) {
        mBIHandler2.onError(className, projectCode, errorInfo, extData);
    }

    public void onError(String className, int projectCode, Throwable throwableData, HashMap<String, String> extData) {
        mBIHandler2.onError(className, projectCode, throwableData, extData);
    }

    public void onError(String className, final String errorLevel, final String errorID, final String errorDescription) {
        // The three strings become extra fields under the keys "module", "error_code" and
        // "error_info".
        final HashMap<String, String> extMap = new HashMap<>();
        extMap.put("module", errorLevel);
        extMap.put("error_code", errorID);
        extMap.put("error_info", errorDescription);

        // A null or empty className is replaced by "null_context", so the handler always receives
        // a non-empty class name.
        String localClassName = TextUtils.isEmpty(className) ? "null_context" : className;
        // Reported with project code 100 and an empty error message; the details travel only in
        // the extra map.
        onError(localClassName, 100, "", extMap);
    }

    public void onEvent(Context context, String triggerName) {
        // Checked here and again in the default handler, so a custom handler never receives a null
        // context from this method.
        if (null != context) {
            mBIHandler2.onEvent(context, triggerName);
        }
    }

    public void onEvent(Context context, String triggerName, long count) {
        if (null != context) {
            mBIHandler2.onEvent(context, triggerName, count);
        }
    }

    public void onEvent(Context context, String triggerName, long count, long duration) {
        if (null != context) {
            mBIHandler2.onEvent(context, triggerName, count, duration);
        }
    }

    public void onEvent(Context context, String triggerName, Long count, Long duration, HashMap<String, String> extMap) {
        if (null != context) {
            mBIHandler2.onEvent(context, triggerName, count, duration, extMap);
        }
    }

    public void onEvent(Context context, String triggerName, HashMap<String, String> extMap) {
        if (null != context) {
            mBIHandler2.onEvent(context, triggerName, extMap);
        }
    }

    public void onEvent(Context context, String triggerName, JSONObject extData) {
        if (null != context) {
            mBIHandler2.onEvent(context, triggerName, extData);
        }
    }

    @Deprecated
    public void onEvent(Context context, HashMap<String, String> extData, String... params) {
        // A null context returns before any parsing, so nothing is sent.
        if (null == context) {
            return;
        }
        String eventType = null;
        String triggerName = null;
        String dataProvider = null;
        String itemID = null;
        String extraValue = null;
        // Strings are read by position: eventType, triggerName, dataProvider, itemID, extraValue.
        // With params ("click", "btn"), eventType is "click", triggerName is "btn" and the other
        // three stay null; strings past the fifth are ignored.
        if (null != params) {
            if (params.length > 0) {
                eventType = params[0];
            }

            if (params.length > 1) {
                triggerName = params[1];
            }

            if (params.length > 2) {
                dataProvider = params[2];
            }

            if (params.length > 3) {
                itemID = params[3];
            }

            if (params.length > 4) {
                extraValue = params[4];
            }
        }

        // The context is reduced to its runtime class name, as the Context overloads of the
        // default handler do.
        mBIHandler2.onEvent(context.getClass().getName(), eventType, triggerName, dataProvider, itemID, extraValue, extData);
    }

    /**
     * The String overloads have no null check, so a null className reaches the handler unchanged.
     */
    public void onEvent(String className, String triggerName) {
        mBIHandler2.onEvent(className, triggerName);
    }

    public void onEvent(String className, String triggerName, long count) {
        mBIHandler2.onEvent(className, triggerName, count);
    }

    public void onEvent(String className, String triggerName, long count, long duration) {
        mBIHandler2.onEvent(className, triggerName, count, duration);
    }

    public void onEvent(String className, String triggerName, Long count, Long duration, HashMap<String, String> extMap) {
        mBIHandler2.onEvent(className, triggerName, count, duration, extMap);
    }

    public void onEvent(String className, String eventType, String triggerName, String dataProvider, String itemID, String extraValue, HashMap<String, String> extraMap) {
        mBIHandler2.onEvent(className, eventType, triggerName, dataProvider, itemID, extraValue, extraMap);
    }

    public void onEvent(String className, String triggerName, HashMap<String, String> extMap) {
        mBIHandler2.onEvent(className, triggerName, extMap);
    }

    public void onEvent(String className, String triggerName, JSONObject extData) {
        mBIHandler2.onEvent(className, triggerName, extData);
    }

    public void onPause(Context context) {
        if (null != context) {
            mBIHandler2.onPause(context);
        }
    }

    public void onPause(Context context, HashMap<String, String> extMap) {
        if (null != context) {
            mBIHandler2.onPause(context, extMap);
        }
    }

    public void onPause(String className) {
        mBIHandler2.onPause(className);
    }

    public void onPause(String className, HashMap<String, String> extMap) {
        mBIHandler2.onPause(className, extMap);
    }

    public void onResume(Context context) {
        if (null != context) {
            mBIHandler2.onResume(context);
        }
    }

    public void onResume(String className) {
        // The name is forwarded unchecked; the default handler passes it straight to
        // BISDK.onResume.
        mBIHandler2.onResume(className);
    }

    public void onSceneEnd(Context context, String pageName) {
        if (null != context) {
            mBIHandler2.onSceneEnd(context, pageName);
        }
    }

    public void onSceneEnd(Context context, String pageName, HashMap<String, String> extMap) {
        if (null != context) {
            mBIHandler2.onSceneEnd(context, pageName, extMap);
        }
    }

    public void onSceneEnd(String className, String pageName) {
        mBIHandler2.onSceneEnd(className, pageName);
    }

    public void onSceneEnd(String className, String pageName, HashMap<String, String> extMap) {
        mBIHandler2.onSceneEnd(className, pageName, extMap);
    }

    public void onSceneStart(Context context, String pageName) {
        if (null != context) {
            mBIHandler2.onSceneStart(context, pageName);
        }
    }

    public void onSceneStart(String className, String pageName) {
        mBIHandler2.onSceneStart(className, pageName);
    }

    public void onSocialShareEvent(Context context, String shareName) {
        if (null != context) {
            mBIHandler2.onSocialShareEvent(context, shareName);
        }
    }

    public void onSocialShareEvent(Context context, String shareName, String collectionName) {
        if (null != context) {
            mBIHandler2.onSocialShareEvent(context, shareName, collectionName);
        }
    }

    public void onSocialShareEvent(Context context, String shareName, String collectionName, HashMap<String, String> extMap) {
        if (null != context) {
            mBIHandler2.onSocialShareEvent(context, shareName, collectionName, extMap);
        }
    }

    public void onSocialShareEvent(String className, String shareName) {
        mBIHandler2.onSocialShareEvent(className, shareName);
    }

    public void onSocialShareEvent(String className, String shareName, String collectionName) {
        mBIHandler2.onSocialShareEvent(className, shareName, collectionName);
    }

    public void onSocialShareEvent(String className, String shareName, String collectionName, HashMap<String, String> extMap) {
        mBIHandler2.onSocialShareEvent(className, shareName, collectionName, extMap);
    }

    public void setHandler(BIHandler2 biHandler2) {
        // A null argument is ignored and the current handler stays in place, keeping mBIHandler2
        // non-null.
        if (null != biHandler2) {
            mBIHandler2 = biHandler2;
        }
    }
}
