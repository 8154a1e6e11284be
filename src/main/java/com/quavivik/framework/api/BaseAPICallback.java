/*
 * Adapts BaseAPICallback2 to hooks without headers: the header-taking success and fail handlers
 * are final and empty, and subclasses implement onRequestSuccess and onRequestFail with just the
 * body and status code. successEvent and failEvent run the matching before hook, call the handler
 * unless it returned true, and then run the after hook.
 */
package com.quavivik.framework.api;

import java.io.Serializable;

import org.apache.http.Header;

/**
 * 网络请求结果回调方法
 *
 * @param <Data>
 * @deprecated 请使用 {@link com.quavivik.framework.api.BaseAPICallback2}
 */
@Deprecated
public abstract class BaseAPICallback<Data extends Serializable> extends
		BaseAPICallback2<Data> {

	/**
	 * Token失效判定
	 * @param rawResponse
	 * @return true为token失效，需要重新获取token并重新发起原请求，false为非token失效，回调{@link #onRequestFail(Serializable, int)}
	 */
	@Override
	protected boolean isTokenInValid(Data rawResponse, int statusCode) {
		// Always false here, so these callbacks never go to token recovery unless a subclass
		// overrides this.
		return false;
	}

	/**
	 * 网络请求失败时的回调
	 *
	 * @param rawResponse 请求返回结果
	 * @param statusCode HTTP请求返回码
	 */
	public abstract void onRequestFail(Data rawResponse, int statusCode);

	/**
	 * Final and empty: failEvent below calls the two-argument onRequestFail directly, so headers
	 * never reach subclasses.
	 */
	@Override
	public final void onRequestFail(Data rawResponse, Header[] headers, int statusCode) {

	}

	@Override
	public void onRequestStart() {

	}

	/**
	 * 网络请求完成回调，无论成功或者失败都会执行
	 */
	@Override
	public void onRequestFinish() {
	}

	@Override
	public final void onRequestSuccess(Data rawResponse, Header[] headers, int statusCode) {

	}

	/**
	 * 网络请求成功时的回调
	 *
	 * @param rawResponse 请求返回结果
	 * @param statusCode HTTP请求返回码
	 */
	public abstract void onRequestSuccess(Data rawResponse, int statusCode);

	/**
	 * When beforeSuccess returns true, onRequestSuccess is skipped, but afterSuccess still runs.
	 */
	@Override
	final void successEvent(final Data rawResponse, final Header[] headers, final int statusCode) {
		if (!beforeSuccess(rawResponse, statusCode)) {
			onRequestSuccess(rawResponse, statusCode);
		}
		afterSuccess(rawResponse, statusCode);
	}

	@Override
	protected final boolean beforeSuccess(Data rawResponse, Header[] headers, int statusCode) {
		return super.beforeSuccess(rawResponse, headers, statusCode);
	}

	/**
	 * 可以先处理再由外层的onReqeuestSuccess来处理，这时候自己需要处理，
	 * @param rawResponse
	 * @param statusCode
	 * @return true:需要自己处理，不再调用onRequestSuccess, false不处理就只由onRequestSuccess
	 *         来进行处理，默认不处理
	 */
	protected boolean beforeSuccess(Data rawResponse, int statusCode) {
		// Unlike beforeFail, this default does not consult the parent class's header-taking hook.
		return false;
	}
	
	@Override
	protected final void afterSuccess(Data rawResponse, Header[] headers, int statusCode) {
		super.afterSuccess(rawResponse, headers, statusCode);
	}

	/**
	 *  可以在onReqeuestSuccess处理完之后的后续处理，比如说显示之类的操作
	 * @param rawResponse
	 * @param statusCode
	 */
	protected void afterSuccess(Data rawResponse, int statusCode) {

	}

	@Override
	protected final boolean beforeFail(Data rawResponse, Header[] headers, int statusCode) {
		return super.beforeFail(rawResponse, headers, statusCode);
	}

	/**
	 * 请求失败时的回调前处理 可以先处理再由外层的onRequestFail来处理，这时候自己需要处理，返回true
	 * 
	 * @param rawResponse 请求返回结果
	 * @param statusCode HTTP请求返回码
	 * @return true:需要自己处理，不再调用onRequestFail, false不处理就只由onRequestFail
	 *         来进行处理
	 */
	protected boolean beforeFail(Data rawResponse, int statusCode) {
		// Forwards with null headers to the final override, which returns the parent class's
		// beforeFail result.
		return beforeFail(rawResponse, null, statusCode);
	}
	
	@Override
	protected final void afterFail(Data rawResponse, Header[] headers, int statusCode) {
		super.afterFail(rawResponse, headers, statusCode);
	}

	/**
	 * 请求失败时的回调后处理
	 *
	 * @param rawResponse
	 * @param statusCode
	 */
	protected void afterFail(Data rawResponse, int statusCode) {
		// Forwards with null headers to the final override and so to the parent class's afterFail.
		afterFail(rawResponse, null, statusCode);
	}

	@Override
	final void failEvent(final Data rawResponse, final Header[] headers, final int statusCode) {
		if (!beforeFail(rawResponse, statusCode)) {
			onRequestFail(rawResponse, statusCode);
		}
		afterFail(rawResponse, statusCode);
	}
	
}
