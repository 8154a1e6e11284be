/*
 * Sends a BaseAPIRequest through a loopj AsyncHttpClient and routes the text response to a
 * BaseAPICallback2. execute runs beforeExecute, picks a client, copies user agent and headers, and
 * dispatches on the request type to GET, POST, PUT, DELETE or HEAD. It then records the returned
 * handle under the tag in a static map and finishes with afterExecute. The inner handler parses
 * the body into the response type, checks BaseAPIModel codes, caches GET bodies and hands token
 * failures to TokenExceptionProcess. cancel(tag) aborts and forgets the handles stored for a tag.
 */
package com.quavivik.framework.api;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quavivik.common.net.HttpConnectionFactory;
import com.quavivik.common.storage.ObjectCache;
import com.quavivik.common.util.ArrayUtils;
import com.quavivik.common.util.JSONUtils;
import com.quavivik.common.util.LogUtils;
import com.quavivik.framework.api.model.BaseAPIModel;
import com.quavivik.framework.api.model.NetworkResponse;
import com.quavivik.framework.api.request.APIDeleteEntityRequest;
import com.quavivik.framework.api.request.APIHeadRequest;
import com.quavivik.framework.api.request.APIHttpEntityRequest;
import com.quavivik.framework.api.request.BaseAPIRequest;
import com.quavivik.framework.api.request.IDeleteRequest;
import com.quavivik.framework.api.request.IGetRequest;
import com.quavivik.framework.api.request.IPostRequest;
import com.quavivik.framework.api.request.IPutRequest;
import com.quavivik.framework.app.RunTimeManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

@Deprecated
public class APIExecutor {

	private static final String TAG = APIExecutor.class.getSimpleName();

	/**
	 * Shared by every executor instance; a request is tracked only when it has a non-null tag, and
	 * entries leave only through cancel.
	 */
	private static Map<Object, List<RequestHandle>> mRequestHandleMap = new LinkedHashMap<Object, List<RequestHandle>>();

	/**
	 * Copied from the handler right after the request is issued, so it holds a response only if
	 * the handler has already received one by then; the cached GET path returns before the copy
	 * and leaves it unchanged.
	 */
	private NetworkResponse mNetworkResponse;

	public APIExecutor() {
		// Initializes the shared ObjectCache that cacheable GET requests read from and successful
		// responses are written to.
		ObjectCache.getInstance().init(RunTimeManager.instance().getApplication());
	}
	
	private void add(Object tag, RequestHandle requestHandle) {
		if (tag == null) {
			return;
		}
		List<RequestHandle> requestHandleList = mRequestHandleMap.get(tag);
		// An existing but empty list is replaced by a fresh one rather than reused.
		if (!ArrayUtils.isEmpty(requestHandleList)) {
			requestHandleList.add(requestHandle);
		} else {
			requestHandleList = new ArrayList<RequestHandle>();
			requestHandleList.add(requestHandle);
			mRequestHandleMap.put(tag, requestHandleList);
		}
	}

	/**
	 * 取消tag对应的请求
	 * 
	 * @param tag
	 */
	public static void cancel(Object tag) {
		if (tag == null) {
			return;
		}
		List<RequestHandle> requestHandleList = mRequestHandleMap.get(tag);
		if (!ArrayUtils.isEmpty(requestHandleList)) {
			for (RequestHandle requestHandle : requestHandleList) {
				// Every handle tracked for the tag gets cancel(true) before the tag is dropped from the
				// map.
				requestHandle.cancel(true);
			}
			requestHandleList.clear();
		}
		mRequestHandleMap.remove(tag);
	}

	/**
	 * 请求前执行，返回是否取消请求
	 * 
	 * @return
	 */
	protected boolean beforeExecute() {
		return false;
	}

	/**
	 * 返回需要使用的httpclient。如果该方法返回null，非同步请求时
	 * 会使用{@link #onCreateHttpClient()}方法创建httpclient，仍为null时使用默认httpclient
	 * 
	 * @return
	 */
	protected com.loopj.android.http.AsyncHttpClient onCreateHttpClient(boolean sync) {
		return null;
	}

