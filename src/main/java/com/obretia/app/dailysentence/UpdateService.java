/*
 * Downloads the apk at AppConstants.apkUrl in a background task each time the service is started.
 * It then opens the system installer for the file, or shows a failure toast, and ends that start
 * with stopSelf(startId).
 */
package com.obretia.app.dailysentence;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.obretia.app.dailysentence.config.AppConstants;
import com.obretia.app.dailysentence.util.Logger;
import com.obretia.app.dailysentence.util.SentenceUtils;
import com.quavivik.common.concurrent.Task;
import com.quavivik.common.concurrent.TaskScheduler;

import java.io.File;
import java.io.InputStream;

/**
 * 下载版本检查得到的新版本安装包（AppConstants.apkUrl），下载完成后打开安装界面。
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = AppConstants.apkUrl;
		TaskScheduler.execute(new Task<String, File>(url) {

			@Override
			protected File onDoInBackground(String apkUrl) {
				return download(apkUrl);
			}

			@Override
			protected void onPostExecuteForeground(File apk) {
				if (apk != null) {
					install(apk);
				} else {
					Toast.makeText(UpdateService.this, R.string.update_download_failed, Toast.LENGTH_LONG).show();
				}
				stopSelf(startId);
			}
		});
		// The service is not restarted if the process is killed mid-download.
		return START_NOT_STICKY;
	}

	private File download(String apkUrl) {
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		// The file is named after the url's last segment: .../daily.apk gives daily.apk. A url
		// without '/' uses the whole string.
		File apk = new File(dir, apkUrl.substring(apkUrl.lastIndexOf('/') + 1));
		// The old file is removed first because success is judged by the final file's length, and
		// a leftover apk would pass that test.
		apk.delete();
		try {
			InputStream stream = SentenceUtils.openUrlStream(apkUrl);
			if (stream == null) {
				return null;
			}
			SentenceUtils.saveStreamToFile(stream, new File(dir, apk.getName() + ".temp"), apk);
		} catch (Exception e) {
			Logger.log("UpdateService: " + e);
		}
		return apk.length() > 0 ? apk : null;
	}

	private void install(File apk) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it needs this flag.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
