/*
 * Uploads one local audio or image file as a multipart HTTP POST and reports the parsed reply
 * through a BaseAPICallback. Each public upload method picks a part name and a MIME type and
 * passes them to execute, which queues a Task on TaskScheduler. In that task, onDoInBackground
 * sends the request and returns an UploadResult, setting code -1 on any failure inside the
 * request. onPostExecuteForeground then turns that code into a call to one callback method. No
 * state is shared between calls: each upload builds its own HttpClient and shuts it down.
 */
package com.quavivik.js.api;

import com.quavivik.common.concurrent.Task;
import com.quavivik.common.concurrent.TaskScheduler;
import com.quavivik.common.util.JSONUtils;
import com.quavivik.framework.api.BaseAPICallback;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class UploadAPI {

	/**
	 * Used as the MIME type of the file part for audio uploads; it holds the same text as the part
	 * name AUDIO.
	 */
	public static final String MIME_TYPE_AUDIO = "audio";
	public static final String MIME_TYPE_IMAGE = "image/jpeg";

	/**
	 * Selector values for uploadMedia; any other int makes uploadMedia do nothing, and the
	 * callback is never invoked.
	 */
	public static final int UPLOAD_MEDIA_AUDIO_TYPE = 0;
	public static final int UPLOAD_MEDIA_IMAGE_TYPE = 1;

	/**
	 * Form part names under which the file is sent; for example, uploadImage sends it as part
	 * "image" with type "image/jpeg".
	 */
	public static final String AUDIO = "audio";
	public static final String IMAGE = "image";

	/**
	 * Queues the upload and returns at once, so the caller learns the outcome only through
	 * callback; clz is the type the response body is parsed into.
	 */
	private static void execute(final String filePath, final String type,
			final String mimeType, final Class<UploadResult> clz,
			final BaseAPICallback<UploadResult> callback) {
		TaskScheduler.execute(new Task<Void, UploadResult>(null) {

			@Override
			protected UploadResult onDoInBackground(Void params) {
				// Audio and image uploads both post to this same URL; only the part name and the
				// MIME type differ.
				String url = EditorApiUtils.getUploadImageUrl();
				BasicHttpParams httpParams = new BasicHttpParams();
				// The connect timeout and the read timeout are 10000 ms each, so a stalled server
				// ends in the catch block with code -1.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);// 10s
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient client = new DefaultHttpClient(httpParams);
				HttpPost httpPost = new HttpPost(url);
				MultipartEntity multipartEntity = new MultipartEntity();
				FileBody fileBody = new FileBody(new File(filePath), mimeType);
				multipartEntity.addPart(type, fileBody);
				httpPost.setEntity(multipartEntity);
				// Starts empty and is either replaced by the parsed reply or filled with code -1
				// and an error message.
				UploadResult uploadResult = new UploadResult();
				try {
					HttpResponse httpResponse = client.execute(httpPost);
					if (httpResponse != null) {
						String str = EntityUtils.toString(httpResponse
								.getEntity());
						UploadResult parsed = JSONUtils.fromJsonString(str, clz);
						// A body that fromJsonString cannot turn into clz is reported as code -1
						// and is not passed on as a parsed reply.
						if (parsed != null) {
							uploadResult = parsed;
						} else {
							uploadResult.setCode(-1);
							uploadResult.setMessage("http response is not valid");
						}
					} else {
						uploadResult.setCode(-1);
						uploadResult.setMessage("http response is null");
					}
				} catch (Exception e) {
					uploadResult.setCode(-1);
					// The exception message can be null, so callers must not assume getMessage is
					// set on failure.
					uploadResult.setMessage(e.getMessage());
					e.printStackTrace();
				} finally {
					// Runs on every path through the try, so this per-call client releases its
					// connections whether the request succeeded or threw.
					client.getConnectionManager().shutdown();
				}
				return uploadResult;
			}

			@Override
			protected void onPostExecuteForeground(UploadResult result) {
				// Only the number is checked, so a reply whose own JSON carries code -1 also goes
				// to onRequestFail; any other code, for example 0, goes to onRequestSuccess with
				// that code.
				if (result.getCode() == -1) // 网络错误
					callback.onRequestFail(result, -1);
				else
					callback.onRequestSuccess(result, result.getCode());
			}
		});

	}

	/**
	 * 上传一个音频文件
	 * 
	 * @param filePath
	 * @param callback
	 */
	public static void uploadAudio(String filePath,
			BaseAPICallback<UploadResult> callback) {
		execute(filePath, AUDIO, MIME_TYPE_AUDIO, UploadResult.class, callback);
	}

	/**
	 * 上传一个图片文件
	 * 
	 * @param filePath
	 * @param callback
	 */
	public static void uploadImage(String filePath,
			BaseAPICallback<UploadResult> callback) {
		execute(filePath, IMAGE, MIME_TYPE_IMAGE, UploadResult.class, callback);
	}

	/**
	 * 上传音频或者图片
	 * 
	 * @param filePath
	 * @param type
	 * @param callback
	 */
	public static void uploadMedia(String filePath, int type,
			BaseAPICallback<UploadResult> callback) {
		// Maps 0 to audio and 1 to image; for example, type 2 matches neither branch, so no
		// request is made and callback is never called.
		if (type == UPLOAD_MEDIA_AUDIO_TYPE)
			uploadAudio(filePath, callback);
		else if (type == UPLOAD_MEDIA_IMAGE_TYPE)
			uploadImage(filePath, callback);
	}
}