	/**
	 * 
	 * @deprecated 已不推荐使用，请使用
	 *             {@link #onCreateHttpClient(boolean)}
	 * @return
	 */
	@Deprecated
	protected com.loopj.android.http.AsyncHttpClient onCreateHttpClient() {
		return null;
	}

	/**
	 * 请求后执行
	 */
	protected void afterExecute() {
	}

	public <D extends Serializable> APIExecutor execute(BaseAPIRequest request,
			Class<D> responseDataType, BaseAPICallback2<D> callback) {
		return execute(null, request, responseDataType, callback, false);
	}

	public <D extends Serializable> APIExecutor execute(Object tag, BaseAPIRequest request,
			Class<D> responseDataType, BaseAPICallback2<D> callback) {
		return execute(tag, request, responseDataType, callback, false);
	}
	
	private <D extends Serializable> APIExecutor execute(final Object tag, final BaseAPIRequest apiRequest, Class<D> responseDataType, final BaseAPICallback2<D> callback, final boolean sync) {
		if (beforeExecute()) {
			return this;
		}
		
		// The sync-aware hook is tried first, then, for async calls only, the deprecated
		// no-argument hook, then the factory; sync true with the hook returning null goes straight
		// to HttpConnectionFactory.newHttpClientInstance(true).
		com.loopj.android.http.AsyncHttpClient client = onCreateHttpClient(sync);
		if (client == null) {
			client = sync ? HttpConnectionFactory.newHttpClientInstance(sync) : onCreateHttpClient();
		}
		if (client == null) {
			client = HttpConnectionFactory.newHttpClientInstance(sync);
		}
		
		final Context context;
		// Only a Context tag is passed on to loopj and the handler; any other tag serves just as
		// the map key, and the handler's onFinish then has no tag to clean up.
		if (tag instanceof Context) {
			context = (Context) tag;
		} else {
			context = null;
		}
		
		final APIDataResponseHandler asyncHttpResponseHandler =
				new APIDataResponseHandler(context, apiRequest, responseDataType, callback);
		client.setUserAgent(apiRequest.getUserAgent());
		HashMap<String, String> headers = apiRequest.getHeaders();
		if (headers != null && !headers.isEmpty()) {
			Iterator<String> iterator = headers.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				client.addHeader(key, headers.get(key));
			}
		}
		
