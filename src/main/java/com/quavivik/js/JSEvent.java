/*
 * Bridges a WebView page to native code: each @JavascriptInterface method receives a JSON param
 * string and the name of a JS callback, pairs a fresh model object with a processor, and passes
 * both to runJSEvent. runJSEvent parses the JSON into the model's own class. If that fails it
 * answers the page at once with a STATUS_FAIL JSON; otherwise it posts the processor to the main
 * thread with the shared mContext and mJSCallback. Replies go back through the static callJS*
 * helpers, which reject a null JSCallback, drop calls with no callback name, and hand a script
 * string from JSCallbackContainer to JSCallback.onCallJS. registerContext and setJSCallback must
 * run before the page calls in.
 */
package com.quavivik.js;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavivik.common.util.LogUtils;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.js.model.BIEvent;
import com.quavivik.js.model.BusinessEmit;
import com.quavivik.js.model.CloseWindowData;
import com.quavivik.js.model.DeviceInfo;
import com.quavivik.js.model.DevicePausePlayData;
import com.quavivik.js.model.DeviceStartPlayData;
import com.quavivik.js.model.DeviceStartRecordData;
import com.quavivik.js.model.DeviceStopPlayData;
import com.quavivik.js.model.DeviceStopRecordData;
import com.quavivik.js.model.DeviceUploadAudioData;
import com.quavivik.js.model.EventEmitResult;
import com.quavivik.js.model.FileChooseImageData;
import com.quavivik.js.model.FileDownloadData;
import com.quavivik.js.model.FilePreviewImageData;
import com.quavivik.js.model.FileUploadImageData;
import com.quavivik.js.model.HJLogType;
import com.quavivik.js.model.HJWebViewLog;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorTitle;
import com.quavivik.js.model.NetworkReachability;
import com.quavivik.js.model.NetworkRequestData;
import com.quavivik.js.model.OpenURLResult;
import com.quavivik.js.model.StorageGetData;
import com.quavivik.js.model.StorageRemoveData;
import com.quavivik.js.model.StorageSetData;
import com.quavivik.js.model.UIAlert;
import com.quavivik.js.model.UIConfirm;
import com.quavivik.js.model.UILoading;
import com.quavivik.js.model.UIToast;
import com.quavivik.js.processor.BIEventProcessor;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.js.processor.BusinessEmitProcessor;
import com.quavivik.js.processor.CloseWindowDataProcessor;
import com.quavivik.js.processor.DeviceInfoProcessor;
import com.quavivik.js.processor.DevicePausePlayProcessor;
import com.quavivik.js.processor.DeviceStartPlayProcessor;
import com.quavivik.js.processor.DeviceStartRecordProcessor;
import com.quavivik.js.processor.DeviceStopPlayProcessor;
import com.quavivik.js.processor.DeviceStopRecordProcessor;
import com.quavivik.js.processor.DeviceUploadAudioProcessor;
import com.quavivik.js.processor.EventEmitResultProcessor;
import com.quavivik.js.processor.FileChooseImageProcessor;
import com.quavivik.js.processor.FileDownloadDataProcessor;
import com.quavivik.js.processor.FilePreviewImageProcessor;
import com.quavivik.js.processor.FileUploadImageProcessor;
import com.quavivik.js.processor.NavigatorActionDataProcessor;
import com.quavivik.js.processor.NavigatorTitleProcessor;
import com.quavivik.js.processor.NetworkReachabilityDataProcessor;
import com.quavivik.js.processor.NetworkRequestDataProcessor;
import com.quavivik.js.processor.OpenURLResultProcessor;
import com.quavivik.js.processor.StorageGetDataProcessor;
import com.quavivik.js.processor.StorageRemoveDataProcessor;
import com.quavivik.js.processor.StorageSetDataProcessor;
import com.quavivik.js.processor.UIAlertProcessor;
import com.quavivik.js.processor.UIConfirmProcessor;
import com.quavivik.js.processor.UILoadingProcessor;
import com.quavivik.js.processor.UIToastProcessor;

public class JSEvent {
	/**
	 * Set only by registerContext; the not-implemented bridge methods dereference it directly and
	 * runJSEvent hands it to every processor, so it must be set before the page calls in.
	 */
	protected Context mContext;
	/**
	 * Set by setJSCallback; the instance callJS* helpers and runJSEvent's failure reply pass it to
	 * the static helpers, which throw IllegalStateException while it is null.
	 */
	protected JSCallback mJSCallback;

