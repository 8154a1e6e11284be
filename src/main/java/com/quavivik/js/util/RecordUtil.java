package com.quavivik.js.util;

import android.os.Environment;

/**
 * Where device_startRecord writes the page's recording and device_startPlay plays it from.
 */
public class RecordUtil {

	public static String getRecordAudioPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/HJApp/audio.amr";
	}
}