		RequestHandle requestHandle = null;
		// Request interfaces are tested before the concrete request classes, so a request matching
		// several takes the first branch; one matching none sends nothing, yet afterExecute still
		// runs.
		if (apiRequest instanceof IGetRequest) {
			
			
			final com.loopj.android.http.AsyncHttpClient clientCopy = client;
			final Context contextCopy = context;
			// A cacheable GET first looks up the body stored under the request's hashCode; a hit
			// is delivered as a 200 success with null headers and the network request is still
			// sent, so the callback can see two successes. Handle tracking and afterExecute run
			// inside the cache callback.
			if (((IGetRequest) apiRequest).isCacheEnable()) {
				ObjectCache.getInstance().get(String.valueOf(apiRequest.hashCode()), new ObjectCache.ObjectCacheCallback<String>() {
					@Override
					public void onCacheLoadFinished(String cacheData) {
						if (!TextUtils.isEmpty(cacheData)) {
							// 如果已经获得cache的数据，则先抛给callback处理
							asyncHttpResponseHandler.onSuccess(200,
									null, cacheData);
						}
						RequestHandle requestHandleCache;
						HttpEntity httpEntity = ((IGetRequest) apiRequest)
								.getHttpEntity();
						if (httpEntity == null) {
							requestHandleCache = clientCopy.get(
									contextCopy, apiRequest.getUrl(),
									apiRequest.getRequestParams(),
									asyncHttpResponseHandler);
						} else {
							requestHandleCache = clientCopy.get(
									contextCopy, apiRequest.getUrl(),
									httpEntity,
									((IGetRequest) apiRequest)
											.getContentType(),
									asyncHttpResponseHandler);
						}
						if (requestHandleCache != null) {
							add(tag, requestHandleCache);
						}
						afterExecute();
					}
				});
				return this;
			} else {
				
				HttpEntity httpEntity = ((IGetRequest) apiRequest).getHttpEntity();
				if (httpEntity == null) {
					requestHandle = client.get(context, apiRequest.getUrl(),
							apiRequest.getRequestParams(), asyncHttpResponseHandler);
				} else {
					requestHandle = client.get(context, apiRequest.getUrl(),
							httpEntity, ((IGetRequest) apiRequest).getContentType(), asyncHttpResponseHandler);
				}
			}
		} else if (apiRequest instanceof IPostRequest) {
			HttpEntity httpEntity = ((IPostRequest) apiRequest).getHttpEntity();
			String contentType = ((IPostRequest) apiRequest).getContentType();
			// An entity takes precedence; without one, a non-empty content type sends the params
			// with that type and null headers, otherwise plain params are posted.
			if (httpEntity != null) {
				requestHandle = client.post(context, apiRequest.getUrl(),
						httpEntity, contentType, asyncHttpResponseHandler);
			} else if (!TextUtils.isEmpty(contentType)) {
				requestHandle = client.post(context, apiRequest.getUrl(), null,
						apiRequest.getRequestParams(), contentType, asyncHttpResponseHandler);
			} else {
				requestHandle = client.post(context, apiRequest.getUrl(),
						apiRequest.getRequestParams(), asyncHttpResponseHandler);
			}
		} else if (apiRequest instanceof IPutRequest) {
			HttpEntity httpEntity = ((IPutRequest) apiRequest).getHttpEntity();
			if (httpEntity == null) {
				requestHandle = client.put(context,
						apiRequest.getUrl(), apiRequest.getRequestParams(), asyncHttpResponseHandler);
			} else {
				requestHandle = client.put(context,
						apiRequest.getUrl(), httpEntity, ((IPutRequest) apiRequest).getContentType(), asyncHttpResponseHandler);
			}
		} else if (apiRequest instanceof IDeleteRequest) {
			HttpEntity httpEntity = ((IDeleteRequest) apiRequest).getHttpEntity();
			if (httpEntity == null) {
				requestHandle = client.delete(context, apiRequest.getUrl(),
						null, apiRequest.getRequestParams(), asyncHttpResponseHandler);
			} else {
				requestHandle = client.delete(context, apiRequest.getUrl(),
						httpEntity, ((IDeleteRequest) apiRequest).getContentType(), asyncHttpResponseHandler);
			}
		} else if (apiRequest instanceof APIHeadRequest) {
			requestHandle = client.head(context, apiRequest.getUrl(),
					apiRequest.getRequestParams(), asyncHttpResponseHandler);
		} else if (apiRequest instanceof APIDeleteEntityRequest) {
			requestHandle = client.delete(context, apiRequest.getUrl(),
					((APIDeleteEntityRequest) apiRequest).getHttpEntity(), ((APIDeleteEntityRequest) apiRequest).getContentType(), asyncHttpResponseHandler);
		} else if (apiRequest instanceof APIHttpEntityRequest) {
			requestHandle = client.post(context, apiRequest.getUrl(),
					((APIHttpEntityRequest) apiRequest).getHttpEntity(), ((APIHttpEntityRequest) apiRequest).getContentType(), asyncHttpResponseHandler);
		}
		if (requestHandle != null) {
			add(tag, requestHandle);
		}
		afterExecute();
		mNetworkResponse = asyncHttpResponseHandler.mNetworkResponse;
		return this;
	}
	
	public <D extends Serializable> APIExecutor syncExecute(BaseAPIRequest request,
			Class<D> responseDataType, BaseAPICallback2<D> callback) {
		return execute(null, request, responseDataType, callback, true);
	}
	
	public <D extends Serializable> APIExecutor syncExecute(Object tag,
			BaseAPIRequest request, Class<D> responseDataType,
			BaseAPICallback2<D> callback) {
		return execute(tag, request, responseDataType, callback, true);
	}

	public NetworkResponse getNetworkResponse() {
		return mNetworkResponse;
	}

	private class APIDataResponseHandler<D extends Serializable> extends
			TextHttpResponseHandler {

		private Context mContext;
		private BaseAPIRequest mApiRequest;
		private Class<D> mResponseDataType;
		private BaseAPICallback2<D> mCallback;
		private NetworkResponse<D> mNetworkResponse;

		public APIDataResponseHandler(Context context,
				BaseAPIRequest apiRequest, Class<D> responseDataType,
				BaseAPICallback2<D> callback) {
			mContext = context;
			mResponseDataType = responseDataType;
			mApiRequest = apiRequest;
			mCallback = callback;
			// A missing callback is swapped for NULL_INSTANCE so the handler never has to check
			// for null.
			if (mCallback == null) {
				mCallback = BaseAPICallback2.NULL_INSTANCE;
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String content,
				Throwable error) {
			LogUtils.i(TAG, content);
			D responseData = null;
			try {
				// Failure still hands on a fresh instance from the no-argument constructor; if
				// construction throws, null is handed on.
				responseData = mResponseDataType.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mNetworkResponse = new NetworkResponse<D>(responseData, statusCode,
					headers);
			processFailEvent(statusCode, headers, responseData);
		}

		private void processFailEvent(int statusCode, Header[] headers,
				D responseData) {
			// A token failure skips failEvent; the executor, context, request, type and callback
			// go to TokenExceptionProcess instead.
			if (mCallback.isTokenInValid(responseData, statusCode)) {
				TokenExceptionProcess.instance().addTokenInvalidRequest(
						APIExecutor.this, mContext, mApiRequest,
						mResponseDataType, mCallback);
			} else {
				mCallback.failEvent(responseData, headers, statusCode);
			}
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Ends tracking through the Context tag: every handle stored under that Context is
			// cancelled and removed, and with a null Context nothing happens.
			cancel(mContext);
			mCallback.onRequestFinish();
		}

		@Override
		public void onStart() {
			super.onStart();
			mCallback.onRequestStart();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String content) {
			LogUtils.i(TAG, content);
			// A String response type receives the raw body, with no JSON parse, code check or
			// cache write.
			if (mResponseDataType == String.class) {
				mNetworkResponse = new NetworkResponse<D>(
						(D) content, statusCode, headers);
				mCallback
						.successEvent((D) content, headers, statusCode);
			} else {
				D responseData = JSONUtils.fromJsonString(content,
						mResponseDataType);
				mNetworkResponse = new NetworkResponse<D>(
						responseData, statusCode, headers);
				// An unparsable body becomes a failure carrying a fresh instance, while
				// mNetworkResponse keeps the null parse result.
				if (responseData == null) {
					try {
						responseData = mResponseDataType.newInstance();
					} catch (Exception e) {
						e.printStackTrace();
					}
					processFailEvent(statusCode, headers, responseData);
				} else {
					if (!(responseData instanceof BaseAPIModel)) { // 如果JSON数据类型是BaseAPIModel就要判断code
					} else {
						BaseAPIModel baseAPIModel = (BaseAPIModel) responseData;
						// Only BaseAPIModel responses are checked for a success code; a failing
						// code takes the fail path and skips the cache write.
						if (!baseAPIModel.isSuccessCode(baseAPIModel.getCode())) {
							processFailEvent(statusCode, headers, responseData);
							return;
						}
					}
					// The cache is written only after a successful parse and code check, with the
					// raw body under the same hashCode key the lookup uses.
					if (mApiRequest instanceof IGetRequest
							&& ((IGetRequest) mApiRequest).isCacheEnable()) {
						ObjectCache.getInstance().put(
								String.valueOf(mApiRequest.hashCode()), content);
					}
					mCallback.successEvent(responseData, headers, statusCode);
				}
			}
		}
	}
}
