/*
 * Finishes an upload round for AppReportInfosService.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.os.Handler;
import android.os.Message;

import cn.allenex.c.xingzuo.appdb.ReportInfoDao;

final class ReportHandler extends Handler {
	final AppReportInfosService service;

	ReportHandler(AppReportInfosService svc) {
		this.service = svc;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				// 删除已经成功上报的统计信息item
				ReportInfoDao.delete(service.context, service.reportInfos);
			// Case 0 falls through here, so after deleting it also stops the service, the same as
			// a failure does.
			case 1:
				// 全部完成停止该服务
				service.stopSelf();
				break;
			default:
				break;
		}
	}
}
