/*
 * Runs ApkDownloader.downloadApk on an AsyncTask worker thread with the upgrader's context and the
 * downloadUrl found by the last check.
 */
package cn.allenex.xingzuo;

import android.os.AsyncTask;

import cn.allenex.c.xingzuo.appcenter.ApkDownloader;

/**
 * apk下载任务。
 * 
 * 
 */
final class ApkDownloadTask extends AsyncTask<Void, Void, Void> {
		final ApkUpgrader upgrader;

		ApkDownloadTask(ApkUpgrader upgrader) {
			this.upgrader = upgrader;
		}

		@Override
		protected final Void doInBackground(final Void... params) {
			ApkDownloader.downloadApk(upgrader.context, upgrader.downloadUrl, true);
			return null;
		}
}