	// 状态值：正常
	public static final int STATUS_SUCCESS = 0;

	// 状态值：系统错误
	public static final int STATUS_FAIL = -1;

	// 状态值: 取消
	public static final int STATUS_CANCEL = -2;

	/**
	 * One Gson instance, reused by fromJson for every incoming param.
	 */
	private Gson mGson = new Gson();

	public static final String SUCCESS = "success";

	protected Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 通过fireEvent方式通知JS执行callback
	 *
	 * @param jsCallback
	 * @param callback callback 名称
	 * @param data     回调带回的参数
	 */
	public static void callJSFireEvent(JSCallback jsCallback, String callback,
			String data) {
		// A null bridge throws here, unlike an empty callback name, which only returns quietly
		// below.
		if (jsCallback == null) {
			throw new IllegalStateException("jsCallback can not be null.");
		}

		// True for a null or empty name, so a call with no callback ends here without reaching
		// onCallJS.
		if (checkCallbackLegal(callback)) {
			return;
		}

		// Sends the fire-event form of the script; a second container with the same inputs is
		// built for the log line, which records the HJ form.
		jsCallback.onCallJS(new JSCallbackContainer(callback, data)
				.getRunJSMethodUrlOfFireEvent());
		LogUtils.i(new JSCallbackContainer(callback, data).getRunJSMethodUrlOfHJ());
	}

	/**
	 * 通知JS执行callback
	 *
	 * @param jsCallback
	 * @param callback callback method name
	 * @param data     回调带回的参数
	 */
	public static void callJSMethod(JSCallback jsCallback, String callback, String data) {
		if (jsCallback == null) {
			throw new IllegalStateException("jsCallback can not be null.");
		}

		if (checkCallbackLegal(callback)) {
			return;
		}

		// One container serves both the call and the log here, and both use the HJ form.
		JSCallbackContainer callbackContainer = new JSCallbackContainer(callback, data);
		jsCallback.onCallJS(callbackContainer.getRunJSMethodUrlOfHJ());
		LogUtils.i(callbackContainer.getRunJSMethodUrlOfHJ());
	}

	/**
	 * 原生通知JS执行原始js方法的回调。
	 * 区别于{@link #callOriginalJSMethodByNoQuotationOutsideOfArgument(JSCallback, String, String)}和
	 * {@link #callJSMethod(JSCallback, String, String)}
	 *
	 * @param jsCallback
	 * @param callback callback method name
	 * @param data     回调带回的参数
	 */
	public static void callOriginalJSMethod(JSCallback jsCallback, String callback, String data) {
		if (jsCallback == null) {
			throw new IllegalStateException("jsCallback can not be null.");
		}

		if (checkCallbackLegal(callback)) {
			return;
		}

		// Sends the original-method form; the log below records the HJ form of the same callback
		// and data.
		jsCallback
				.onCallJS(new JSCallbackContainer(callback, data).getRunJSMethodUrlOfOriginal());
		LogUtils.i(new JSCallbackContainer(callback, data).getRunJSMethodUrlOfHJ());
	}

	/**
	 * 原生通知JS在Argument外无引号且区别于{@link #callOriginalJSMethod(JSCallback, String, String)}方法执行原始js方法的回调。
	 *
	 * @param jsCallback
	 * @param callback callback method name
	 * @param data     回调带回的参数
	 */
	public static void callOriginalJSMethodByNoQuotationOutsideOfArgument(JSCallback jsCallback, String callback, String data) {
		if (jsCallback == null) {
			throw new IllegalStateException("jsCallback can not be null.");
		}

		if (checkCallbackLegal(callback)) {
			return;
		}

		// Same checks as callOriginalJSMethod, but the script uses the form without quotation
		// marks around the argument.
		JSCallbackContainer callbackContainer = new JSCallbackContainer(callback, data);
		jsCallback.onCallJS(callbackContainer.getRunJSMethodUrlOfOriginalByNoQuotationOutsideOfArgument());
		LogUtils.i(callbackContainer.getRunJSMethodUrlOfHJ());
	}

