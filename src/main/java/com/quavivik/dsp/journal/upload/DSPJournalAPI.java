/*
 * Sends stored journal entries to the log server, one overload for a single entry and one for a
 * batch. Each overload reports a null payload straight to the callback without sending anything.
 * Otherwise it builds a RestVolleyUpload with the shared request engine, the host that getHost
 * picks for the current SDK environment, the matching path, gzip and JSON headers, and the payload
 * serialized to JSON. The reply is parsed as BaseDSPJournalResponseData and passed to the
 * callback.
 */
package com.quavivik.dsp.journal.upload;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.quavivik.basejournal.BaseJournalAPI;
import com.quavivik.dsp.DSPSDK;
import com.quavivik.dsp.journal.models.BaseDSPJournalResponseData;
import com.quavivik.dsp.journal.models.DSPBatchUploadData;
import com.quavivik.dsp.journal.models.DSPSingleUploadData;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.upload.RestVolleyUpload;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

public class DSPJournalAPI extends BaseJournalAPI {

	public static final String RELEASE_HOST = "https://log-release.example";

	public static final String ALPHA_HOST = "http://log-alpha.example/";
	
	public static final String BETA_HOST = "http://log-beta.example";
	
	public static final String PATH_UPLOAD_LOG = "/v2/log";

	public static final String PATH_BATCH_UPLOAD_LOG = "v2/logbatch";
	
	/**
	 * Retry settings for upload requests; each request builds its own instance with these values.
	 */
	private static final RetryPolicy RETRY_POLICY = new DefaultRetryPolicy(1000, 3, 1.5f);
	
	public static void upload(Context context, DSPSingleUploadData uploadData,
			RestVolleyCallback<BaseDSPJournalResponseData> callback) {
		// A null payload gives the callback status -1 and an error message, and no request is
		// built; with a null callback the call simply returns.
		if (uploadData == null) {
			if (callback != null) {
				callback.onFail(-1, null, null, false, 0, "DSPSingleUploadData is null");
			}
			return;
		}

		// Volley's DefaultRetryPolicy(1000, 3, 1.5f) starts with a 1000 ms timeout and retries up
		// to 3 times, raising the timeout by 1.5 times itself after each try: 1000, 2500, 6250,
		// 15625 ms.
		new RestVolleyUpload(context).setRequestEngine(getRequestEngine(context)).url(getHost(), PATH_UPLOAD_LOG)
				.setRetryPolicy(new DefaultRetryPolicy(1000, 3, 1.5f)).addHeader("Content-Encoding", "gzip")
				.addHeader("Content-Type", "application/json").setBody(GsonUtils.optToJsonString(uploadData))
				.execute(BaseDSPJournalResponseData.class, callback);
	}
	
	public static void upload(Context context, DSPBatchUploadData uploadData,
			RestVolleyCallback<BaseDSPJournalResponseData> callback) {
		if (uploadData == null) {
			if (callback != null) {
				callback.onFail(-1, null, null, false, 0, "DSPBatchUploadData is null");
			}
			return;
		}

		new RestVolleyUpload(context).setRequestEngine(getRequestEngine(context)).url(getHost(), PATH_BATCH_UPLOAD_LOG)
				.setRetryPolicy(new DefaultRetryPolicy(1000, 3, 1.5f)).addHeader("Content-Encoding", "gzip")
				.addHeader("Content-Type", "application/json").setBody(GsonUtils.optToJsonString(uploadData))
				.execute(BaseDSPJournalResponseData.class, callback);
	}

	/**
	 * ENV_ALPHA maps to the alpha host and ENV_BETA to the beta host; any other environment value
	 * falls through to the release host.
	 */
	private static String getHost() {
		String domain = "";
		switch (DSPSDK.getEnvironment()) {
		case ENV_ALPHA:
			domain = ALPHA_HOST;
			break;
		case ENV_BETA:
			domain = BETA_HOST;
			break;
		default:
			domain = RELEASE_HOST;
			break;
		}
		return domain;
	}
	
}
