/*
 * Runs queued network operations one at a time on a background thread of a started service.
 * queueOperation stores an operation in a shared static map under an integer token and starts the
 * service with that token. onStartCommand posts a message carrying the token and start id to the
 * handler thread. The handler thread removes the operation, runs a JSON post or a single-file
 * download by its op code, fills its result and replies to the operation's handler if one is set.
 * After each message the handler calls stopSelf with that start id, so the service ends once the
 * newest start is handled.
 */
package com.hj.adwall.http;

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
	private ServiceHandler mServiceHandler;
	public static final String ENCODE = "utf-8";
	public static final int INTENT_TYPE_UPDATE_AD = 1000;
	public static final int INTENT_TYPE_DOWNLOAD_PIC = 1001;
	public static final String OP_TYPE_UPDATE_AD = "GetAppAdvertising.ashx";
	
	/**
	 * Written by queueOperation on the caller's thread and read by the handler thread, so every
	 * access synchronizes on it; queueing the same token twice before it runs replaces the first
	 * operation.
	 */
	private static final HashMap<Integer, NetworkController.NetworkOperation> mEventMap = new HashMap<Integer, NetworkController.NetworkOperation>();
	public static final String EXTRA_TOKEN = "service_extra_token";

	public RemoteConnectionService() {
	}

	@Override
	public void onCreate() {
		HandlerThread thread = new HandlerThread(TAG,
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mServiceHandler = new ServiceHandler(thread.getLooper());
	}

	@Override
	public void onDestroy() {
		// Quitting ends the worker thread and drops any messages still queued.
		mServiceHandler.getLooper().quit();
		super.onDestroy();
	}

	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (DEBUG)
				Log.d(TAG, "handler Message start");

			NetworkController.NetworkOperation op = null;
			// Get and remove happen under one lock, so each token's operation is taken at most
			// once; a later message with the same token finds null.
			synchronized (mEventMap) {
				op = mEventMap.get(msg.what);
				mEventMap.remove(msg.what);
			}

			// Nothing stored for this token, so this start is only released.
			if (op == null) {
				stopSelf(msg.arg1);
			} else {
				if (DEBUG)
					Log.d(TAG, "operation info " + op.op);
				switch (op.op) {
				case INTENT_TYPE_UPDATE_AD:
					handleJsonPostOperation(op);
					break;
				case INTENT_TYPE_DOWNLOAD_PIC:
					handleSingleFileDownloadOperation(op);
					break;
				default:
					break;
				}

				if (DEBUG)
					Log.d(TAG, "handler : " + op.handler);
				if (DEBUG)
					Log.d(TAG, "result : " + op.result.message);
				// handle the message back after process the network
				if (null != op.handler) {
					// The reply uses the operation's own what code and carries the result, with
					// the op code and the cookie's string form copied in.
					Message reply = op.handler.obtainMessage(op.what);
					op.result.op = op.op;
					op.result.values = op.cookie.toString();
					reply.obj = op.result;

					if (DEBUG)
						Log.d(TAG, "send to target : " + op.result.values);
					reply.sendToTarget();
				}
				stopSelf(msg.arg1);
			}
		}
	}

	/**
	 * get the network response
	 */
	public void handleSingleFileDownloadOperation(NetworkController.NetworkOperation op) {

		// A new status has isFirst true, so the loop below always makes at least one attempt.
		NetWrokStatus wrokStatus = new NetWrokStatus();
		NetworkController.NetworkGetSingleFileCookie cookie = ((NetworkController.NetworkGetSingleFileCookie) op.cookie);
		String path = cookie.getPath();
		op.result.filePath = path;
		Map<String, String> map = cookie.getMap();
		String key = cookie.getKey();
		// After the first pass the loop repeats only while the status is marked for retry, at most
		// three more times, waiting 2, 4 and then 6 seconds before each.
		while (handleNetWorkError(wrokStatus)) {
			// save message to memory
			op.result.message = HttpUtils.doGetSaveFile(map, key, path, wrokStatus, cookie.getDownloadListener());
		}
		// Holds the code from the last attempt made.
		op.result.result = wrokStatus.resultCode;
	}

	public void handleJsonPostOperation(NetworkController.NetworkOperation op) {
		if (DEBUG)
			Log.d(TAG, "network request");
		
		NetWrokStatus wrokStatus = new NetWrokStatus();
		String message;
		NetworkController.NetworkCookie cookie = ((NetworkController.NetworkCookie) op.cookie);

		Map<String, String> map = cookie.getMap();
		String json = cookie.getJson();
		String key = cookie.getKey();
		// Unlike the download path, the post is attempted once with no retry loop.
		message = HttpUtils.sendPostMessage(map, json, key, ENCODE,
				wrokStatus);

		// save message to memory
		op.result.message = message;
		op.result.result = wrokStatus.resultCode;
	}

	// when a network error happens, retry if the status asks for it
	private boolean handleNetWorkError(NetWrokStatus mStatus) {

		if (DEBUG)
			Log.d(TAG, "isNeedRetry: " + mStatus);
		// retryCount is compared before it is incremented: 0, 1 and 2 pass, and at 3 the test
		// fails, so there are at most three retries.
		if ((mStatus.isNeedRetry == true && mStatus.retryCount++ < 3)
				|| mStatus.isFirst == true) {
			try {
				if (mStatus.isFirst == false) {
					// When offline the retry is abandoned and the previous attempt's result stays
					// in place.
					if (!NetworkController.getInstence(this).isOnline()) {
						return false;
					}
					if (DEBUG)
						Log.d(TAG, "connect network need retry !!!!!!!!!!");
					Thread.sleep(mStatus.retryCount * 2 * 1000);
				}
			} catch (InterruptedException e) {
				// An interrupted wait is treated like a finished one and the retry still goes
				// ahead.
				e.printStackTrace();
			}
			// Both flags are cleared so another retry happens only if the next attempt marks one
			// again.
			mStatus.isNeedRetry = false;
			mStatus.isFirst = false;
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
		if (DEBUG)
			Log.d(TAG, "onStartCommand .........");
		// Without an intent there is no token to run, so the service stops itself.
		if (null == intent) {
			dealWithRestart();
			return START_NOT_STICKY;
		}
		// A missing token defaults to 0, which is still posted.
		int token = intent.getIntExtra(EXTRA_TOKEN, 0);
		if (DEBUG)
			Log.d(TAG, "token ### " + token);

		// Negative tokens post nothing.
		if (token >= 0) {
			Message msg = mServiceHandler.obtainMessage();
			msg.arg1 = startId;
			msg.what = token;
			mServiceHandler.sendMessage(msg);
		}

		// do not restart the service if it gets killed
		return START_NOT_STICKY;

	}

	private void dealWithRestart() {
		if (DEBUG)
			Log.d(TAG, "get null intent !!!!!!!!!!!");
		stopSelf();
	}

	/**
	 * Mutable status for one request, passed into each attempt and read afterwards for the retry
	 * decision and the result code.
	 */
	public static class NetWrokStatus {

		public String toString() {
			return "isNeedRetry : " + isNeedRetry + " retryCount : "
					+ retryCount + " resultCode : " + resultCode;
		}

		public boolean isNeedRetry = false;
		public boolean isFirst = true;
		public int retryCount = 0;
		public int resultCode;
		public String message;

	}

	/**
	 * queue Operation.The network request should pass into in this
	 * method,request token is used to distinguish request and filter duplicate
	 * requests.
	 * 
	 * @param token
	 * @param mOperation
	 * @param context
	 */
	public static void queueOperation(int token, NetworkController.NetworkOperation mOperation,
			Context context) {

		if (DEBUG)
			Log.d(TAG, "queue operation +++++");
		synchronized (mEventMap) {
			if (DEBUG) {
				Log.d(TAG, "token : " + token + " operation : " + mOperation);
			}
			mEventMap.put(token, mOperation);
			mEventMap.notify();
		}

		// The token travels in the intent to onStartCommand, which hands it to the handler thread.
		Intent intent = new Intent(context, RemoteConnectionService.class);
		intent.putExtra(EXTRA_TOKEN, token);
		context.startService(intent);
		if (DEBUG)
			Log.d(TAG, "queue operation -----");
	}
}
