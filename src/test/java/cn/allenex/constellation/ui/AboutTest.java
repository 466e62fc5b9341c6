/*
 * Tests the about screen and its update check on the simulated phone: reaching the screen, reading
 * the dialog the check shows, and following its negative button into a download or an install.
 * check() taps the check row and settles so the app's background work can finish and the dialog
 * can appear, then returns that dialog. The first test calls check twice, and each call returns
 * the newest dialog.
 */
package cn.allenex.constellation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.AppHost;
import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.xingzuo.R;

/** The about screen and its update check. */
public class AboutTest extends AppHost {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric keeps only the latest alert dialog, so this returns the one raised by this tap
	 * and not an earlier one.
	 */
	private AlertDialog check(AboutAct about) throws Exception {
		about.findViewById(R.id.about_rl_check_upgrate).performClick();
		settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aNewerVersionIsDownloadedOnUpgrade() throws Exception {
		// A fresh launch that taps the fifth cell on the chooser, which ends on MainAct.
		MainAct main = (MainAct) choose(4);
		main.findViewById(R.id.main_iv_about_selected).performClick();
		AboutAct about = (AboutAct) settle();
		assertTrue(screen(about).contains("星座运势 1.0\n检查更新"));

		AlertDialog dialog = check(about);
		assertEquals("有新版本", shadowOf(dialog).getTitle().toString());
		// In this dialog the negative button starts the upgrade, as the toast and the download
		// request checked below show.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertEquals("发现新版本,更新中...", ShadowToast.getTextOfLatestToast());
		// anUnknownDownloadIsTheAppsOwnUpdate in AppsTest stores this same name before it sends a
		// completion for an id the app does not know.
		assertEquals("xingzuo_2.apk", AppPrefs.getInstance().getAdApkName());
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Index 0 is this test's first request, because AppHost gives each test a new phone.
		assertEquals("http://files.app-server.example/xingzuo/xingzuo_2.apk",
				shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());

		// the apk already there is installed
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xingzuo_2.apk");
		// With the file already in place, the second press sends an intent carrying the file's Uri
		// and starts no new download. That intent has no component, so settle() puts it in
		// outside.
		apk.createNewFile();
		check(about).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		// Index 0 works because the first press only queued a download and added nothing to
		// outside.
		assertEquals(Uri.fromFile(apk), outside.get(0).getData());

		about.findViewById(R.id.about_iv_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void theSameVersionIsUpToDate() throws Exception {
		launch();
		AboutAct about = (AboutAct) start(new Intent(app, AboutAct.class));
		// Set after the screen is up and before the check, so the check compares against 2, the
		// version of the xingzuo_2.apk offered in the first test.
		AppConfig.versionCodeText = "2";
		assertEquals("没有新版本", shadowOf(check(about)).getTitle().toString());
	}
}
