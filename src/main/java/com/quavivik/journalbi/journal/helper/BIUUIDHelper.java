package com.quavivik.journalbi.journal.helper;

import android.content.Context;

import com.quavivik.common.storage.HJStorageHelper;
import com.quavivik.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BIUUIDHelper {
	
	/**
	 * This is created once per process and is not persisted by itself. Persisting it needs save.
	 */
	private static String sUUID = null;
	
	public static final String UTF_8 = "UTF-8";
	
	/**
	 * 记录APP第一次安装或者第一次打开生成的UUID的文件名
	 */
	public static final String UUID_STRING = "UUID";
	
	/**
	 * get the {@link #sUUID}
	 * @return the sUUID
	 */
	public static String getUUID () {
		if (sUUID == null) {
			sUUID = UUID.randomUUID().toString();
		}
		return sUUID;
	}
	
	/**
	 * get the {@link #sUUID} path in the external app cache directory
	 * @param context Context.
	 * @return {@link #sUUID} path
	 */
	private static String getUUIDPath (Context context) {
		// For example, with the cache path "/x/cache", the file becomes "/x/cache/UUID".
		String externalStorageDir = HJStorageHelper.getExternalAppCachePath(context);
		StringBuilder builder = new StringBuilder();
		builder.append(externalStorageDir);
		builder.append(File.separator);
		builder.append(UUID_STRING);
		return builder.toString();
	}
	
	/**
	 * read {@link #sUUID} from the file in the external app cache directory
	 * @param context Context.
	 * @return {@link #sUUID} + device id
	 */
	public static List<String> read (Context context) {
		return FileUtils.readFileToList(getUUIDPath(context), UTF_8);
	}
	
	/**
	 * save {@link #sUUID} with the device id
	 * into the file in the external app cache directory
	 * @param context Context.
	 */
	public static void save (Context context) {
		String uuid = getUUID();
		String deviceID = BICommonDataHelper.getDeviceId(context);
		String path = getUUIDPath(context);
		// Line order matters: BICommonDataHelper.getUUID reads the UUID from the first line and
		// the device ID from the second.
		FileUtils.createFile(path);
		List<String> uuids = new ArrayList<String>();
		uuids.add(uuid);
		uuids.add(deviceID);
		FileUtils.writeFile(path, uuids);
	}

}
