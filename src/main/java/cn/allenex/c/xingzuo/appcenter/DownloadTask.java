/*
 * Runnable for DownloadService that queues the APK as a non-ad download. It stops the service
 * afterwards, and DownloadManager carries on with the transfer.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.text.TextUtils;

final class DownloadTask implements Runnable {
	final DownloadService service;

	DownloadTask(DownloadService svc) {
		this.service = svc;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(service.apkUrl)) {
			ApkDownloader.downloadApk(service.context, service.apkUrl, false);
		}

		// 下载启动完毕，退出吧
		service.stopSelf();
	}
}
