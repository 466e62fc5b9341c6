/*
 * Keeps a process-wide flag for whether an active network is connected, refreshed by the
 * connectivity broadcast and by direct calls from TimeoutReceiver before it decides what to do.
 */
package cn.allenex.xingzuo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接监听，记录当前网络是否可用
 * 
 */
public final class Net extends BroadcastReceiver {
	// 设置默认为有网络
	public static boolean connected = true; 

	/**
	 * 更新本地网络状态
	 */
	public static void updateConnected(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		// If the service is unavailable the flag keeps its previous value; a null active network
		// counts as disconnected.
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			connected = (networkInfo != null) && networkInfo.isConnected();
		}
	}

	/**
	 * 监听网络状态
	 */
	@Override
	public final void onReceive(final Context context, Intent intent) {
		// 如果是连接状态变化
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			updateConnected(context);
		}
	}

}
