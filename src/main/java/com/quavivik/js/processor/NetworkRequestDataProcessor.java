/*
 * Runs an HTTP request described by the page through NetworkAPI. The outcome goes to the success
 * or fail callback, and in both cases to the complete callback as well. An empty host is answered
 * on the request's own callbackId with status -1, and no request is made. Otherwise the callbackId
 * gets no reply.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.api.BaseAPICallback;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.R;
import com.quavivik.js.api.NetworkAPI;
import com.quavivik.js.model.NetworkRequestData;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequestDataProcessor implements BaseDataProcessor {

	@Override
	public void process(final Context context, BaseJSModelData data,
			String callbackId, final JSCallback jsCallback) {
		NetworkRequestData networkRequestData = (NetworkRequestData) data;
		final String successCallback = networkRequestData.getSuccessCallback();
		final String failCallback = networkRequestData.getFailCallback();
		final String completeCallback = networkRequestData
				.getCompleteCallback();
		if (TextUtils.isEmpty(networkRequestData.getHost())) {
			JSEvent.callJSMethod(
					jsCallback,
					callbackId,
					JSONUtil.getInstance()
							.addStatus(-1)
							.addMessage("host cannot be null.")
							.build());
		} else {
			LogUtils.i(networkRequestData.toString());
			NetworkAPI.request(networkRequestData, new BaseAPICallback<String>() {
				@Override
				public void onRequestSuccess(String response, int code) {
					LogUtils.i(response + ",code:" + code);
					// The raw response body goes unchanged to both the success and complete
					// callbacks.
					JSEvent.callJSMethod(jsCallback, successCallback, response);
					JSEvent.callJSMethod(jsCallback, completeCallback, response);
				}

				@Override
				public void onRequestFail(String response, int code) {
					LogUtils.i(response + ",code:" + code);

					String message = "";
					// The failure body is parsed as JSON for its "message" field. A body that does
					// not parse leaves the message empty and is only logged.
					try {
						JSONObject jsonObject = new JSONObject(response);
						message = jsonObject.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.e("parsing message from failure request:" + e.getMessage());
					}

					// An empty body yields the no-network text when the device is offline, and the
					// generic request-fail text otherwise. A non-empty body uses the parsed
					// message.
					String extraMessage = TextUtils.isEmpty(response) ? !NetworkUtils
							.isNetWorkAvailable(context) ? context.getString(
							R.string.jssdk_no_network)
							: context.getString(R.string.jssdk_request_fail)
							: message;
					// A code of 0 becomes status -1, while any other code is kept as is: code 404
					// gives status 404.
					String jsonString = JSONUtil
							.getInstance()
							.addStatus(
									code == 0 ? -1 : code)
							.addMessage(extraMessage).build();
					JSEvent.callJSMethod(jsCallback, failCallback, jsonString);
					JSEvent.callJSMethod(jsCallback, completeCallback,
							response);
				}
			});
		}
	}

}
