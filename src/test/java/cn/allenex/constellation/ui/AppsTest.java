/*
 * Tests the recommended-apps screen: when it fetches the list and when it shows the stored one,
 * leaving installed apps out of the rows, handing a tapped app to DownloadManager, and handling
 * the download-complete broadcast. openApps opens AppAct after a normal launch, and row reads a
 * list child by its index. tapToDownload taps a row and settles. It then reads the downloadId that
 * the app stored for that package and uses it to find the matching DownloadManager request.
 * AppHost resets the app's singletons after each test, so no stored list, preference or listener
 * carries over between tests.
 */
package cn.allenex.constellation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import cn.allenex.c.xingzuo.appcenter.AppReportInfosService;
import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;
import cn.allenex.c.xingzuo.appdb.ReportInfo;
import cn.allenex.c.xingzuo.appdb.ReportInfoDao;
import cn.allenex.xingzuo.AppHost;
import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.xingzuo.Net;
import cn.allenex.xingzuo.R;

/** Recommended apps, their download and its completion. */
public class AppsTest extends AppHost {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Opens the recommended apps from a launch that reached the chooser. */
	private AppAct openApps() throws Exception {
		// The launch runs the app's normal start before the apps screen is opened directly.
		launch();
		return (AppAct) start(new Intent(app, AppAct.class));
	}

	private View row(AppAct apps, int position) {
		// A child index equals the row position only while the list is unscrolled, which holds for
		// these short lists.
		return apps.listView.getChildAt(position);
	}

	private static String status(View row) {
		return texts(row.findViewById(R.id.app_tv_install_status));
	}

	/** The download that a tap on a row asked DownloadManager for. */
	private ShadowDownloadManager.ShadowRequest tapToDownload(AppAct apps, int position, String pkg) throws Exception {
		apps.listView.performItemClick(row(apps, position), position, position);
		settle();
		// The id comes from the stored AppInfo, which ties the tap to the request the app queued
		// for it.
		long id = AppInfoDao.getByPkgName(app, pkg).downloadId;
		return shadowOf(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
	}

	@Test
	public void theFirstOpenOfADayFetchesStoresAndShowsAppsNotInstalled() throws Exception {
		// Weather is installed at version 5 before the first open. Its stored record then carries
		// vercode 5, and its row is left out, so only the other two apps show.
		install("com.example.weather", 5);

		// This is a fresh phone with no last fetch time, so opening the apps screen counts as the
		// day's first open and fetches from the server.
		MainAct main = (MainAct) choose(0);
		main.findViewById(R.id.main_iv_app_selected).performClick();
		AppAct apps = (AppAct) settle();

		assertEquals(5, AppInfoDao.getByPkgName(app, "com.example.weather").vercode);
		assertEquals(2, apps.listView.getChildCount());
		assertEquals("万年历\n查日子、看节气\n下载安装", texts(row(apps, 0)));
		assertEquals("随手记\n记下每一件小事\n下载安装", texts(row(apps, 1)));
		ImageView logo = row(apps, 0).findViewById(R.id.app_iv_logo);
		// The logo bitmap is decoded at BaseAct.iconWidth.
		assertEquals(BaseAct.iconWidth, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void laterOpensThatDayOrFailedFetchesShowTheStore() throws Exception {
		AppInfo stored = new AppInfo();
		stored.title = "本地应用";
		stored.pkgName = "com.example.local";
		stored.url = "http://files.app-server.example/files/local.apk";
		ArrayList<AppInfo> list = new ArrayList<>();
		list.add(stored);
		// Replaces the whole store with one local app, so a screen that reads the store shows
		// exactly one row.
		AppInfoDao.refreshAll(app, list);

		// A fetch time of now makes this the day's later open, so the single stored row shows and
		// not the server's list.
		AppPrefs.getInstance().setHotAppLastTime(System.currentTimeMillis());
		AppAct today = openApps();
		assertEquals("本地应用", texts(row(today, 0).findViewById(R.id.app_tv_name)));
		assertEquals(1, today.listView.getChildCount());

		// Time 0 makes a fetch due, but with the network off the fetch fails, and the screen falls
		// back to the one stored row.
		AppPrefs.getInstance().setHotAppLastTime(0);
		Net.connected = false;
		AppAct failed = (AppAct) start(new Intent(app, AppAct.class));
		assertEquals(1, failed.listView.getChildCount());

		// The store is emptied while the fetch still fails, so the empty view and its text show.
		AppInfoDao.refreshAll(app, new ArrayList());
		AppAct empty = (AppAct) start(new Intent(app, AppAct.class));
		assertEquals("没有获取到任何应用", texts(empty.emptyView));
	}

	@Test
	public void aTapDownloadsTheApkAndAnotherTellsItIsDownloading() throws Exception {
		AppAct apps = openApps();
		// With nothing installed, row 0 is the calendar app and row 1 is weather.
		ShadowDownloadManager.ShadowRequest request = tapToDownload(apps, 0, "com.example.calendar");
		assertEquals("http://files.app-server.example/files/calendar.apk", request.getUri().toString());
		// The apk is saved under the app's external Downloads folder, named after the last part of
		// its URL.
		assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "calendar.apk"),
				new File(request.getDestination().getPath()));
		assertEquals("下载中", status(row(apps, 0)));

		// A second tap on a row that is still downloading only toasts its title and status.
		apps.listView.performItemClick(row(apps, 0), 0, 0);
		settle();
		assertEquals("万年历 下载中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFinishedDownloadIsMarkedReportedAndInstalled() throws Exception {
		AppAct apps = openApps();
		ShadowDownloadManager.ShadowRequest request = tapToDownload(apps, 1, "com.example.weather");
		File apk = new File(request.getDestination().getPath());
		// The shadow DownloadManager records the request without fetching anything, so the file
		// the completion needs is made here, along with its folder.
		apk.getParentFile().mkdirs();
		apk.createNewFile();

		// Fakes DownloadManager's completion broadcast for this request's id.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
		settle();
		assertEquals("下载完成", status(row(apps, 1)));
		ReportInfo report = (ReportInfo) ReportInfoDao.getAll(app).get(0);
		assertEquals("com.example.weather", report.pkgName);
		// The report stores status 3 for this package, and AppReportInfosService is started to
		// send it.
		assertEquals(3, report.status);
		assertEquals(AppReportInfosService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		// remove(0) takes the intent out of the list, so the next install intent is again at index
		// 0.
		assertEquals(Uri.fromFile(apk), outside.remove(0).getData());

		// a tap on the finished row installs it, or downloads it again once the file is gone
		apps.listView.performItemClick(row(apps, 1), 1, 1);
		settle();
		assertEquals(Uri.fromFile(apk), outside.remove(0).getData());
		// Once the file is deleted, the third tap on the finished row starts a new download, and
		// the row reads downloading again.
		apk.delete();
		apps.listView.performItemClick(row(apps, 1), 1, 1);
		settle();
		assertEquals("下载中", status(row(apps, 1)));
	}

	@Test
	public void anUnknownDownloadIsTheAppsOwnUpdate() throws Exception {
		File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "xingzuo_2.apk");
		apk.createNewFile();
		AppPrefs.getInstance().setAdApkName("xingzuo_2.apk");
		// Id 999 matches no stored app, so the completion is handled as the app's own update and
		// uses the apk name kept in AppPrefs.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 999L));
		// Started activities are only collected inside settle(), so the install intent raised by
		// the broadcast shows up in outside during this launch.
		launch();
		Intent install = outside.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertNotNull(install.getData());
		assertEquals(Uri.fromFile(apk), install.getData());
	}
}
