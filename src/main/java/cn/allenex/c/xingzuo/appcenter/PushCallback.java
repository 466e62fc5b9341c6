/*
 * Handles the push-list response: it parses the items, drops apps already installed at an equal or
 * newer version, then sends message 0 to PushHandler to fetch an icon, or message 2 to stop.
 */
package cn.allenex.c.xingzuo.appcenter;

import cn.allenex.c.xingzuo.apps.AppFilter;
import cn.allenex.c.xingzuo.ad.request.BaseRequest;
import cn.allenex.c.xingzuo.ad.request.PushAppsResponse;
import cn.allenex.c.xingzuo.ad.request.RequestListener;

final class PushCallback implements RequestListener {
	final PushTask pushTask;

	PushCallback(PushTask task) {
		this.pushTask = task;
	}

	@Override
	public final void onFailure() {
		// A failed request just stops the service through message 2.
		pushTask.service.handler.sendEmptyMessage(2);
	}

	@Override
	public final void onSuccess(BaseRequest request) {
		PushAppsResponse response = (PushAppsResponse) request.createResponse();
		pushTask.service.pushList = response.parseItems();
		
		// Changes pushList in place.
		AppFilter.filterInstalledPush(pushTask.service.context, pushTask.service.pushList);
		
		if (pushTask.service.pushList == null || pushTask.service.pushList.size() == 0) {
			pushTask.service.handler.sendEmptyMessage(2);
		} else {
			// 准备下载推送应用图标
			pushTask.service.handler.sendEmptyMessage(0);
		}
	}
}
