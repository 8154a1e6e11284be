/*
 * Uploads stored journal rows in rounds, driven by messages on mUploadTaskHandler. The constructor
 * queues a first round after 6 seconds, and onHandleUploadEvent queues later rounds, either at
 * once or 30 seconds later, depending on the policy and network type. Each round reads up to 100
 * not-uploaded rows in the background, drops rows already claimed in mProcessingPool, and sends
 * one row on its own or several as a batch through DSPJournalAPI. On completion the listener hooks
 * run, and successful rows are marked uploaded and purged. The rows are then released from the
 * pool, and continuousNextTask decides whether to start another round, tracking consecutive
 * failures in mRetryCount.
 */
package com.quavivik.dsp.journal.upload;

import android.content.Context;
import android.os.Message;
import android.text.format.DateUtils;

import com.quavivik.basejournal.task.CountableTaskHandler;
import com.quavivik.basejournal.task.CountableTaskManager;
import com.quavivik.basejournal.task.TaskCounter;
import com.quavivik.basejournal.upload.BaseJournalUploadHandler;
import com.quavivik.basejournal.upload.UploadPolicy;
import com.quavivik.common.concurrent.Task;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.dsp.DSPCommonData;
import com.quavivik.dsp.DSPLog;
import com.quavivik.dsp.journal.models.BaseDSPJournalResponseData;
import com.quavivik.dsp.journal.models.DSPBatchUploadData;
import com.quavivik.dsp.journal.models.DSPJournalInfo;
import com.quavivik.dsp.journal.models.DSPSingleUploadData;
import com.quavivik.dsp.journal.store.DSPDataBaseHelper;
import com.quavivik.dsp.journal.store.DSPJournalDBData;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.framework.Assert;

public class DSPJournalUploadHandler extends BaseJournalUploadHandler<DSPJournalInfo> {

	private static final String TAG = "dsp:DSPJournalUploadHandler";

	private static final int WHAT_REAL_TIME_TASK = 0;
	
	private static final int WHAT_PER_30_SECONDS_TASK = 1;
	
	private static final int WHAT_UPLOAD_AT_INIT = 2;
	
	private static final long DELAY_30_SECONDS = 30 * DateUtils.SECOND_IN_MILLIS;

	/**
	 * Limit on consecutive failed rounds before continuousNextTask stops chaining new rounds; any
	 * success resets the count.
	 */
	private static final int MAX_RETRY_COUNT = 6;

	private static final long DELAY_6_SECONDS = 6 * DateUtils.SECOND_IN_MILLIS;

	private static final int BATCH_ITEM_COUNT = 100;
	
	private Context mContext;
	private DSPDataBaseHelper mDSPDataBaseHelper;
	/**
	 * Ids of rows claimed by a round and not yet released, so that overlapping rounds never send
	 * the same row twice.
	 */
	private ConcurrentHashMap<Long, DSPJournalDBData> mProcessingPool = new ConcurrentHashMap<Long, DSPJournalDBData>();
	private volatile int mRetryCount = 0;
	private String mAppKey;
	private String mUserAgent;

	/**
	 * Every message code runs the same round; the codes only let hasMessage tell a pending
	 * real-time round from a pending delayed one.
	 */
	private CountableTaskHandler mUploadTaskHandler = new CountableTaskHandler(getTaskCounter()) {
		@Override
		protected void onHandleMessage(Message msg) {
			processUploadDataEvent();
		}
	};

	public DSPJournalUploadHandler(Context context, TaskCounter counter, UploadPolicy uploadPolicy, OnJournalUploadListener listener) {
		super(counter, uploadPolicy, listener);
		DSPLog.i(TAG, "DSPJournalUploadHandler->init");
		mContext = context.getApplicationContext();
		mDSPDataBaseHelper = DSPDataBaseHelper.instance(context);
		// Queues this first round regardless of upload policy or network state.
		mUploadTaskHandler.sendEmptyMessageDelayed(WHAT_UPLOAD_AT_INIT, DELAY_6_SECONDS);
	}
	
	/**
	 * Read each time an upload is built, so a later change affects only requests built after it.
	 */
	public DSPJournalUploadHandler setAppKey(String appKey) {
		mAppKey = appKey;
		return this;
	}
	
	public DSPJournalUploadHandler setUserAgent(String userAgent) {
		mUserAgent = userAgent;
		return this;
	}

	/*************************************************************
	 * upload process
	 *************************************************************/

	@Override
	protected void onHandleUploadEvent(UploadPolicy policy) {
		// Without a network, nothing is queued; the rows stay in the database for a later trigger.
		if (policy == null || !NetworkUtils.isNetWorkAvailable(mContext)) {
			return;
		}

		// The cast throws ClassCastException if the policy is any other UploadPolicy type.
		final DSPUploadPolicy dspUploadPolicy = (DSPUploadPolicy) policy;
		switch (dspUploadPolicy) {
		case REAL_TIME:
			triggerRealTimeTask();
			break;
		case PER_30_SECONDS:
			triggerPer30SecondsTask();
			break;

		default:
			// network types 10 and 3 upload in real time, all others every 30 seconds
			if (10 == NetworkUtils.type(mContext)
					|| 3 == NetworkUtils.type(mContext)) {
				triggerRealTimeTask();
			} else {
				triggerPer30SecondsTask();
			}
			break;
		}
	}
	
