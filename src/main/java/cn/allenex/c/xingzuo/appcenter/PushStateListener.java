/*
 * Turns the icon download result into message 1 (show notification) on success or message 2 (stop)
 * on failure.
 */
package cn.allenex.c.xingzuo.appcenter;

import cn.allenex.common.xingzuo.util.DownloadCallback;

final class PushStateListener implements DownloadCallback {
	final AppPushSvc service;

	PushStateListener(AppPushSvc svc) {
		this.service = svc;
	}

	@Override
	public final void onResult(int index, boolean success) {
		// 读取图标
		if (success) {
			service.handler.sendEmptyMessage(1);
		} else {
			service.handler.sendEmptyMessage(2);
		}
	}
}
