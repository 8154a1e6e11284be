/*
 * Checks the url list, builds the ZoomImage list and the start index, starts the viewer and then
 * answers the page.
 */
package com.quavivik.js.processor;

import android.content.Context;

import com.quavivik.imageselector.zoom.ZoomImage;
import com.quavivik.imageselector.zoom.ZoomImageActivity;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.api.HJUploadResourceMap;
import com.quavivik.js.model.FilePreviewImageData;

import java.util.ArrayList;

/**
 * Opens the page's images in ZoomImageActivity at the current one; an image chosen through
 * file_chooseImage (hjlocalresource://imageid...) is shown from its local file.
 */
public class FilePreviewImageProcessor implements BaseDataProcessor {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallback jsCallback) {
		FilePreviewImageData previewData = (FilePreviewImageData) data;
		// A null or empty list gets a fail answer, and no viewer opens.
		if (previewData.getUrls() == null || previewData.getUrls().isEmpty()) {
			JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
					.addStatus(JSEvent.STATUS_FAIL).addMessage("urls cannot be empty.").build());
			return;
		}
		ArrayList<ZoomImage> images = new ArrayList<ZoomImage>();
		for (String url : previewData.getUrls()) {
			// Local urls are resolved to a file path through HJUploadResourceMap; any other url is
			// passed on as a remote url.
			if (url.startsWith("hjlocalresource://imageid")) {
				images.add(new ZoomImage(null, HJUploadResourceMap.getPath(url)));
			} else {
				images.add(new ZoomImage(url, null));
			}
		}
		// indexOf gives -1 when the current url is missing, so the viewer starts at 0. For urls a,
		// b, c, a current url of b starts at 1, and x starts at 0.
		int current = Math.max(0, previewData.getUrls().indexOf(previewData.getCurrentUrl()));
		ZoomImageActivity.start(context, images, current);
		// Success is sent as soon as the viewer starts, not when it closes.
		JSEvent.callJSMethod(jsCallback, callbackId, JSONUtil.getInstance()
				.addStatus(JSEvent.STATUS_SUCCESS).addMessage(JSEvent.SUCCESS).build());
	}

}