	private void triggerRealTimeTask() {
		// Repeated triggers collapse into one pending message while one is still queued.
		if (!mUploadTaskHandler.hasMessage(WHAT_REAL_TIME_TASK)) {
			mUploadTaskHandler.sendEmptyMessage(WHAT_REAL_TIME_TASK);
		}
	}

	private void triggerPer30SecondsTask() {
		// The delay runs from the first trigger, and later triggers do not push it back: triggers
		// at 0 s and 20 s give a single round at 30 s.
		if (!mUploadTaskHandler.hasMessage(WHAT_PER_30_SECONDS_TASK)) {
			mUploadTaskHandler.sendEmptyMessageDelayed(WHAT_PER_30_SECONDS_TASK, DELAY_30_SECONDS);
		}
	}

	private void processUploadDataEvent() {
		// The database query runs in the background, and the filtering and upload choice run in
		// onPostExecuteForeground.
		CountableTaskManager.<Object, CopyOnWriteArrayList<DSPJournalDBData>> runTaskAsync(getTaskCounter(),
				new Task<Object, CopyOnWriteArrayList<DSPJournalDBData>>(null) {
					@Override
					protected CopyOnWriteArrayList<DSPJournalDBData> onDoInBackground(Object param) {
						return mDSPDataBaseHelper.queryLatestNoUploadArrayWithLimit(BATCH_ITEM_COUNT);
					}

					@Override
					protected void onPostExecuteForeground(CopyOnWriteArrayList<DSPJournalDBData> listReturned) {
						// This call both removes already-claimed rows and claims the remaining
						// ones in mProcessingPool.
						CopyOnWriteArrayList<DSPJournalDBData> list = filterInProcessingDatas(listReturned);
						if (list == null || list.isEmpty()) {
							return;
						}

						// One remaining row goes to the single endpoint, and two to one hundred go
						// to the batch endpoint.
						if (list.size() == 1) {
							uploadSingleData(list.get(0));
						} else {
							uploadBatchData(list);
						}
					}

				});
	}
	
	/**
	 * Walks the list backwards so that removing index i never shifts entries still to be visited.
	 * For ids [5, 6, 7] with 6 already claimed, index 1 is removed and 5 and 7 are claimed.
	 * Returns the same list instance, or null for null.
	 */
	private CopyOnWriteArrayList<DSPJournalDBData> filterInProcessingDatas(CopyOnWriteArrayList<DSPJournalDBData> list) {
		if (list == null) {
			return list;
		}
		
		int size = list.size();
		for (int i = size - 1; i >= 0; i--) {
			if (mProcessingPool.containsKey(list.get(i).getId())) {
				// the data is in processing, remove it from the list
				list.remove(i);
			} else {
				DSPJournalDBData dbData = list.get(i);
				mProcessingPool.put(dbData.getId(), dbData);
			}
		}
		
		return list;
	}

	private void uploadSingleData(final DSPJournalDBData dbData) {
		Assert.assertNotNull(dbData);
		// Paired with endTask in onFinished, so the counter sees the request as running until the
		// network call ends.
		getTaskCounter().beginTask();

		// The stored content is JSON, parsed back into DSPJournalInfo, and the device fields are
		// gathered afresh for each request.
		DSPSingleUploadData uploadData = new DSPSingleUploadData(GsonUtils.optFromJsonString(dbData.getContent(), DSPJournalInfo.class));
		uploadData.setAppKey(mAppKey).setUserAgent(mUserAgent)
				.setDID(DSPCommonData.getDeviceId(mContext))
				.setIMEI(DSPCommonData.getIMEI(mContext))
				.setMac(DSPCommonData.getWifiMac(mContext))
				.setModel(DSPCommonData.getModel())
				.setBrand(DSPCommonData.getBrand())
				.setResolution(DSPCommonData.getResolution());

		DSPJournalAPI.upload(mContext, uploadData, new RestVolleyCallback<BaseDSPJournalResponseData>() {

			@Override
			public void onSuccess(int statusCode, BaseDSPJournalResponseData response, Map<String, String> headers,
					boolean isFromCache, long id, String requestHandler) {
				uploadSingleDataFinishedEvent(true, statusCode, dbData, response);
			}

			@Override
			public void onFail(int statusCode, BaseDSPJournalResponseData response, Map<String, String> headers,
					boolean volleyError, long id, String exception) {
				uploadSingleDataFinishedEvent(false, statusCode, dbData, response);
			}

			@Override
			public void onFinished(RestVolleyRequest request) {
				getTaskCounter().endTask();
			}
			
		});
	}

