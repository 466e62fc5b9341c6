/*
 * Service that uploads the stored download and install reports. ReportTask builds and sends the
 * request on a worker thread. ReportCallback turns the outcome into a message for ReportHandler,
 * which deletes the uploaded rows and stops the service. AppInstallReceiver and DownloadReceiver
 * start this service after inserting a report.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import cn.allenex.xingzuo.TimeoutReceiver;

import java.util.ArrayList;

/**
 * 上报应用信息
 * 
 */
public final class AppReportInfosService extends Service {
	
	private Thread worker = null;
	Context context = null;
	private boolean running = false;
	private String apkUrl = null;
	/**
	 * Set by ReportTask to the rows it sent; ReportHandler deletes exactly these rows after a
	 * successful upload.
	 */
	ArrayList reportInfos;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		worker = new Thread(null, task, "ApkService");
	}

	@Override
	public void onDestroy() {
		if (running) {
			running = false;
			worker = null;
		}
		super.onDestroy();
		// Runs after the superclass teardown, on every destroy.
		TimeoutReceiver.scheduleExitAlarm(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// On a sticky restart the intent is null, so the last URL is kept.
			apkUrl = intent.getStringExtra("apk_url");
		}
		
		if (TextUtils.isEmpty(apkUrl)) {
			stopSelf();
		}
		
		// The worker starts at most once per service instance.
		if (!running && worker != null) {
			worker.start();
			running = true;
		}
		
		return Service.START_STICKY;
	}
	Handler handler = new ReportHandler(this);
	private Runnable task = new ReportTask(this);
}
