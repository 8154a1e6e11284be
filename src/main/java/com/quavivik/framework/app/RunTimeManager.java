/*
 * Process-wide singleton holding app runtime state: Application, token, user id, API version,
 * channel, user agent, environment and mode. init stores the Application and settings, registers a
 * broadcast receiver that applies environment changes sent for this package, and starts a
 * background device-id call. The environment, mode and user agent are computed on first read and
 * then cached. BaseRunTime modules are loaded and unloaded through it, keyed by the hash of their
 * class name. Environment changes from either the broadcast or setEnvironment go to a single
 * listener.
 */
package com.quavivik.framework.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.DeviceIdUtils;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.framework.env.OnEnvironmentChangedListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RunTimeManager {

    public static final String KEY_HTTP_HEAD_ACCESS_TOKEN = "Access-Token";

    public static final String KEY_HTTP_HEAD_DEVICE_ID = "Device-Id";

    public static final String KEY_HTTP_HEAD_USER_AGENT = "User-Agent";

    /**
     * Length passed to the device-id call that init starts in the background.
     */
    private static final int LENGTH_DEVICE_ID = 23;

    private static final String TAG = RunTimeManager.class.getSimpleName();

    /**
     * volatile so that the double-checked locking in instance() publishes a fully constructed
     * object.
     */
    private static volatile RunTimeManager sInstance;

    private Application mApplication;

    private String mToken;

    private long mUserId;

    private OnEnvironmentChangedListener mOnEnvironmentChangedListener;

    private HJEnvironment mHJEnvironment;

    /**
     * LinkedHashMap keeps the load order; the keys are hash codes of runtime class names.
     */
    private Map<Integer, BaseRunTime> mRunTimeGroup = new LinkedHashMap<Integer, BaseRunTime>();

    private boolean mIsRuntimeInited;

    private String mAPIVersion = "1.0.0";

    private String mChannel = "quavivik";

    private String mUserAgent;

    private HJEnvironment.Mode mMode;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; extras missing from the intent fall back to the release
            // environment and the non-dev mode.
            if ("com.quavivik.appmanager.env_changed".equals(intent.getAction())) {
                String packageName = intent.getStringExtra("package_name");
                int envCode = intent.getIntExtra("env_code",
                        HJEnvironment.ENV_RELEASE.getCode());
                int mode = intent.getIntExtra("mode",
                        HJEnvironment.Mode.MODE_NON_DEV.getCode());

                // Broadcasts for other packages are ignored; this needs mApplication set, which
                // init does before registering the receiver.
                if (mApplication.getPackageName().equals(packageName)) {
                    // The mode is always replaced, but the environment and the listener call
                    // change only when the code differs from the current one, which getEnvironment
                    // loads on first use.
                    mMode = HJEnvironment.Mode.valueOf(mode);
                    if (getEnvironment().getCode() != envCode) {
                        mHJEnvironment = HJEnvironment.valueOf(envCode);

                        if (mOnEnvironmentChangedListener != null) {
                            mOnEnvironmentChangedListener.onEnvironmentChanged(packageName,
                                    mHJEnvironment);
                        }
                    }
                }
            }
        }
    };

    private RunTimeManager() {
    }

    public static String buildUserAgent(Context context, String apiVersion, String channel,
            String appName) {
        return buildUserAgent(context, apiVersion, channel, appName, true);
    }

    public static String buildUserAgent(Context context, String apiVersion, String channel,
            String appName, boolean encode) {
        // Fields are joined with '/': API name and version, android, model, device id, OS version,
        // package, version, channel and app name. With encode on, each value goes through
        // Uri.encode, so a '/' or a space inside it cannot split the fields; for example "HJApp
        // 1.0.0" becomes "HJApp%201.0.0".
        String apiName = "HJApp " + apiVersion;
        String osName = DeviceUtils.getPhoneType();
        String osVersion = DeviceUtils.getOSVersion();
        String uuid = DeviceIdUtils.getDeviceUniqueId(context);
        // For example, versionName 2.3 and versionCode 45 give 2.3.45.
        String version = DeviceUtils.getVersionName(context) + "."
                + DeviceUtils.getVersionCode(context);
        StringBuffer userAgent = new StringBuffer();
        userAgent.append(encode ? Uri.encode(apiName) : apiName) // API_Name/API_Ver
                .append("/android")                              // OS_Type
                .append("/" + (encode ? Uri.encode(osName) : osName))                 // Model
                .append("/" + (encode ? Uri.encode(uuid) : uuid))                   // UUID
                .append("/" + (encode ? Uri.encode(osVersion) : osVersion))             // OS_Version
                .append("/" + (encode ? Uri.encode(context.getPackageName()) : context.getPackageName()))                  // Bundle_Name
                .append("/" + (encode ? Uri.encode(version) : version))                  // Bundle_Version
                .append("/" + (encode ? Uri.encode(channel) : channel))    // Channel
                .append("/" + (encode ? Uri.encode(appName) : appName)); // App_Name
        return userAgent.toString();
    }

    public static RunTimeManager instance() {
        // Double-checked locking: the unsynchronized read skips the lock once the instance exists,
        // and the second check stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (RunTimeManager.class) {
                if (sInstance == null) {
                    sInstance = new RunTimeManager();
                }
            }
        }
        return sInstance;
    }

    public Map<String, String> buildGeneralHttpHeaders(String token, String deviceId,
            String userAgent) {
        // Values are stored as given, null included, since HashMap accepts null values.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(KEY_HTTP_HEAD_ACCESS_TOKEN, token);
        headers.put(KEY_HTTP_HEAD_DEVICE_ID, deviceId);
        headers.put(KEY_HTTP_HEAD_USER_AGENT, userAgent);
        return headers;
    }

    /**
     * @return the API version
     */
    public String getAPIVersion() {
        return mAPIVersion;
    }

    /**
     * @return the mApplication
     */
    public Application getApplication() {
        return mApplication;
    }

    public Context getApplicationContext() {
        // Needs mApplication to have been set through init or setApplication first.
        return mApplication.getApplicationContext();
    }

    /**
     * @return the channel
     */
    public String getChannel() {
        return mChannel;
    }

    public HJEnvironment.Mode getEnvMode() {
        // Read from the Application once, then cached until a broadcast replaces it.
        if (mMode == null) {
            mMode = HJEnvironment.getMode(mApplication);
        }
        return mMode;
    }

    public HJEnvironment getEnvironment() {
        if (mHJEnvironment == null) {
            mHJEnvironment = HJEnvironment.getEnvCode(mApplication);
        }
        return mHJEnvironment;
    }

    @Deprecated
    public HJEnvironment getHJEnvironment(boolean refresh) {
        // Without refresh this returns the cached value, which is null if nothing has loaded it
        // yet.
        if (refresh) {
            mHJEnvironment = HJEnvironment.getEnvCode(mApplication);
        }

        return mHJEnvironment;
    }

    /**
     * @return the mToken
     */
    public String getToken() {
        return mToken;
    }

    public String getUserAgent() {
        // Built once with an empty app name and cached, so later setApiVersion or setChannel calls
        // do not change it unless setUserAgent(null) clears the cache first.
        if (mUserAgent == null) {
            mUserAgent = buildUserAgent(mApplication, mAPIVersion, mChannel, "");
        }
        return mUserAgent;
    }

    /**
     * @return the mUserId
     */
    public long getUserId() {
        return mUserId;
    }

    public void init(Application application, String apiVersion, String channel) {
        // The flag is set before anything else in init, and nothing in this class clears it.
        mIsRuntimeInited = true;
        this.mApplication = application;
        this.mAPIVersion = apiVersion;
        this.mChannel = channel;

        // The receiver stays registered on the Application; no method here unregisters it.
        this.mApplication.registerReceiver(mReceiver, new IntentFilter("com.quavivik.appmanager.env_changed"));

        // Computes the device id in the background.
        TaskScheduler.execute(new Runnable() {
            
            @Override
            public void run() {
                // The returned id is discarded; this call passes the 23-character length, while
                // buildUserAgent uses the overload without a length.
                DeviceIdUtils.getDeviceUniqueId(mApplication, LENGTH_DEVICE_ID);
            }
        });
    }

    public boolean isRuntimeInited() {
        return mIsRuntimeInited;
    }

    public <T extends BaseRunTime> void load(Class<T> runtime, T t) {
        // The runtime is loaded before it is stored; loading the same class again replaces the
        // stored entry without calling unload on the earlier one.
        t.load(RunTimeManager.this);
        mRunTimeGroup.put(runtime.getName().hashCode(), t);
    }

    @Deprecated
    public void registOnEnvironmentChangedListener(OnEnvironmentChangedListener listener) {
        setOnEnvironmentChangedListener(listener);
    }

    public RunTimeManager setApiVersion(String apiVersion) {
        this.mAPIVersion = apiVersion;
        return this;
    }

    /**
     * @param application the mApplication to set
     */
    public RunTimeManager setApplication(Application application) {
        this.mApplication = application;
        return this;
    }

    public RunTimeManager setChannel(String channel) {
        this.mChannel = channel;
        return this;
    }

    public void setEnvironment(HJEnvironment env) {
        // A null argument is ignored, and setting the current environment again sends no
        // notification.
        if (env != null && mHJEnvironment != env) {
            mHJEnvironment = env;
            if (mOnEnvironmentChangedListener != null) {
                mOnEnvironmentChangedListener.onEnvironmentChanged(mApplication.getPackageName(),
                        mHJEnvironment);
            }
        }
    }

    @Deprecated
    public void setFixedEnvironment(HJEnvironment environment) {
        setEnvironment(environment);
    }

    /**
     * watch environment change
     * 
     * @param listener
     */
    public void setOnEnvironmentChangedListener(OnEnvironmentChangedListener listener) {
        // A null listener is ignored, so passing null does not remove the current one.
        if (listener != null) {
            mOnEnvironmentChangedListener = listener;
        }
    }

    /**
     * @param token the mToken to set
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    public RunTimeManager setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
        return this;
    }

    /**
     * @param userId the mUserId to set
     */
    public void setUserId(long userId) {
        this.mUserId = userId;
    }

    @Deprecated
    public void unRegistOnEnvironmentChangedListener(OnEnvironmentChangedListener listener) {
        // Clears whatever listener is set, regardless of the argument passed.
        mOnEnvironmentChangedListener = null;
    }

    public <T extends BaseRunTime> void unload(Class<T> runtime) {
        // Uses the same class-name hash key as load; unloading a class that was never loaded does
        // nothing.
        BaseRunTime removedRuntime = mRunTimeGroup.remove(runtime.getName().hashCode());
        if (removedRuntime != null) {
            removedRuntime.unload();
        }
    }
}
