/*
 * Downloads a URL into a file named by the page under the HJApp/.cache folder on external storage,
 * and rejects names that resolve outside that folder. The page gets an immediate acknowledgement.
 * The file's absolute path, or the HTTP status code, comes later through the success or fail
 * callback named in the request.
 */
package com.quavivik.js.processor;

import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.quavivik.common.net.HttpConnectionFactory;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.model.FileDownloadData;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

public class FileDownloadDataProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, final JSCallback jsCallback) {
		final FileDownloadData fileDownloadData = (FileDownloadData) data;
		String url = fileDownloadData.getUrl();
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HJApp/.cache/";
		String path = baseDir + fileDownloadData.getFileName();
		// For example, a file name of "../x" resolves above the cache folder, so the call replies
		// status -1 and no download starts.
		if (!isInsideDirectory(baseDir, path)) {
			JSEvent.callJSMethod(
					jsCallback,
					callbackId,
					JSONUtil.getInstance()
							.addStatus(-1)
							.addMessage("invalid file name.")
							.build());
			return;
		}

		HttpConnectionFactory.getDefaultHttpClient().get(url, null,
				new FileAsyncHttpResponseHandler(new File(path)) {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onProgress(long bytesWritten, long totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						JSEvent.callJSMethod(jsCallback, fileDownloadData.getFailCallback(),
								JSONUtil.getInstance().addStatus(-1)
										.addMessage("download fail, code:" + statusCode).build());
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {
						JSEvent.callJSMethod(jsCallback, fileDownloadData.getSuccessCallback(),
								JSONUtil.getInstance().addStatus(0).addMessage("success")
										.addExtraData("path", file.getAbsolutePath()).build());
					}
				});

		String jsonString = JSONUtil.getInstance()
				.addStatus(0).addMessage("success").build();
		JSEvent.callJSMethod(jsCallback, callbackId, jsonString);
	}

	private static boolean isInsideDirectory(String baseDir, String path) {
		try {
			// Canonical paths resolve ".." and links before the comparison. Appending the
			// separator stops a sibling folder such as ".cache2" from passing the prefix test.
			String base = new File(baseDir).getCanonicalPath() + File.separator;
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			// If either path cannot be resolved, the name is rejected.
			return false;
		}
	}
}
