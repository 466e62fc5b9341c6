/*
 * Background service that fetches the list of pushed apps, makes sure the first app's icon is
 * available and posts one notification for it. PushTask sends the request on the worker thread.
 * PushCallback fills pushList and messages the handler. PushHandler and PushStateListener move
 * through states 0 (get icon), 1 (notify) and 2 (stop). All of them share the fields below.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.c.xingzuo.model.PushInfo;
import cn.allenex.c.xingzuo.ad.request.UploadAppsRequest;
import cn.allenex.common.xingzuo.util.DownloadCallback;
import cn.allenex.common.xingzuo.util.FileDownloader;

import java.util.List;

/**
 * 拉取推送应用服务
 */
public final class AppPushSvc extends Service {
	
	/**
	 * Filled by PushCallback after installed apps are filtered out. PushHandler only ever reads
	 * item 0 into currentPush.
	 */
	List pushList;
	
	Context context = null;
	private Thread worker = null;
	private boolean running = false;

	UploadAppsRequest requester = null;
	PushInfo currentPush = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		
		context = this;
		// The task field is set at construction, so it is already non-null here.
		worker = new Thread(null, task, "AppPushSvc");
	}

	@Override
	public void onDestroy() {
		if (running) {
			running = false;
			worker = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A Thread can be started only once, so later start commands in the same service instance
		// do nothing.
		if (!running && worker != null) {
			worker.start();
			running = true;
		}
		return Service.START_STICKY;
	}
	
	/**
	 * Created when the service object is constructed, so it is bound to the main thread's looper.
	 * Callbacks from other threads post to it rather than touching the UI directly.
	 */
	Handler handler = new PushHandler(this);
	
	// 图片下载监听
	private DownloadCallback listener = new PushStateListener(this);
	// 远程图片管理
	FileDownloader imageLoader = new FileDownloader(AppConfig.cachePath, listener);

	/**
	 * 拉取推送应用线程
	 */
	private Runnable task = new PushTask(this);
}
