/*
 * Stateless checks on time and device state: whether a timestamp falls on the current local day,
 * whether the screen is on, and whether this app's process is in the foreground. Each check reads
 * the default Calendar or a system service at call time, so its result follows the device's
 * current zone and state.
 */
package cn.allenex.common.xingzuo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.Calendar;
import java.util.List;

/**
 * App状态工具
 */
public final class AppUtil {

	/**
	 * 时间是否在今天
	 */
	public static boolean isToday(long time) {
		Calendar now = Calendar.getInstance();
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		// Year and day-of-year are compared together, so the same date in another year does not
		// match.
		return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * 屏幕是否点亮
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm != null && pm.isScreenOn();
	}

	/**
	 * 本App是否在前台
	 */
	public static boolean isAppOnTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// Only the process whose name equals the package name decides the answer; the first
			// such process found returns at once.
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
