/*
 * Reads every stored report, turns each into a JSON object with action, package, version, user and
 * source fields, and uploads them in one array. ReportCallback and ReportHandler then delete the
 * sent rows or just stop. The rows are kept in service.reportInfos so the handler deletes exactly
 * what was sent.
 */
package cn.allenex.c.xingzuo.appcenter;

import android.text.TextUtils;

import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.c.xingzuo.ad.request.UploadAppsRequest;
import cn.allenex.c.xingzuo.appdb.ReportInfo;
import cn.allenex.c.xingzuo.appdb.ReportInfoDao;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ReportTask implements Runnable {
	final AppReportInfosService service;

	ReportTask(AppReportInfosService svc) {
		this.service = svc;
	}

	@Override
	public final void run() {
		service.reportInfos = ReportInfoDao.getAll(service.context);
		JSONArray newobj = new JSONArray();

		if (service.reportInfos != null && service.reportInfos.size() > 0) {
			
			for (ReportInfo reportInfo : (ArrayList<ReportInfo>) service.reportInfos) {
				try {
					JSONObject jsonObject = new JSONObject();
					// Status 3 becomes "downapp"; any other status becomes "installapp".
					jsonObject.put("action", (reportInfo.status == 3) ? "downapp" : "installapp");
					jsonObject.put("package", reportInfo.pkgName);
					jsonObject.put("version", reportInfo.vercode);
					// Rows without a positive uid are sent with the fixed value -9999999.
					if (reportInfo.uid <= 0) {
						// AppPrefs is set up first if it has no instance yet.
						if (AppPrefs.getInstance() == null) {
							AppPrefs.init(service.context);
							AppPrefs.getInstance();
						}

						jsonObject.put("user", -9999999);
					} else {
						jsonObject.put("user", reportInfo.uid);
					}
					
					jsonObject.put("fromWhere", reportInfo.fromWhere);
					
					// A row that throws JSONException is left out, and the rest are still sent.
					newobj.put(jsonObject);
				} catch (JSONException e) {
				}
			}

			String items = newobj.toString();
			
			if (!TextUtils.isEmpty(items)) {
				// 构造请求
				UploadAppsRequest request = new UploadAppsRequest(service.context);
				// 设置监听器
				request.setListener(new ReportCallback(service));
				// 设置提交包体
				request.setItems(items);
				// 加入请求队列
				request.send();
			}
		} else {
			// With nothing stored, the service stops without a request.
			service.stopSelf();
		}
	}
}