	// 返回true表示callback为空
	private static boolean checkCallbackLegal(String callback) {
		// The flag starts true and is cleared only when TextUtils.isEmpty holds, that is for null
		// or "", so the negated return is true just for a missing name; e.g. callback "" gives
		// isIllegal false and a return of true.
		boolean isIllegal = true;
		if (TextUtils.isEmpty(callback)) {
			isIllegal = false;
			LogUtils.i("callback is empty.");
			// The empty-callback case is also reported to JSSDK's debug listener at DEBUG level
			// when one is registered.
			JSSDK.OnDebugInfoListener listener = JSSDK.getInstance().getOnDebugInfoListener();

			if (listener != null) {
				listener.sendDebugInfo(new HJWebViewLog("callback is empty.", HJLogType.DEBUG,
						1));
			}
		}

		return !isIllegal;
	}

	/**
	 * Must be set before any callJS* instance helper runs or runJSEvent sends a failure reply.
	 */
	public void setJSCallback(JSCallback jSCallback) {
		this.mJSCallback = jSCallback;
	}

	/**
	 * 上报BI事件
	 */
	@JavascriptInterface
	public void bi_onEvent(String param, String callback) {
		LogUtils.i(param + callback);
		runJSEvent(param, callback, new BIEvent(),new BIEventProcessor());
	}

	/**
	 * 业务通用的触发和监听事件
	 */
	@JavascriptInterface
	public void bussiness_emit(String param, String callback) {
		runJSEvent(param, callback, new BusinessEmit(), new BusinessEmitProcessor());
	}

	/**
	 * These four protected helpers bind the static forms to this instance's mJSCallback, so
	 * subclasses need not pass it.
	 */
	protected void callJSFireEvent(String callback, String data) {
		callJSFireEvent(mJSCallback, callback, data);
	}

	protected void callJSMethod(String callback, String data) {
		callJSMethod(mJSCallback, callback, data);
	}

	protected void callOriginalJSMethod(String callback, String data) {
		callOriginalJSMethod(mJSCallback, callback, data);
	}

	protected void callOriginalJSMethodByNoQuotationOutsideOfArgument(String callback, String data) {
		callOriginalJSMethodByNoQuotationOutsideOfArgument(mJSCallback, callback, data);
	}

