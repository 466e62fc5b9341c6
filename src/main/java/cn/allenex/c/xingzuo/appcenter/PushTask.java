/*
 * Worker-thread body of AppPushSvc. It cancels any request already held in service.requester, then
 * sends a new push-apps request whose result goes to PushCallback.
 */
package cn.allenex.c.xingzuo.appcenter;

import cn.allenex.c.xingzuo.ad.request.PushAppsRequest;

final class PushTask implements Runnable {
	final AppPushSvc service;

	PushTask(AppPushSvc svc) {
		this.service = svc;
	}

	@Override
	public final void run() {
		// 中断前一个未完成的请求
		if (service.requester != null) {
			service.requester.cancel();
		}
		
		// 构造请求
		PushAppsRequest request = new PushAppsRequest(service.context);
		request.setListener(new PushCallback(this));
		// 先填充参数
		request.prepareBody();
		// 加入请求队列
		request.send();
	}
}
