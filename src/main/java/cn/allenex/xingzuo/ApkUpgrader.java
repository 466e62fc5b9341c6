/*
 * Holds the state shared by one upgrade cycle: UpgradeCheckThread fills versionCode and
 * downloadUrl, while UpgradeHandler and ApkDownloadTask read downloadUrl, so requestInstall relies
 * on a finished check.
 */
package cn.allenex.xingzuo;

import android.content.Context;
import android.os.Handler;

/**
 * apk升级工具
 * 
 */
public final class ApkUpgrader {
	/**
	 * 请求安装的消息
	 */
	static final int MSG_LAUNCH_INSTALL = 2711;

	Context context;
	UpgradeListener listener;
	/**
	 * Handler() binds to the creating thread's Looper, so this class must be built on a thread
	 * that has one.
	 */
	Handler handler = new UpgradeHandler(this);

	int versionCode; // 最新升级文件的版本号
	String downloadUrl; // 最新升级文件的下载地址

	/**
	 * 构建一个应用升级下载器
	 * 
	 * @param context
	 * @param listener
	 *            接收检查结果用
	 */
	public ApkUpgrader(final Context context,
                       final UpgradeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 在后台线程中检查升级。
	 */
	public final void checkUpgrade() {
		(new UpgradeCheckThread(this)).start();
	}

	/**
	 * 请求安装，安装包不存在时下载。
	 */
	public final void requestInstall() {
		handler.sendEmptyMessage(MSG_LAUNCH_INSTALL);
	}
}