	/**
	 * 录像
	 */
	@JavascriptInterface
	public void device_captureVideo(String param, String callback) {
		// Like every method here that only calls ToastUtils.show, this shows a not-implemented
		// toast and never uses param or callback, so the page gets no reply.
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	/**
	 * 获取设备信息
	 */
	@JavascriptInterface
	public void device_info(String param, String callback) {
		runJSEvent(param, callback, new DeviceInfo(), new DeviceInfoProcessor());
	}

	/**
	 * 暂停播放
	 */
	@JavascriptInterface
	public void device_pausePlay(String param, String callback) {
		runJSEvent(param, callback, new DevicePausePlayData(), new DevicePausePlayProcessor());
	}

	/**
	 * 开始播放
	 */
	@JavascriptInterface
	public void device_startPlay(String param, String callback) {
		runJSEvent(param, callback, new DeviceStartPlayData(), new DeviceStartPlayProcessor());
	}

	/**
	 * 开始录音
	 */
	@JavascriptInterface
	public void device_startRecord(String param, String callback) {
		runJSEvent(param, callback, new DeviceStartRecordData(), new DeviceStartRecordProcessor());
	}

	/**
	 * 停止播放
	 */
	@JavascriptInterface
	public void device_stopPlay(String param, String callback) {
		runJSEvent(param, callback, new DeviceStopPlayData(), new DeviceStopPlayProcessor());
	}

	/**
	 * 停止录音
	 */
	@JavascriptInterface
	public void device_stopRecord(String param, String callback) {
		runJSEvent(param, callback, new DeviceStopRecordData(), new DeviceStopRecordProcessor());
	}

	/**
	 * 上传录音文件
	 */
	@JavascriptInterface
	public void device_uploadAudio(String param, String callback) {
		runJSEvent(param, callback, new DeviceUploadAudioData(), new DeviceUploadAudioProcessor());
	}

	@JavascriptInterface
	public void event_backButton(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	/**
	 * 触发事件
	 */
	@JavascriptInterface
	public void event_emit(String param, String callback) {
		runJSEvent(param, callback, new EventEmitResult(), new EventEmitResultProcessor());
	}

	@JavascriptInterface
	public void event_menuButton(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void event_pause(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void event_resume(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void event_searchButton(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void event_volumeDownButton(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void event_volumeUpButton(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void fileTransfer_abort(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void fileTransfer_download(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	@JavascriptInterface
	public void fileTransfer_upload(String param, String callback) {
		ToastUtils.show(mContext, mContext.getString(R.string.not_implement_current_method));
	}

	/**
	 * 选择图片
	 */
	@JavascriptInterface
	public void file_chooseImage(String param, String callback) {
		runJSEvent(param, callback, new FileChooseImageData(), new FileChooseImageProcessor());
	}

	/**
	 * 下载文件
	 */
	@JavascriptInterface
	public void file_download(String param, String callback) {
		runJSEvent(param, callback, new FileDownloadData(), new FileDownloadDataProcessor());
	}

	/**
	 * 图片预览
	 */
	@JavascriptInterface
	public void file_previewImage(String param, String callback) {
		runJSEvent(param, callback, new FilePreviewImageData(), new FilePreviewImageProcessor());
	}

	/**
	 * 上传图片
	 */
	@JavascriptInterface
	public void file_uploadImage(String param, String callback) {
		runJSEvent(param, callback, new FileUploadImageData(), new FileUploadImageProcessor());
	}

	/**
	 * 关闭当前窗口
	 */
	@JavascriptInterface
	public void navigator_closeWindow() {
		// No-argument overload: the empty param makes runJSEvent use a blank CloseWindowData, and
		// the empty callback means no reply can be sent.
		navigator_closeWindow("", "");
	}

	@JavascriptInterface
	public void navigator_closeWindow(String param, String callback) {
		runJSEvent(param, callback, new CloseWindowData(), new CloseWindowDataProcessor());
	}

	@JavascriptInterface
	public void navigator_openURL(String param, String callback) {
		runJSEvent(param, callback, new OpenURLResult(), new OpenURLResultProcessor());
	}

	@JavascriptInterface
	public void navigator_setAction(String param, String callback) {
		runJSEvent(param, callback, new NavigatorActionData(), new NavigatorActionDataProcessor());
	}

	@JavascriptInterface
	public void navigator_setTitle(String param, String callback) {
		runJSEvent(param, callback, new NavigatorTitle(), new NavigatorTitleProcessor());
	}

	/**
	 * 获取网络状态信息
	 */
	@JavascriptInterface
	public void network_reachability(String param, String callback) {
		runJSEvent(param, callback, new NetworkReachability(),
				new NetworkReachabilityDataProcessor());
	}

	/**
	 * 发起网络请求
	 */
	@JavascriptInterface
	public void network_request(String param, String callback) {
		runJSEvent(param, callback, new NetworkRequestData(), new NetworkRequestDataProcessor());
	}

	/**
	 * Stores the context that runJSEvent later hands to processors and that the not-implemented
	 * methods use for toasts.
	 */
	public void registerContext(Context context) {
		mContext = context;
	}

	protected <D extends BaseJSModelData, T extends BaseDataProcessor> void runJSEvent(
			String param, String callback, D data, T processor) {
		// Holds the caller's blank instance when param is empty, else the parsed one.
		BaseJSModelData finalTypeObject = null;
		final String finalCallback = callback;
		final BaseDataProcessor finalProcessor = processor;

		// Built before posting so the debug log records the raw param and callback as received;
		// e.g. UIToast with param {"a":1} and callback cb yields
		// "method:UIToast,param：{"a":1},callback:cb".
		final String message = new StringBuilder("method:")
				.append(data.getClass().getSimpleName()).append(",param：")
				.append(param).append(",callback:").append(finalCallback)
				.toString();

		if (!TextUtils.isEmpty(param)) {
			// Parses into data's runtime class, so the passed instance serves only as a type token
			// and as the default; the cast to D holds because the result has that class.
			D  poloData = (D) fromJson(param, data.getClass());
			// fromJson yields null when Gson throws JsonSyntaxException, or when the JSON text is
			// the literal null.
			if (poloData == null) {
				LogUtils.i("js invoke native arg of json was null.");
				// The failure reply goes out on the calling thread, bypassing mHandler, and the
				// processor never runs; with an empty callback, checkCallbackLegal drops this
				// reply too.
				String resultStr = JSONUtil.getInstance().addStatus(STATUS_FAIL).addMessage(
						"js invoke native arg of json was null.").build();
				callJSMethod(mJSCallback, callback, resultStr);
				return;
			}
			finalTypeObject = poloData;
		} else {
			// With an empty or null param, the processor gets the caller's fresh, unfilled
			// instance.
			finalTypeObject = data;
		}

		final BaseJSModelData finalTypeObjectImpl = finalTypeObject;
		// Processors run on the main thread in posting order; the JS call returns nothing, and the
		// page learns the outcome only from what the processor later sends through mJSCallback.
		mHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// mContext and mJSCallback are read when this runs, not when it is posted, so a
				// later registerContext or setJSCallback changes which ones the processor sees.
				finalProcessor.process(
						mContext,
						finalTypeObjectImpl,
						finalCallback,
						mJSCallback
				);
				// The debug log is sent after process returns, and only if a listener is set at
				// that moment.
				JSSDK.OnDebugInfoListener listener = JSSDK.getInstance().getOnDebugInfoListener();
				if (listener != null) {
					listener.sendDebugInfo(new HJWebViewLog(message,
							HJLogType.DEBUG, 1));
				}
			}
		});
	}

	/**
	 * Variant for models that implement IJSEventStrategy and carry their own handling: same parse,
	 * failure reply and main-thread posting as above, but no separate processor.
	 */
	protected <D extends IJSEventStrategy> void runJSEvent(String param, String callback, D data) {
		IJSEventStrategy finalTypeObject = null;
		final String finalCallback = callback;

		final String message = new StringBuilder("method:")
				.append(data.getClass().getSimpleName()).append(",param：")
				.append(param).append(",callback:").append(finalCallback)
				.toString();

		if (!TextUtils.isEmpty(param)) {
			D poloData = (D) fromJson(param, data.getClass());
			if (poloData == null) {
				LogUtils.i("js invoke native arg of json was null.");
				String resultStr = JSONUtil.getInstance().addStatus(STATUS_FAIL).addMessage(
						"js invoke native arg of json was null.").build();
				callJSMethod(mJSCallback, callback, resultStr);
				return;
			}

			finalTypeObject = poloData;
		} else {
			finalTypeObject = data;
		}

		final IJSEventStrategy finalTypeObjectImpl = finalTypeObject;
		mHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// The model is both receiver and argument, and unlike the processor path it is
				// given no JSCallback here.
				finalTypeObjectImpl.handleBusiness(
						mContext,
						finalTypeObjectImpl,
						finalCallback
				);

				JSSDK.OnDebugInfoListener listener = JSSDK.getInstance().getOnDebugInfoListener();
				if (listener != null) {
					listener.sendDebugInfo(new HJWebViewLog(message,
							HJLogType.DEBUG, 1));
				}
			}
		});
	}

	/**
	 * Returns null rather than throwing when Gson raises JsonSyntaxException, after printing the
	 * stack trace; no other exception type is caught here.
	 */
	public <D> D fromJson(String param, Class<D> resultClass) {
		D entity = null;
		try {
			entity = mGson.fromJson(param, resultClass);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}

		return entity;
	}

	/**
	 * 设置key-value数据
	 */
	@JavascriptInterface
	public void storage_set(String param, String callback) {
		runJSEvent(param, callback, new StorageSetData(), new StorageSetDataProcessor());
	}

	/**
	 * 获取key对应的数据
	 */
	@JavascriptInterface
	public void storage_get(String param, String callback) {
		runJSEvent(param, callback, new StorageGetData(), new StorageGetDataProcessor());
	}

	/**
	 * 删除key对应的数据
	 */
	@JavascriptInterface
	public void storage_remove(String param, String callback) {
		runJSEvent(param, callback, new StorageRemoveData(), new StorageRemoveDataProcessor());
	}

	/**
	 * 展示提示弹框
	 */
	@JavascriptInterface
	public void ui_alert(String param, String callback) {
		runJSEvent(param, callback, new UIAlert(), new UIAlertProcessor());
	}

	/**
	 * 展示确认弹框
	 */
	@JavascriptInterface
	public void ui_confirm(String param, String callback) {
		runJSEvent(param, callback, new UIConfirm(), new UIConfirmProcessor());
	}

	/**
	 * 展示加载中
	 */
	@JavascriptInterface
	public void ui_loading(String param) {
		// One-argument overload: it forwards an empty callback, so this call never gets a reply,
		// not even a failure one.
		ui_loading(param, "");
	}

	@JavascriptInterface
	public void ui_loading(String param, String callback) {
		runJSEvent(param, callback, new UILoading(), new UILoadingProcessor());
	}

	/**
	 * 展示浮动框
	 */
	@JavascriptInterface
	public void ui_toast(String param, String callback) {
		runJSEvent(param, callback, new UIToast(), new UIToastProcessor());
	}
}
