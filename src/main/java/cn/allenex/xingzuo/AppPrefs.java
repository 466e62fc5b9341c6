/*
 * Wraps one private SharedPreferences file, "HuangliPrefsFile", behind a process-wide singleton:
 * init stores the application context once, and each getter or setter reopens that file by name.
 * Setters write a single key and call commit, which blocks until the value is saved. Readers
 * return 0, an empty string or -9999999 when a key was never written.
 */
package cn.allenex.xingzuo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置。
 * 启动方法 {@link #init(Context)}，单例方法 {@link #getInstance()}
 * <p>
 * 偏好的数据：推送广告App的时间、广告Apk名称、热网市场的时间、用户ID、最后检查升级时间
 * {@link #setUpgradeCheckTime(long)}
 * 
 * 
 */
public final class AppPrefs {	
	/**
	 * 共享偏好工具
	 */
	private static AppPrefs instance = null;

	/**
	 * 偏好读取的上下文
	 */
	private Context context = null;
	
	/**
	 * 时间戳，初始为无效值
	 */
	public long timestamp = -9999999L;

	/**
	 * 构建一个AppPrefs偏好设置的实例
	 * 
	 * @param ctx
	 */
	private AppPrefs(Context ctx) {
		context = ctx;
	}

	/**
	 * 取得偏好被使用的唯一实例
	 */
	public static AppPrefs getInstance() {
		// Null until init has run; AlmanacApp checks this before calling init.
		return instance;
	}

	/**
	 * 初始化这个类。必须在使用它之前，调用本方法。本方法非线程安全
	 * 
	 * @param ctx
	 *            呼叫上下文
	 */
	public static void init(final Context ctx) {
		if (null == instance) {
			// The application context is kept rather than ctx so the singleton never holds an
			// Activity; later calls to init are ignored.
			instance = new AppPrefs(ctx.getApplicationContext());
		}
	}
	
	/**
	 * 保存上次推送广告App的时间
	 * @param lastTime
	 */
	public final void setPushAppLastTime(long lastTime) {
		String spName = "HuangliPrefsFile";
		final SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putLong("push_app_last_time", lastTime);
		// TimeoutReceiver compares this stored time with the start of today to allow at most one
		// push per day.
		editor.commit();
	}
	
	/**
	 * 保存广告的Apk安装包名称
	 * @param str
	 */
	public final void setAdApkName(String str) {
		String spName = "HuangliPrefsFile";
		final SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putString("ad_apk_name", str);
		editor.commit();
	}
	
	/**
	 * 读取上次推送广告App的时间
	 * @return
	 */
	public final long getPushAppLastTime() {
		String spName = "HuangliPrefsFile";
		SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		long result = sp.getLong("push_app_last_time", 0L);
		return result;
	}
	
	/**
	 * 保存热网市场的首次时间
	 * @param hotAppInitTime
	 */
	public final void setHotAppInitTime(long hotAppInitTime) {
		String spName = "HuangliPrefsFile";
		final SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putLong("hot_app_init_time", hotAppInitTime);
		// Written by AlmanacApp on first launch; TimeoutReceiver skips pushing on the day this
		// time falls on.
		editor.commit();
	}
	
	/**
	 * 读取热网市场的应用初次时间
	 * @return
	 */
	public final long getHotAppInitTime() {
		String spName = "HuangliPrefsFile";
		SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		// AlmanacApp treats a value of 0 or less as not yet set.
		long result = sp.getLong("hot_app_init_time", 0L);
		return result;
	}
	
	/**
	 * 保存热网市场的推荐时间
	 * @param appLastTime
	 */
	public final void setHotAppLastTime(long appLastTime) {
		String spName = "HuangliPrefsFile";
		final SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		editor.putLong("hot_app_last_time", appLastTime);
		editor.commit();
	}
	
	/**
	 * 读取热网市场的应用推荐时间
	 * @return
	 */
	public final long getHotAppLastTime() {
		String spName = "HuangliPrefsFile";
		SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		long result = sp.getLong("hot_app_last_time", 0L);
		return result;
	}
	
	/**
	 * 广告的Apk安装包名称
	 * @return
	 */
	public final String getAdApkName() {
		String spName = "HuangliPrefsFile";
		SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		String result = sp.getString("ad_apk_name", "");
		return result;
	}
	
	/**
	 * 获取用户的UID
	 */
	public final int getUid() {
		String spName = "HuangliPrefsFile";
		SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		// Returns -9999999 while "uid" is unset; TimeoutReceiver treats any negative value as no
		// user and picks a time slot from the clock.
		int result = sp.getInt("uid", -9999999);
		return result;
	}

	/**
	 * 存储最后的升级检查时间
	 * @param date
	 */
	public final void setUpgradeCheckTime(long date) {
		String spName = "HuangliPrefsFile";
		final SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		// UpgradeCheckThread stores this at the start of each check, before the network request,
		// so failed checks are recorded too.
		editor.putLong("upgrade_check_time", date);
		editor.commit();
	}
	
	/**
	 * 获取用户ID
	 * 
	 * @return
	 */
	public final int getUserId() {
		String spName = "HuangliPrefsFile";
		SharedPreferences sp = context.getSharedPreferences(
				spName, Context.MODE_PRIVATE);
		// Reads the same "uid" key with the same default as getUid, so both return the same value.
		int result = sp.getInt("uid", -9999999);
		return result;
	}
}
