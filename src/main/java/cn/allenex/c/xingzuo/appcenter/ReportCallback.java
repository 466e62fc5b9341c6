/*
 * Maps the upload result to ReportHandler messages: 0 on success, 1 on failure.
 */
package cn.allenex.c.xingzuo.appcenter;

import cn.allenex.c.xingzuo.ad.request.BaseRequest;
import cn.allenex.c.xingzuo.ad.request.RequestListener;

final class ReportCallback implements RequestListener {
	final AppReportInfosService service;

	ReportCallback(AppReportInfosService svc) {
		this.service = svc;
	}

	@Override
	public final void onFailure() {
		this.service.handler.sendEmptyMessage(1);
	}

	@Override
	public final void onSuccess(BaseRequest request) {
		this.service.handler.sendEmptyMessage(0);
	}
}
