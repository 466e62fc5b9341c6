/*
 * Listens for package-install broadcasts. When the new package matches a stored app record
 * downloaded less than 30 minutes ago, it queues an install report and starts the upload service.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;
import cn.allenex.c.xingzuo.appdb.ReportInfo;
import cn.allenex.c.xingzuo.appdb.ReportInfoDao;

/**
 * 此类用于监听应用安装广播，
 * 为了统计用户安装应用成功个数。
 * */
public final class AppInstallReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			String pkg = intent.getData().getSchemeSpecificPart();

			// This is the record that PushHandler stored for the pushed package.
			AppInfo info = AppInfoDao.getByPkgName(context, pkg);
			long now = System.currentTimeMillis();
			
			//若是在“推广应用”中下载并且30分钟内安装完成，记录下来
			if ((1800000L - (now - info.downloadTime)) > 0) {
				ReportInfo reportInfo = new ReportInfo();
				reportInfo.fromWhere = info.type;
				reportInfo.pkgName = info.pkgName;
				reportInfo.vercode = info.vercode;
				// ReportTask sends status 4 as "installapp".
				reportInfo.status = 4;
				ReportInfoDao.insert(context, reportInfo);
				
				Intent service = new Intent(context, AppReportInfosService.class);
				context.startService(service);
			}
			
		} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
		}
	}

}
