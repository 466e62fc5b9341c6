/*
 * State machine on the main thread for AppPushSvc. Message 0 takes the first pushed app and either
 * goes straight to message 1 or queues its icon download. Message 1 posts the notification, stores
 * the push record and sends 2. Message 2 stops the service. So each run shows at most one
 * notification.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.xingzuo.R;
import cn.allenex.c.xingzuo.model.PushInfo;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;
import cn.allenex.common.xingzuo.util.BitmapUtils;
import cn.allenex.common.xingzuo.util.DownloadItem;

final class PushHandler extends Handler {
	final AppPushSvc service;

	PushHandler(AppPushSvc svc) {
		this.service = svc;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				if (service.pushList == null || service.pushList.size() == 0) {
					// The last push time is also recorded when there is nothing to show.
					AppPrefs.getInstance().setPushAppLastTime(System.currentTimeMillis());
					// 推送列表为空，停止该服务
					service.stopSelf();
				} else {
					
					if (service.pushList.size() > 0) {
						// 开始下载图标
						service.currentPush = (PushInfo) service.pushList.get(0);
						// 读取图标
						Bitmap mBitmap = null;
						if (!TextUtils.isEmpty(service.currentPush.iconUrl)) {
							// Only a non-null result here sends the flow straight to message 1. A
							// null one queues the icon download, whose result arrives through
							// PushStateListener.
							mBitmap = BitmapUtils.loadBitmap(service.currentPush.iconUrl, 100, 100);
						}
						
						// 若已存在图标，直接弹出通知
						if (mBitmap != null) {
							service.handler.sendEmptyMessage(1);
						} else {
							// 下载图标
							DownloadItem item = new DownloadItem();
							item.url = service.currentPush.iconUrl;
							service.imageLoader.enqueue(item);
						}
					} else {
						// 全部推送完毕
						service.handler.sendEmptyMessage(2);
					}
				}
				
				break;
			case 1:
				
				AppPrefs.getInstance().setPushAppLastTime(System.currentTimeMillis());
				
				// 弹出通知
				NotificationManager nm = (NotificationManager) service.context.getSystemService(Context.NOTIFICATION_SERVICE);

				long when = System.currentTimeMillis();
				Notification notice = new Notification(R.drawable.app_push, "\u5e94\u7528\u63a8\u8350", when);
				notice.defaults |= Notification.DEFAULT_LIGHTS;
				notice.flags |= Notification.FLAG_AUTO_CANCEL;
				
				notice.defaults |= Notification.DEFAULT_SOUND;
				
				notice.flags |= Notification.FLAG_AUTO_CANCEL;
				
				// bannerView
				RemoteViews bannerView = new RemoteViews(service.context.getPackageName(),R.layout.notice_banner);
				// The icon is loaded again here without size limits for the banner view.
				Bitmap icon = BitmapUtils.loadBitmap(service.currentPush.iconUrl);
				bannerView.setImageViewBitmap(R.id.notice_banner, icon);
				
				// 设置下载地址
				Intent intent = new Intent(service.context, DownloadService.class);
				intent.putExtra("apk_url", service.currentPush.apkUrl);

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later
				// push replaces the extras.
				PendingIntent contentIntent = PendingIntent.getService(service.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				notice.contentView = bannerView;
				notice.contentIntent = contentIntent;
				
				// 保存推送记录，发出通知
				AppInfoDao.insert(service.context, service.currentPush);
				// Id 99 is fixed, so each new push notification replaces the previous one.
				nm.notify(99, notice);

				// 准备下一推送
				service.handler.sendEmptyMessage(2);
				break;
			case 2:
				
				// 全部完成停止该服务
				service.stopSelf();
				break;
		}
	}
}
