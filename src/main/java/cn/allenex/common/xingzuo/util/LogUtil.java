/*
 * Logs at error level; String.valueOf turns a null message into the text "null" instead of
 * throwing.
 */
package cn.allenex.common.xingzuo.util;

import android.util.Log;

/**
 * 日志工具
 */
public final class LogUtil {
	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
