/*
 * Compares candidate app lists with the installed packages. Two methods remove, in place, entries
 * whose package is installed at the same or a higher version code; a third sets a status on each
 * entry. Each method builds one snapshot of installed packages and compares it entry by entry with
 * the list.
 */
package cn.allenex.c.xingzuo.apps;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.c.xingzuo.model.AppVersionInfo;
import cn.allenex.c.xingzuo.model.PushInfo;

import java.util.ArrayList;
import java.util.List;

public final class AppFilter {

	/**
	 * Packages whose versionName is null are left out, so they never count as installed.
	 */
	private static ArrayList getInstalledApps(final Context context) {
		ArrayList apps = new ArrayList();

		List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
		
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if (p.versionName == null) {
				continue ;
			}

			AppVersionInfo newInfo = new AppVersionInfo();
			newInfo.packageName = p.packageName;
			newInfo.versionCode = p.versionCode;
			apps.add(newInfo);
		}
		
		return apps;
	}


	/**
	 * 推荐应用
	 * @param context
	 * @param appsrec 过滤掉已安装的应用
	 */
	public static void filterInstalledRecords(final Context context, final ArrayList appsrec) {
		if (appsrec == null) {
			return ;
		}
		ArrayList installapps = getInstalledApps(context);

		for (int i = 0; i < installapps.size(); i++) {
			// The scan runs from the end so that removing index j does not shift entries still to
			// be visited. The break removes at most one entry per installed package. Example: with
			// X version 5 installed, a record for X at 3 is removed and one for X at 7 stays.
			for (int j = appsrec.size() - 1; j >= 0; j--) {
				AppInfo rec = (AppInfo)appsrec.get(j);
				AppVersionInfo installedapp = (AppVersionInfo)installapps.get(i);
				if (installedapp.packageName.equals(rec.pkgName) && installedapp.versionCode >= rec.vercode) {
					appsrec.remove(j);
					break;
				}
			}
		}
	}

	/**
	 * 推送应用
	 * @param context
	 * @param push 过滤掉已安装的应用
	 */
	public static void filterInstalledPush(final Context context, final List push) {
		if (push == null) {
			return ;
		}
		
		ArrayList installapps = getInstalledApps(context);
		

		for (int i = 0; i < installapps.size(); i++) {
			for (int j = push.size() - 1; j >= 0; j--) {
				PushInfo rec = (PushInfo)push.get(j);
				AppVersionInfo installedapp = (AppVersionInfo)installapps.get(i);
				// versionCode is a string here; Integer.valueOf throws NumberFormatException on
				// text that is not a number.
				if (installedapp.packageName.equals(rec.pkgName) && installedapp.versionCode >= Integer.valueOf(rec.versionCode)) {
					push.remove(j);
					break;
				}
			}
		}
	}
	
	/**
	 * 设置列表状态，对于已安装，设置为已安装
	 * @param context
	 * @param appsrec
	 */
	public static void markInstallState(final Context context, final ArrayList appsrec) {
		if (appsrec == null) {
			return ;
		}
		
		ArrayList installapps = getInstalledApps(context);
		
		for (int i = 0; i < installapps.size(); i++) {
			for (int j = appsrec.size() -1; j >= 0; j--) {
				AppInfo record = (AppInfo)appsrec.get(j);
				AppVersionInfo installapp = (AppVersionInfo)installapps.get(i);
				// Example: installed version 5 against record version 3 gives status 4 and stops
				// scanning. Installed version 2 against record version 3 gives status 1 and the
				// scan goes on.
				if (installapp.packageName.equals(record.pkgName) && installapp.versionCode >= record.vercode) {
					// 已安装
					((AppInfo)appsrec.get(j)).status = 4;
					break;
				}
				else if (installapp.packageName.equals(record.pkgName)) {
					// 已安装的是旧版本，按未安装处理
					((AppInfo)appsrec.get(j)).status = 1;
				}
			}
		}
		
		return ;
	}
}
