/*
 * Stand-in for the Umeng analytics SDK (com.umeng.a.a), which is not served by any registry.
 * It sends nothing: each call only writes a line to the log.
 */
package com.umeng.a;

import android.content.Context;
import android.util.Log;

public final class a {
	private static final String TAG = "UmengStub";

	/** An event. */
	public static void a(Context context, String event) {
		Log.i(TAG, "event " + event);
	}

	/** A screen paused. */
	public static void a(Context context) {
		Log.i(TAG, "pause " + context.getClass().getSimpleName());
	}

	/** A screen resumed. */
	public static void b(Context context) {
		Log.i(TAG, "resume " + context.getClass().getSimpleName());
	}
}
