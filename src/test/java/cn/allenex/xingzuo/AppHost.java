package cn.allenex.xingzuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.allenex.c.xingzuo.appdb.DatabaseHelper;
import cn.allenex.constellation.ui.CoverAct;
import cn.allenex.constellation.ui.MainAct;

/**
 * The host's part: the phone (Robolectric) with its external storage mounted and the stand-in
 * server up, starting the activities the app asks for as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
	protected ActivityController<? extends Activity> top;
	/** The activities the app asked other apps for, such as the installer. */
	protected final List<Intent> outside = new ArrayList<>();

	@Before
	public void boot() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Looked up by name because the server class is in the default package, which a named
		// package can't import.
		Class.forName("StandInServer").getMethod("start").invoke(null);
	}

	/** The app's singletons outlive a test in Robolectric's sandbox: a new test is a new phone. */
	@After
	public void reset() throws Exception {
		// Closed before the singleton is dropped, so the next test opens a new database.
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		setStatic(DatabaseHelper.class, "instance", null);
		setStatic(AppPrefs.class, "instance", null);
		// A fresh list, so activities of an earlier test are not told of changes.
		setStatic(Class.forName("cn.allenex.c.xingzuo.appdb.AppInfoDao"), "listeners", new ArrayList());
		Net.connected = true;
		MainAct.mainHandler = null;
		CoverAct.coverHandler = null;
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Installs another app on the phone. */
	protected static void install(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = String.valueOf(versionCode);
		info.versionCode = versionCode;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Taps the launcher icon. */
	protected Activity launch() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), CoverAct.class));
	}

	/** Starts an activity and follows the app until it settles. */
	protected Activity start(Intent intent) throws Exception {
		open(intent);
		return settle();
	}

	private void open(Intent intent) throws Exception {
		if (top != null) {
			// The old activity is paused and stopped as Android would; it is destroyed only when
			// finishing, and otherwise stays behind.
			top.pause().stop();
			if (top.get().isFinishing()) {
				top.destroy();
			}
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		top = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
	}

	/**
	 * Runs the main looper, and starts what the app asks for, until nothing has happened for a
	 * second (the app's own threads included), or 30 s have passed.
	 */
	protected Activity settle() throws Exception {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long quiet = System.currentTimeMillis();
		long end = quiet + 30000;
		while (System.currentTimeMillis() - quiet < 1000 && System.currentTimeMillis() < end) {
			looper.idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent with no component is for another app, such as the installer: it is kept in
			// outside, not started.
			if (next != null && next.getComponent() == null) {
				outside.add(next);
			} else if (next != null) {
				open(next);
				// A started activity or pending messages restart the one-second quiet wait;
				// outside intents do not.
				quiet = System.currentTimeMillis();
			} else if (!looper.isIdle()) {
				quiet = System.currentTimeMillis();
			}
			// Real time passes, so the app's own threads can finish their work.
			Thread.sleep(20);
		}
		// Null only when no activity was opened; the 30 s limit ends the wait without failing.
		return top == null ? null : top.get();
	}

	/** Taps a sign on the chooser that a fresh launch ends on. */
	protected Activity choose(int sign) throws Exception {
		GridView grid = launch().findViewById(R.id.choose_gv_1);
		grid.getChildAt(sign).findViewById(R.id.gv_ib_1).performClick();
		return settle();
	}

	/** The screen: the activity's class, the texts of its visible views and the latest toast. */
	protected static String screen(Activity activity) {
		return activity.getClass().getSimpleName() + "\n" + texts(activity.getWindow().getDecorView())
				+ "\ntoast: " + ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the visible views, a line each. */
	protected static String texts(View view) {
		List<String> out = new ArrayList<>();
		texts(view, out);
		return String.join("\n", out);
	}

	private static void texts(View view, List<String> out) {
		// A hidden view or parent ends the walk, so hidden children add nothing.
		if (!view.isShown()) {
			return;
		}
		// Empty texts are skipped, so they add no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
