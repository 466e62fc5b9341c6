/*
 * Runs one upgrade check off the main thread: records the check time, reads the upgrade XML,
 * copies its vercode and downloadurl into the shared ApkUpgrader, then compares with the installed
 * code and reports through the listener on this same thread.
 */
package cn.allenex.xingzuo;

import android.util.Xml;

import cn.allenex.common.xingzuo.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

/**
 * 检测更新发请求并做出反应的线程。
 * 
 * 
 */
final class UpgradeCheckThread extends Thread {
	/**
	 * 是否在获取新版本后自动安装
	 */
	private final boolean autoInstall;

	final ApkUpgrader upgrader;

	/**
	 * 构造一个版本检查线程，获取版本升级信息并通知监听者。
	 * 
	 * @param upgrader
	 */
	UpgradeCheckThread(final ApkUpgrader upgrader) {
		this.upgrader = upgrader;
		// Fixed to false, so run never posts the install message itself.
		autoInstall = false;
	}

	@Override
	public final void run() {
		AppPrefs.getInstance().setUpgradeCheckTime(
				System.currentTimeMillis());

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(AppConfig.upgradeXmlUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(1000);
			conn.setConnectTimeout(1000);
			inputStream = conn.getInputStream();

			XmlPullParser pullParser = Xml.newPullParser();
			try {
				pullParser.setInput(inputStream, null);
				int type = pullParser.getEventType();
				while (type != XmlPullParser.END_DOCUMENT) {
					switch (type) {
					case XmlPullParser.START_TAG:
						String startTag = pullParser.getName();
						// Tags are matched anywhere in the document, ignoring case; a later tag of
						// the same name overwrites the earlier value.
						if (startTag.equalsIgnoreCase("vercode")) {
							upgrader.versionCode = Integer.valueOf(pullParser.nextText());
						} else if (startTag.equalsIgnoreCase("downloadurl")) {
							upgrader.downloadUrl = pullParser.nextText();
						}
						break;
					}
					type = pullParser.next();
				}
			} catch (Exception e) {
				// Parse errors are only logged; values read so far are kept, and without a vercode
				// versionCode keeps its earlier value, 0 on a fresh upgrader, which counts as up
				// to date.
				LogUtil.logError("ApkUpgrade", e.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != upgrader.listener) {
				upgrader.listener.onUpgradeResult(null);
			}
			return;
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
			} catch (IOException ex) {}
			if (null != conn) {
				conn.disconnect();
			}
		}
		
		// E.g. installed 12 against server 15 is not up to date, and the listener gets "12+", the
		// installed code with a plus.
		boolean upToDate = (Integer.parseInt(AppConfig.versionCodeText) >= upgrader.versionCode);
		if (upToDate) {
			if (null != upgrader.listener) {
				upgrader.listener.onUpgradeResult(null);
			}
		} else {
			if (null != upgrader.listener) {
				upgrader.listener.onUpgradeResult(
						AppConfig.versionCodeText + "+");
			}
			if (this.autoInstall) {
				// 启动安装器
				upgrader.handler.sendEmptyMessage(
						ApkUpgrader.MSG_LAUNCH_INSTALL);
			}
		}
	}
}
