package sdk.quavivik.analytics.d;

import android.content.Context;

import com.quavivik.bisdk.api.BISDK;
import com.quavivik.bisdk.api.model.BIData;
import com.quavivik.bisdk.api.model.BIExtraData;
import com.quavivik.bisdk.api.model.BIJournalData;
import com.quavivik.bisdk.api.model.BILogType;
import com.quavivik.journalbi.journal.db.BIDatabaseHelper;
import com.quavivik.journalbi.journal.util.BICovertDataUtils;
import com.quavivik.journalbi.journal.util.BILogConfigUtils;
import com.quavivik.restvolley.GsonUtils;

import java.util.HashMap;

import sdk.quavivik.analytics.f.h;

/**
 * Carries out the old analytics agent's coded actions on the BI pipeline (BISDK.instance()):
 * 1 resume or scene start, 2 pause or scene end, 3 event, 4 error, 6 and 11 config update.
 */
public class a {

    private static final a sInstance = new a();

    private static Thread.UncaughtExceptionHandler sNextHandler;

    public static a a() {
        return sInstance;
    }

    /**
     * For an event, args are the event type, the event id, label levels and, fifth, the event
     * content as JSON text; for the others, args[0] is the scene or the error log.
     */
    @SuppressWarnings("unchecked")
    public void a(Context context, int code, HashMap kvp, String... args) {
        String first = args != null && args.length > 0 ? args[0] : null;
        switch (code) {
            case 1:
                if (first == null) {
                    BISDK.instance().onResume(context);
                } else {
                    BISDK.instance().onPageStart(first);
                }
                break;
            case 2:
                if (first == null) {
                    BISDK.instance().onPause(context);
                } else {
                    BISDK.instance().onPageEnd(first, null);
                }
                break;
            case 3:
                BIExtraData eventData = new BIExtraData();
                if (kvp != null) {
                    eventData.putAll(kvp);
                }
                BIExtraData content = args.length > 4 ? GsonUtils.optFromJsonString(args[4], BIExtraData.class) : null;
                if (content != null) {
                    eventData.putAll(content);
                }
                BISDK.instance().onEvent(context, new BIData.EventBuilder(context, args[1])
                        .setEventType(first)
                        .setEventLabel(args.length > 2 ? args[2] : null)
                        .setEventData(eventData)
                        .build());
                break;
            case 4:
                BISDK.instance().onError(context, new BIData.ErrorBuilder(context).setErrorMessage(first).build());
                break;
            case 6:
            case 11:
                BILogConfigUtils.requestLogConfig(context);
                break;
            default:
                break;
        }
    }

    /**
     * Catching on: an uncaught exception is written as an error row straight into the BI store
     * (the process is about to die, so it cannot wait for the service), then handed to the handler
     * that was there before. Catching off puts that handler back.
     */
    public static synchronized void a(Context context, boolean enable) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (enable && !(current instanceof CrashHandler)) {
            sNextHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context.getApplicationContext()));
        } else if (!enable && current instanceof CrashHandler) {
            Thread.setDefaultUncaughtExceptionHandler(sNextHandler);
        }
    }

    private static class CrashHandler implements Thread.UncaughtExceptionHandler {

        private final Context mContext;

        CrashHandler(Context context) {
            mContext = context;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            try {
                BIJournalData data = BICovertDataUtils.convert(new BIData.ErrorBuilder(mContext).setErrorMessage(h.a(e)).build());
                data.setLogType(BILogType.ERROR);
                BIDatabaseHelper.getInstance(mContext).insert(data);
            } catch (Exception ignored) {
            }
            if (sNextHandler != null) {
                sNextHandler.uncaughtException(thread, e);
            }
        }
    }
}
