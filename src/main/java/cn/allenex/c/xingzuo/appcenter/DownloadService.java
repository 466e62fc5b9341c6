/*
 * Short-lived service that takes an "apk_url" extra and hands it to DownloadTask on a worker
 * thread. That task queues the download and stops the service. PushHandler's notification opens
 * this service.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.allenex.xingzuo.TimeoutReceiver;

/**
 * 下载应用服务
 */
public final class DownloadService extends Service {
	private Thread worker = null;
	Context context = null;
	private boolean running = false;
	/**
	 * Written on the main thread and read by DownloadTask on the worker thread.
	 */
	String apkUrl = null;
	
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
		TimeoutReceiver.scheduleExitAlarm(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// A sticky restart delivers a null intent and keeps the previous URL.
			apkUrl = intent.getStringExtra("apk_url");
		}
		
		if (TextUtils.isEmpty(apkUrl)) {
			stopSelf();
		}
		
		// Only the first start command in an instance runs the task. Later ones only replace
		// apkUrl.
		if (!running && worker != null) {
			worker.start();
			running = true;
		}
		
		return Service.START_STICKY;
	}

	/**
	 * 下载推送应用线程
	 */
	private Runnable task = new DownloadTask(this);
}
