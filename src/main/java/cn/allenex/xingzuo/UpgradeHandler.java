/*
 * Handles the install request on the Looper of the thread that built the ApkUpgrader: it looks for
 * the APK named after downloadUrl in the app's external Downloads folder and opens the system
 * package installer on it, or starts ApkDownloadTask when the file is missing.
 */
package cn.allenex.xingzuo;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.allenex.c.xingzuo.appcenter.ApkDownloader;

import java.io.File;

/**
 * 升级处理器。
 * 
 * 
 */
final class UpgradeHandler extends Handler {
	final ApkUpgrader upgrader;

	UpgradeHandler(final ApkUpgrader upgrader) {
		this.upgrader = upgrader;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
			// 请求安装或者去下载软件。
			case ApkUpgrader.MSG_LAUNCH_INSTALL:
				boolean installOk = false;
	
				// 调用安装
				File filesDir = upgrader.context.getExternalFilesDir(
						Environment.DIRECTORY_DOWNLOADS);
				if (null != filesDir && filesDir.exists()
						&& !TextUtils.isEmpty(filesDir.getAbsolutePath())) {
					String filesDirPath = filesDir.getAbsolutePath();
					if (!filesDirPath.endsWith("/")) {
						filesDirPath += "/";
					}
					String apkName = ApkDownloader.getApkFileName(
							upgrader.downloadUrl);
					
					if (!TextUtils.isEmpty(apkName)) {
						String apkPath = filesDirPath + apkName;
						
						File file = new File(apkPath);
						if (file.exists()) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Needed because the upgrader's context may not be an Activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							upgrader.context.startActivity(intent);
							installOk = true;
						}
					}
				}
				
				// Also reached when external storage or the file name is unavailable, not just
				// when the file is absent.
				if (!installOk) {
					// 安装错误
					// 下载APK并安装
					new ApkDownloadTask(this.upgrader).execute();
				}
			default:
				break;
		}
	}
}
