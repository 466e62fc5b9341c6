/*
 * Runs once at process start: creates the AppPrefs singleton, stamps the first-launch time, then
 * fills static AppConfig fields with storage paths and package data for other classes. Paths are
 * stored with a trailing slash, e.g. ".../files" becomes ".../files/", so callers can append file
 * names directly.
 */
package cn.allenex.xingzuo;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * App入口和封装类
 * 初始化偏好配置，并读取App的路径、版本和渠道等信息保存至 {@link AppConfig}。
 */
public class AlmanacApp extends Application {

	/**
	 * App入口，读取App信息保存至 {@link AppConfig}
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化偏好配置
		if (null == AppPrefs.getInstance()) {
			// Must precede the AppPrefs.getInstance() calls below, which return null until init
			// runs.
			AppPrefs.init(this);
		}

		// 初始化热网市场应用的初次时间
		if (AppPrefs.getInstance().getHotAppInitTime() <= 0) {
			// Written only while the stored value is still the default 0, so it keeps the very
			// first launch time.
			AppPrefs.getInstance().setHotAppInitTime(
					System.currentTimeMillis());
		}

		// 读取App文件路径
		File file = getFilesDir();
		if (null != file && file.exists()) {
			String pathString = file.getAbsolutePath();
			if (!TextUtils.isEmpty(pathString)) {
				if (!pathString.endsWith("/")) {
					pathString += "/";
				}
				AppConfig.appPath = pathString;
			}
		}

		// 读取App缓存路径
		file = getExternalCacheDir();
		// Defaults to the internal files path when the external cache is unavailable.
		AppConfig.cachePath = AppConfig.appPath;
		if (null != file && file.exists()) {
			String pathString = file.getAbsolutePath();
			if (!TextUtils.isEmpty(pathString)) {
				if (!pathString.endsWith("/")) {
					pathString += "/";
				}
				AppConfig.cachePath = pathString;
			}
		}

		AppConfig.externalPath = null;
		file = Environment.getExternalStorageDirectory();
		if (null != file && file.exists()) {
			String pathString = file.getPath();
			if (!TextUtils.isEmpty(pathString)) {
				if (!pathString.endsWith("/")) {
					pathString += "/";
				}
				AppConfig.externalPath = pathString;
			}
		}


		// A failure at any step skips the rest of the block, leaving the later fields unset.
		try {
			// 获取渠道号
			// 获取Release包的渠道号
			AppConfig.channelId = null;
			String pkgString = getPackageName();
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					pkgString, PackageManager.GET_META_DATA);
			AppConfig.packageName = info.packageName;
			AppConfig.cloudProtocolVersion = String.valueOf(info.metaData
					.getInt("CLOUD_PROTOCOL_VERSION"));
			AppConfig.versionCodeText = 
					String.valueOf(getPackageManager().getPackageInfo(pkgString, 0).versionCode);
			AppConfig.versionName = 
					String.valueOf(getPackageManager().getPackageInfo(pkgString, 0).versionName);
			// getString gives null when the value was stored as a number, e.g. 1001, so it is
			// reread with getInt and becomes "1001"; 0 counts as no channel.
			AppConfig.channelId = info.metaData.getString("UMENG_CHANNEL");
			if (TextUtils.isEmpty(AppConfig.channelId)) {
				int iid = info.metaData.getInt("UMENG_CHANNEL");
				if (iid != 0) {
					AppConfig.channelId = String.valueOf(iid);
				}
			}
		} catch (Exception e) {
			// 读取失败时忽略
		}
	}
}
