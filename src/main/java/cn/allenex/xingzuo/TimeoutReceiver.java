/*
 * Keeps a one-shot heartbeat alarm going by setting the next alarm on every heartbeat or unlock
 * broadcast, after possibly starting AppPushSvc once per day in the user's hour slot. The exit
 * alarm from scheduleExitAlarm is handled separately and kills the process unless the screen is on
 * and the app is on top.
 */
package cn.allenex.xingzuo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.allenex.c.xingzuo.appcenter.AppPushSvc;
import cn.allenex.common.xingzuo.util.AppUtil;

import java.util.Date;

/**
 * 超时定时器。收到心跳超时或解锁屏幕广播时，按条件启动推送广告App的服务，
 * 并根据当前状态设置下一次心跳定时器；收到退出超时广播时，如果App不在活动状态则结束进程。
 * 
 */
public final class TimeoutReceiver extends BroadcastReceiver {

	/**
	 * 超时定时器广播信道
	 */
	protected static final String ACTION_HEARTBEAT_TIMEOUT = "re99.huangli.action.HEARTBEAT_TIMEOUT";

	/**
	 * 退出计时
	 */
	private static final String ACTION_EXIT_TIMEOUT = "xianlianai.action.EXIT_TIMEOUT";

	/**
	 * 超时时间间隔：20分钟
	 */
	private static final long HEARTBEAT_TIMEOUT_INTERVAL = 20 * 60000L;

	/**
	 * 无网络时的超时时间间隔：5分钟
	 */
	private static final long HEARTBEAT_TIMEOUT_IGNORE_INTERVAL = 5 * 60000L;

	/**
	 * 退出时间间隔：1分钟
	 */
	private static final long EXIT_TIMEOUT_INTERVAL = 1 * 60000L;

	/**
	 * 心跳定时器的请求码
	 */
	private static final int REQ_HEARTBEAT_TIMEOUT = 0;

	/**
	 * 进入休眠时间为凌晨2时
	 */
	private static final int SLEEP_STAGE_START_HOUR = 2;

	/**
	 * 完全脱离休眠时间为早上7时
	 */
	private static final int SLEEP_STAGE_FINISH_HOUR = 7;

	@Override
	public final void onReceive(final Context context, Intent intent) {
		String act = intent.getAction();
		boolean isTimeout = ACTION_HEARTBEAT_TIMEOUT.equals(act);
		boolean isUserPresent = Intent.ACTION_USER_PRESENT.equals(act);
		boolean isExitTimeout = ACTION_EXIT_TIMEOUT.equals(act);
		
		if (isTimeout || isUserPresent) {	
			
			// 更新网络状态
			Net.updateConnected(context);

			if (Net.connected) {
				
				boolean toStartPushAppService = false;
				
				final AppPrefs prefs = AppPrefs.getInstance();
				
				final long hotAppInitTime = prefs.getHotAppInitTime();
				final long pushAppLastTime = AppPrefs.getInstance().getPushAppLastTime();
								
				// 今天还未推送过时，按用户分配的时段推送广告App
				m:
				if (!AppUtil.isToday(hotAppInitTime) && !AppUtil.isToday(pushAppLastTime)) {
					final Date today = new Date();
					final int currHour = today.getHours();
					
					// Moves the date to 00:00:01 today; the check below stops when the last push
					// happened at or after that moment, e.g. a push at 09:00 today.
					today.setHours(0);
					today.setMinutes(0);
					today.setSeconds(1);
					
					if (!today.after(new Date(pushAppLastTime))) {
						break m;
					}

					int userId = prefs.getUid();
					// The int cast applies before % 4, so the clock value can give -3 to 3;
					// Math.abs below folds it into 0 to 3.
					if (userId < 0) {
						// 没有用户ID时随机选取
						userId = (int) System.currentTimeMillis() % 4;
						prefs.getUserId();
					}

					// 为每个用户选择可在一天内推送的时段
					final int userTime = Math.abs(userId % 4);
					// Each slot recurs every four hours: userId 6 gives slot 2, so a push can
					// start at hours 2, 6, 10, 14, 18 and 22.
					if ((currHour % 4) == userTime) {
						toStartPushAppService = true;			
					}
				}
				
				if (toStartPushAppService) {
					// 开启推送广告App的请求服务
					context.startService(new Intent(context,
							AppPushSvc.class));
				}
			}

			Net.updateConnected(context);

			long now = System.currentTimeMillis();
			long later = 0L;
			
			final int currHour = new Date().getHours();

			// 凌晨2-7点为休眠时段
			boolean inSleepStage = currHour >= SLEEP_STAGE_START_HOUR 
					&& currHour <= SLEEP_STAGE_FINISH_HOUR;

			// Foreground use is checked first and wins even at night. In the sleep branch at 03:00
			// the delay is min(max(7-3,0),5)=4 hours plus 20 minutes, landing near 07:20.
			if (AppUtil.isScreenOn(context) && AppUtil.isAppOnTop(context)) {
				// App正在使用，一分钟后再检测
				later = now + EXIT_TIMEOUT_INTERVAL;
			} else if (inSleepStage) {
				// 休眠时段按距离早上7时的小时数推迟，最多5小时
				later = Math.min(Math.max(SLEEP_STAGE_FINISH_HOUR - currHour, 0L), 5L) * 3600000L
						+ now + HEARTBEAT_TIMEOUT_INTERVAL;
			} else if (Net.connected) {
				later = now + HEARTBEAT_TIMEOUT_INTERVAL;
			} else {
				// 无网络时较快重试
				later = now + HEARTBEAT_TIMEOUT_IGNORE_INTERVAL;
			}

			// 设置下一次心跳定时器
			final Intent intent2 = new Intent(
					ACTION_HEARTBEAT_TIMEOUT,
					null);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier heartbeat
			// PendingIntent, so at most one heartbeat alarm is pending.
			final PendingIntent pendingIntent2 = PendingIntent.getBroadcast(
					context, REQ_HEARTBEAT_TIMEOUT, intent2,
					PendingIntent.FLAG_CANCEL_CURRENT);
			final AlarmManager alarmManager2 = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			
			// RTC_WAKEUP fires at wall-clock time even while the device sleeps.
			alarmManager2.set(AlarmManager.RTC_WAKEUP, later,
					pendingIntent2);
		} else if (isExitTimeout
				&& (!AppUtil.isScreenOn(context) || !AppUtil.isAppOnTop(context))) {
			// App不在使用中，结束进程
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 启动退出定时器
	 * 
	 * @param context
	 */
	public static void scheduleExitAlarm(Context context) {
		long now = System.currentTimeMillis();
		long date = now + EXIT_TIMEOUT_INTERVAL;
		Intent broadIntent = new Intent(
				ACTION_EXIT_TIMEOUT, null);
		// Shares request code 0 with the heartbeat but uses a different action, so the two
		// PendingIntents do not replace each other; repeated calls push the exit time back to one
		// minute from now.
		PendingIntent pendIntent = PendingIntent.getBroadcast(
				context, 0, broadIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, date, pendIntent);
	}

}
