/*
 * Reacts to DownloadManager completion broadcasts. It works out where the finished APK should be
 * and, if the file exists, opens the system installer for it. If the download id matches a stored
 * app record, it rebuilds the file name from that record's URL, marks the record downloaded,
 * queues a status-3 report and starts the upload service. Otherwise it falls back to the ad APK
 * name kept in AppPrefs.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;
import cn.allenex.c.xingzuo.appdb.ReportInfo;
import cn.allenex.c.xingzuo.appdb.ReportInfoDao;

import java.io.File;

/**
 * 此类用于监听下载Apk完成的广播，
 * 若下载Apk完成，自动安装。
 * */
public final class DownloadReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		
		// 若下载Apk完成此注册广播生效
		if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
			
			// 当前下载ID
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			
			
			// -1 is the default returned when the broadcast carries no download id.
			if (id != -1) {
				// 自定义的安装方式
				AppInfo download = AppInfoDao.getByDownloadId(context, id);
				String apkName = null;
				String filepath = null;
				
				if (download != null && !TextUtils.isEmpty(download.url)) {
					
					// The same naming rule used when queuing, so this matches the file
					// DownloadManager wrote.
					apkName = ApkDownloader.getApkFileName(download.url);
					
					
					if (TextUtils.isEmpty(apkName)) {
						return ;
					}

					// Apk下载地址
					File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					filepath = downloadDir == null ? null : downloadDir.getAbsolutePath();
					
					if (TextUtils.isEmpty(filepath)) {
						return ;
					}
					
					// A trailing slash makes the join below come out as dir/name.
					if (!filepath.endsWith("/")) {
						filepath += "/";
					}
					
					AppInfoDao.onDownloaded(context, download.url);
					
					ReportInfo reportInfo = new ReportInfo();
					reportInfo.fromWhere = download.type;
					reportInfo.pkgName = download.pkgName;
					reportInfo.vercode = download.vercode;
					// ReportTask sends status 3 as "downapp".
					reportInfo.status = 3;
					ReportInfoDao.insert(context, reportInfo);
					
					Intent intentService = new Intent(context, AppReportInfosService.class);
					context.startService(intentService);
				} else {
					
					// 普通应用包目录
					File download_files = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
					// 若目录不存在
					if (download_files == null || !download_files.exists()
							|| TextUtils.isEmpty(download_files.getAbsolutePath())) {
						return ;
					}

					// 应用下载存放路径
					String strPathFile = download_files.getAbsolutePath();
					if (!strPathFile.endsWith("/")) {
						strPathFile += "/";
					}
					
					filepath = strPathFile;
					// Name stored by ApkDownloader for ad downloads.
					apkName = AppPrefs.getInstance().getAdApkName();
				}
				
				// 下载完毕启动安装
				Intent install_intent = new Intent(Intent.ACTION_VIEW);
				// Needed because the activity is started from a receiver context and not from an
				// activity.
				install_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				String apkpath = filepath + apkName;
				File apkFile = new File(apkpath);
				// The installer is opened only when the file is really there at the rebuilt path.
				if (apkFile.exists()) {
					install_intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					context.startActivity(install_intent);
				}
			}
		}
	}
}
