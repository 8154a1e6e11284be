/*
 * Runs queued network operations one at a time on a background HandlerThread and posts each result
 * back to the caller's Handler. A caller stores an operation in the shared static map under an
 * integer token through queueOperation, which then starts the service with that token in the
 * intent. onStartCommand turns the token into a message for ServiceHandler. The handler takes the
 * operation out of the map, runs either a JSON POST or a single-file download, and replies. Each
 * message carries its start id, so the service stops itself once the most recent start request has
 * been handled.
 */
package com.hj.spread.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RemoteConnectionService extends Service {
    
    private static final String TAG = "RemoteConnectionService";
    
    private static final boolean DEBUG = true;
    
    public static final String ENCODE = "utf-8";
    
    public static final String EXTRA_TOKEN = "service_extra_token";
    
    public static final int INTENT_TYPE_UPDATE_AD = 1000;
    public static final int INTENT_TYPE_DOWNLOAD_PIC = 1001;
    
    public static final String OP_TYPE_UPDATE_AD = "GetAppAdvertising.ashx";
    
    /**
     * Shared between callers' threads and the handler thread, so every read and write holds its
     * lock. A token maps to at most one pending operation; queuing the same token again before it
     * is handled replaces the earlier operation.
     */
    private static final HashMap<Integer, NetworkController.NetworkOperation> mEventMap = new HashMap<Integer, NetworkController.NetworkOperation>();
    
    private ServiceHandler mServiceHandler;
    
    @Override
    public void onCreate() {
        // A single worker thread means operations run strictly in the order their start messages
        // arrive, never in parallel.
        HandlerThread thread = new HandlerThread("RemoteConnectionService",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        
        mServiceHandler = new ServiceHandler(thread.getLooper());
    }
    
    @Override
    public void onDestroy() {
        // Quitting the looper ends the worker thread, and messages still queued on it are dropped.
        mServiceHandler.getLooper().quit();
        super.onDestroy();
    }
    
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message msg) {
            if (DEBUG) {
                Log.d(TAG, "handler Message start");
            }
            NetworkController.NetworkOperation event;
            // Get and remove happen under one lock, so each queued operation is handled once; a
            // repeated start for the same token finds nothing and only stops the service.
            synchronized (mEventMap) {
                event = mEventMap.get(msg.what);
                mEventMap.remove(msg.what);
            }
            if (event == null) {
                // stopSelf with a start id stops the service only if no newer start request has
                // arrived since, so pending work keeps it alive.
                stopSelf(msg.arg1);
                return;
            }
            
            if (DEBUG) {
                Log.d(TAG, "operation info " + event.op);
            }
            // An op other than the two known types skips the network step but still sends a reply
            // with whatever result already holds.
            switch (event.op) {
            case INTENT_TYPE_UPDATE_AD:
                handleJsonPostOperation(event);
                break;
            case INTENT_TYPE_DOWNLOAD_PIC:
                handleSingleFileDownloadOperation(event);
                break;
            }
            
            if (DEBUG) {
                Log.d(TAG, "handler : " + event.handler);
                Log.d(TAG, "result : " + event.result.message);
            }
            
            if (event.handler != null) {
                // The reply uses the caller's own what code and carries the op type and the
                // cookie's string form alongside the outcome in result.
                Message reply = event.handler.obtainMessage(event.what);
                event.result.op = event.op;
                event.result.values = event.cookie.toString();
                reply.obj = event.result;
                if (DEBUG) {
                    Log.d(TAG, "send to target : " + event.result.values);
                }
                reply.sendToTarget();
            }
            
            stopSelf(msg.arg1);
            
        }
        
    }
    
    /**
     * Downloads from cookie.getKey() to the cookie's path with its map and listener, retrying
     * while handleNetWorkError allows; message keeps the text from the last attempt and result the
     * final status code.
     */
    public void handleSingleFileDownloadOperation(final NetworkController.NetworkOperation event) {
        NetWrokStatus netWrokStatus = new NetWrokStatus();
        NetworkController.NetworkGetSingleFileCookie cookie = (NetworkController.NetworkGetSingleFileCookie) event.cookie;
        String filepath = cookie.getPath();
        event.result.filePath = filepath;
        Map<String, String> sp = cookie.getMap();
        String url = cookie.getKey();
        // The first call always returns true, so at least one attempt is made; further passes
        // happen only if the attempt left isNeedRetry set.
        while (handleNetWorkError(netWrokStatus)) {
            event.result.message = HttpUtils
                    .doGetSaveFile(sp, url, filepath, netWrokStatus,
                            cookie.getDownloadListener());
        }
        event.result.result = netWrokStatus.resultCode;
    }
    
    /**
     * Sends the cookie's JSON body to its URL as a UTF-8 POST exactly once with no retry loop,
     * storing the returned text in message and the status code in result.
     */
    public void handleJsonPostOperation(final NetworkController.NetworkOperation event) {
        Log.d(TAG, "network request");
        NetWrokStatus netWrokStatus = new NetWrokStatus();
        NetworkController.NetworkCookie cookie = (NetworkController.NetworkCookie) event.cookie;
        Map<String, String> sp = cookie.getMap();
        String contentBody = cookie.getJson();
        String url = cookie.getKey();
        event.result.message = HttpUtils.sendPostMessage(sp, contentBody, url,
                ENCODE, netWrokStatus);
        event.result.result = netWrokStatus.resultCode;
    }
    
    /**
     * Per-request state handed to each HttpUtils call; resultCode is read back from it as the
     * outcome, and handleNetWorkError reads and resets isNeedRetry and isFirst.
     */
    public static class NetWrokStatus {
        public boolean isNeedRetry = false;
        public boolean isFirst = true;
        public int retryCount = 0;
        
        public int resultCode;
        
        public String message;
        
        @Override
        public String toString() {
            return "isNeedRetry : " + isNeedRetry + " retryCount : "
                    + retryCount + " resultCode : " + resultCode;
        }
    }
    
    /**
     * Decides whether another attempt should run. The first call returns true at once. A later
     * call returns true only when isNeedRetry is set, retryCount was below 3 before its increment,
     * and the device is online. Clearing isNeedRetry before returning true means each attempt must
     * set it again to earn another retry, so at most four attempts run in all.
     */
    private boolean handleNetWorkError(NetWrokStatus netWorkStatus) {
        Log.d(TAG, "isNeedRetry: " + netWorkStatus);
        // retryCount is incremented only when isNeedRetry is true, because && short-circuits; on
        // the fourth retry request the check 3 < 3 fails and the loop ends.
        if ((netWorkStatus.isNeedRetry
                && netWorkStatus.retryCount++ < 3)
                || netWorkStatus.isFirst) {
            try {
                if (!netWorkStatus.isFirst) {
                    // 断网时不再重试
                    if (!NetworkController.getInstence(this).isOnline()) {
                        return false;
                    }
                    
                    Log.d(TAG, "connect network need retry !!!!!!!!!!");
                    // The wait uses the already-incremented count, so the three retries wait 2, 4
                    // and 6 seconds.
                    Thread.sleep(2 * netWorkStatus.retryCount
                            * 1000);
                }
            } catch (InterruptedException e) {
                // 没有任何操作、直接下一次请求
                e.printStackTrace();
            }
            netWorkStatus.isNeedRetry = false;
            netWorkStatus.isFirst = false;
            return true;
        }
        return false;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) {
            Log.d(TAG, "onStartCommand .........");
        }
        // With no intent there is no token to read, so the service stops at once instead of
        // waiting for work.
        if (intent == null) {
            dealWithRestart();
            return START_NOT_STICKY;
        }
        // A missing extra reads as 0, which passes the check below and is posted like any other
        // token.
        int token = intent.getIntExtra(EXTRA_TOKEN, 0);
        if (DEBUG) {
            Log.d(TAG, "token ### " + token);
        }
        // Negative tokens are not posted to the handler.
        if (token >= 0) {
            Message msg = mServiceHandler.obtainMessage();
            // The start id rides in arg1 so handleMessage can pass it to stopSelf.
            msg.arg1 = startId;
            msg.what = token;
            mServiceHandler.sendMessage(msg);
        }
        
        return START_NOT_STICKY;
    }
    
    private void dealWithRestart() {
        if (DEBUG) {
            Log.d(TAG, "get null intent !!!!!!!!!!!");
        }
        stopSelf();
    }
    
    /**
     * Stores the operation before starting the service, so the handler, which may run at once on
     * its own thread, finds it in the map.
     */
    public static void queueOperation(final int token,
            final NetworkController.NetworkOperation event, final Context context) {
        if (DEBUG) {
            Log.d(TAG, "queue operation +++++");
        }
        synchronized (mEventMap) {
            if (DEBUG) {
                Log.d(TAG, "token : " + token + " operation : " + event);
            }
            mEventMap.put(token, event);
            mEventMap.notify();
        }
        
        Intent intent = new Intent(context, RemoteConnectionService.class);
        intent.putExtra(EXTRA_TOKEN, token);
        // Each startService call delivers a new start id and a new message, even while earlier
        // ones are still queued.
        context.startService(intent);
        
        if (DEBUG) {
            Log.d(TAG, "queue operation -----");
        }
    }
    
}