	private void uploadSingleDataFinishedEvent(final boolean isSuccessful, int statusCode, final DSPJournalDBData dbData,
			BaseDSPJournalResponseData responseData) {
		if (isSuccessful) {
			onUploadSuccess(statusCode, dbData, responseData);
		} else {
			onUploadFail(statusCode, dbData, responseData);
		}

		// A failed upload changes nothing in the database, so the row stays not-uploaded and can
		// be claimed again once it leaves the pool.
		CountableTaskManager.runTaskAsync(getTaskCounter(), new Runnable() {

			@Override
			public void run() {
				if (isSuccessful) {
					mDSPDataBaseHelper.updateStatus(dbData.getId(), DSPJournalDBData.UploadStatus.UPLOADED);
					// Deletes every row marked uploaded, not only this one.
					mDSPDataBaseHelper.deleteAllUploadedData();
				}
			}
			
		}, new Runnable() {

			@Override
			public void run() {
				// Releasing the row here, after the upload result, keeps it out of any round that
				// starts while the request is in flight.
				mProcessingPool.remove(dbData.getId());
				continuousNextTask(isSuccessful);
			}
		});
	}

	private void uploadBatchData(final CopyOnWriteArrayList<DSPJournalDBData> dbDatas) {
		Assert.assertNotNull(dbDatas);
		Assert.assertTrue(!dbDatas.isEmpty());
		getTaskCounter().beginTask();

		DSPBatchUploadData uploadData = new DSPBatchUploadData();
		uploadData.setAppKey(mAppKey).setUserAgent(mUserAgent)
				.setDID(DSPCommonData.getDeviceId(mContext))
				.setIMEI(DSPCommonData.getIMEI(mContext))
				.setMac(DSPCommonData.getWifiMac(mContext))
				.setModel(DSPCommonData.getModel())
				.setBrand(DSPCommonData.getBrand())
				.setResolution(DSPCommonData.getResolution());

		for (DSPJournalDBData dbData : dbDatas) {
			// Adds one log entry per row, in the order the query returned the rows.
			uploadData.addLog(GsonUtils.optFromJsonString(dbData.getContent(), DSPJournalInfo.class));
		}

		DSPJournalAPI.upload(mContext, uploadData, new RestVolleyCallback<BaseDSPJournalResponseData>() {

			@Override
			public void onSuccess(int statusCode, BaseDSPJournalResponseData response, Map<String, String> headers,
					boolean isFromCache, long id, String requestHandler) {
				uploadBatchDataFinishedEvent(true, statusCode, dbDatas, response);
			}

			@Override
			public void onFail(int statusCode, BaseDSPJournalResponseData response, Map<String, String> headers,
					boolean volleyError, long id, String exception) {
				uploadBatchDataFinishedEvent(false, statusCode, dbDatas, response);
			}

			@Override
			public void onFinished(RestVolleyRequest request) {
				getTaskCounter().endTask();
			}
			
		});
	}

	private void uploadBatchDataFinishedEvent(final boolean isSuccessful, int statusCode,
			final CopyOnWriteArrayList<DSPJournalDBData> dbDatas, BaseDSPJournalResponseData responseData) {
		if (isSuccessful) {
			onUploadSuccess(statusCode, dbDatas, responseData);
		} else {
			onUploadFail(statusCode, dbDatas, responseData);
		}

		CountableTaskManager.runTaskAsync(getTaskCounter(), new Runnable() {

			@Override
			public void run() {
				DSPLog.i(TAG, "uploadBatchDataSuccessful:" + isSuccessful);
				int length = dbDatas.size();

				if (isSuccessful) {
					// Gathers the ids so that the whole batch is marked uploaded in one status
					// update.
					long[] ids = new long[length];
					for (int i = 0; i < length; i++) {
						ids[i] = dbDatas.get(i).getId();
					}

					mDSPDataBaseHelper.updateStatus(DSPJournalDBData.UploadStatus.UPLOADED, ids);
					mDSPDataBaseHelper.deleteAllUploadedData();
				}
			}
			
		}, new Runnable() {

			@Override
			public void run() {
				int length = dbDatas.size();
				for (int i = 0; i < length; i++) {
					// Every row of the batch is released whether the upload succeeded or failed.
					mProcessingPool.remove(dbDatas.get(i).getId());
				}
				continuousNextTask(isSuccessful);
			}
		});
	}

	/**
	 * Chains a new round through onHandleUploadEvent, so the network and policy checks apply
	 * again, while the failure count is under the limit and the database reports rows. The count
	 * is checked before this result is added. Starting from 0, the first six failures each chain a
	 * round, and the seventh consecutive failure sees 6 and stops. External calls to
	 * onHandleUploadEvent still start rounds, because the count is only checked here.
	 */
	private void continuousNextTask(boolean isSuccessfull) {
		if (mRetryCount < MAX_RETRY_COUNT && mDSPDataBaseHelper.queryCount() > 0) {
			onHandleUploadEvent(getUploadPolicy());
		}

		if (!isSuccessfull) {
			// count the failed attempt
			mRetryCount++;
		} else {
			// reset the retry count
			mRetryCount = 0;
		}
	}

}
