/*
 * Tests the app's background parts under Robolectric: install reporting, report upload, push
 * notifications, handing an apk to DownloadManager, the heartbeat and exit alarms, offline
 * requests and apk file names. Services go through run, which creates and starts them and then
 * settles the queued work; nextService and download read what the shadows recorded. Tests that
 * move the default time zone rely on restoreZone to reset it after each test.
 */
package cn.allenex.c.xingzuo.appcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;

import cn.allenex.c.xingzuo.ad.request.BaseRequest;
import cn.allenex.c.xingzuo.ad.request.GoodAppsRequest;
import cn.allenex.c.xingzuo.ad.request.RequestListener;
import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;
import cn.allenex.c.xingzuo.appdb.ReportInfo;
import cn.allenex.c.xingzuo.appdb.ReportInfoDao;
import cn.allenex.c.xingzuo.model.PushInfo;
import cn.allenex.common.xingzuo.util.AppUtil;
import cn.allenex.xingzuo.AppHost;
import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.xingzuo.Net;

/** The parts that run without a screen. */
public class BackgroundTest extends AppHost {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test object is built, before any test calls hour, so restoreZone puts back
	 * the original zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Starts a service as Android would and lets its work run. */
	private Service run(Class<? extends Service> cls, Intent intent) throws Exception {
		// Starts the service with flags 0 and start id 1, as a first start would, and then settles
		// before handing the service back.
		Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		settle();
		return service;
	}

	private String nextService() {
		// Pops the next recorded service start, so each call consumes one.
		return shadowOf(app).getNextStartedService().getComponent().getClassName();
	}

	private DownloadManager.Request download(long id) {
		// Reads the request DownloadManager recorded under the given id; the test expects the
		// first enqueued request at id 0.
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
	}

	@Test
	public void anInstallSoonAfterItsDownloadIsReported() throws Exception {
		AppInfo calendar = new AppInfo();
		calendar.pkgName = "com.example.calendar";
		calendar.url = "http://files.app-server.example/files/calendar.apk";
		calendar.vercode = 3;
		ArrayList<AppInfo> list = new ArrayList<>();
		list.add(calendar);
		// The app is stored and its apk marked downloaded, so the install that follows can be
		// matched to it.
		AppInfoDao.refreshAll(app, list);
		AppInfoDao.onDownloaded(app, calendar.url);

		// Robolectric registers manifest receivers by action alone, so the host delivers this one
		new AppInstallReceiver().onReceive(app,
				new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.calendar")));
		ReportInfo report = (ReportInfo) ReportInfoDao.getAll(app).get(0);
		// Status 4 is the same value that the upload test sends as installapp.
		assertEquals(4, report.status);
		assertEquals("com.example.calendar", report.pkgName);
		// Handling the install also starts the report upload service.
		assertEquals(AppReportInfosService.class.getName(), nextService());
	}

	@Test
	public void pendingReportsAreUploadedThenDeleted() throws Exception {
		ReportInfo down = new ReportInfo();
		down.pkgName = "com.example.notes";
		down.vercode = 2;
		down.fromWhere = 1;
		ReportInfoDao.insert(app, down);
		ReportInfo installed = new ReportInfo();
		installed.pkgName = "com.example.notes";
		installed.status = 4;
		// The first report keeps the default status and is expected as downapp; the second, with
		// status 4, as installapp.
		ReportInfoDao.insert(app, installed);

		Service service = run(AppReportInfosService.class, null);
		// Uploads are read reflectively from a static uploads list; the last entry is the JSON
		// array this service sent.
		List<String> uploads = (List<String>) Class.forName("StandInServer").getField("uploads").get(null);
		JSONArray items = new JSONArray(uploads.get(uploads.size() - 1));
		JSONObject first = items.getJSONObject(0);
		assertEquals("downapp", first.getString("action"));
		assertEquals("com.example.notes", first.getString("package"));
		assertEquals(2, first.getInt("version"));
		// The stored report sets no user, yet -9999999 is expected in the upload.
		assertEquals(-9999999, first.getInt("user"));
		assertEquals(1, first.getInt("fromWhere"));
		assertEquals("installapp", items.getJSONObject(1).getString("action"));
		// Uploaded reports are removed from the store, and the service stops itself when it is
		// done.
		assertTrue(ReportInfoDao.getAll(app).isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aPushIsNotifiedAndStored() throws Exception {
		Service service = run(AppPushSvc.class, null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push notification uses id 99, and tapping it must start a service carrying the
		// pushed apk URL.
		Notification notice = shadowOf(nm).getNotification(99);
		ShadowPendingIntent tap = shadowOf(notice.contentIntent);
		assertTrue(tap.isServiceIntent());
		assertEquals("http://files.app-server.example/files/music.apk", tap.getSavedIntent().getStringExtra("apk_url"));
		assertEquals(2, AppInfoDao.getByPkgName(app, "com.example.music").type);
		// The last push time is stamped within the current day.
		assertTrue(AppUtil.isToday(AppPrefs.getInstance().getPushAppLastTime()));
		assertTrue(shadowOf(service).isStoppedBySelf());

		// an app installed at the pushed version is not pushed
		nm.cancelAll();
		// With the pushed package installed at version 4, a second run posts no notification.
		install("com.example.music", 4);
		run(AppPushSvc.class, null);
		assertNull(shadowOf(nm).getNotification(99));

		// a later push's tap downloads its own apk
		AppPushSvc later = Robolectric.buildService(AppPushSvc.class).create().get();
		later.currentPush = new PushInfo();
		later.currentPush.apkUrl = "http://files.app-server.example/files/notes.apk";
		later.handler.sendEmptyMessage(1);
		settle();
		assertEquals(later.currentPush.apkUrl,
				shadowOf(shadowOf(nm).getNotification(99).contentIntent).getSavedIntent().getStringExtra("apk_url"));
	}

	@Test
	public void theDownloadServiceHandsItsApkToDownloadManager() throws Exception {
		String url = "http://files.app-server.example/files/music.apk";
		Service service = run(DownloadService.class, new Intent(app, DownloadService.class).putExtra("apk_url", url));
		assertEquals(url, shadowOf(download(0)).getUri().toString());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Sets the clock's zone so that it is this hour now. */
	private static void hour(int hour) {
		// Current UTC hour taken from epoch milliseconds; for example, 17:40 UTC gives 17.
		int utc = (int) (System.currentTimeMillis() / 3600000L % 24);
		// Folds the difference into -12 to 11; for example, hour 3 at UTC 17 gives (3 - 17 + 12)
		// floorMod 24 = 22, and 22 - 12 = 10, so the zone is GMT+10:00.
		int offset = Math.floorMod(hour - utc + 12, 24) - 12;
		// %+03d gives a sign and two digits, such as +10 or -05.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	/**
	 * Returns how far past the broadcast the next alarm is set, read from the alarm shadow once
	 * the broadcast has been handled.
	 */
	private long heartbeat(String action) throws Exception {
		long now = System.currentTimeMillis();
		app.sendBroadcast(new Intent(action));
		settle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		return alarms.getNextScheduledAlarm().triggerAtTime - now;
	}

	@Test
	public void aHeartbeatInTheUsersSlotStartsAPushAndChecksAgainInAMinute() throws Exception {
		// Hour 13, an init time two days back and a stored uid of 1 are the conditions under which
		// a user-present heartbeat is expected to start a push.
		hour(13);
		AppPrefs.getInstance().setHotAppInitTime(System.currentTimeMillis() - 2 * 86400000L);
		app.getSharedPreferences("HuangliPrefsFile", 0).edit().putInt("uid", 1).commit();
		long later = heartbeat(Intent.ACTION_USER_PRESENT);
		assertEquals(AppPushSvc.class.getName(), nextService());
		// The delta allows two seconds between taking now and the alarm being scheduled.
		assertEquals(60000L, later, 2000L);
	}

	@Test
	public void theNextHeartbeatWaitsOutTheNightAndComesSoonerOffline() throws Exception {
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		hour(3);
		// At 03:00 the next beat comes after 4 h 20 min: the 20-minute interval seen at 12:00 plus
		// the four hours until 07:00.
		assertEquals(4 * 3600000L + 20 * 60000L, heartbeat("re99.huangli.action.HEARTBEAT_TIMEOUT"), 2000L);
		hour(12);
		assertEquals(20 * 60000L, heartbeat("re99.huangli.action.HEARTBEAT_TIMEOUT"), 2000L);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no active network the interval drops to 5 minutes.
		assertEquals(5 * 60000L, heartbeat("re99.huangli.action.HEARTBEAT_TIMEOUT"), 2000L);
	}

	@Test
	public void theExitAlarmEndsTheProcessOnlyWhenTheAppIsNotInUse() throws Exception {
		// The screen starts out interactive, so the first exit alarm must not kill the process;
		// once the screen is off, the same alarm does.
		app.sendBroadcast(new Intent("xianlianai.action.EXIT_TIMEOUT"));
		settle();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		app.sendBroadcast(new Intent("xianlianai.action.EXIT_TIMEOUT"));
		settle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void offlineRequestsFailAtOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network in the DISCONNECTED state, followed by the connectivity broadcast, must
		// leave Net.connected false.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		assertFalse(Net.connected);

		final boolean[] failed = {false};
		GoodAppsRequest request = new GoodAppsRequest(app);
		request.setListener(new RequestListener() {
			public void onSuccess(BaseRequest request) {
			}

			public void onFailure() {
				failed[0] = true;
			}
		});
		request.send();
		// There is no settle between send and the assert, so the failure must be reported
		// synchronously while offline.
		assertTrue(failed[0]);
	}

	@Test
	public void apkFileNamesComeFromTheUrlsLastSegment() {
		// The name is cut at its first dot and .apk is appended: b.tar.gz gives b.apk and c gives
		// c.apk; a URL with no slash, or an empty one, gives null.
		assertEquals("a.apk", ApkDownloader.getApkFileName("http://x/files/a.apk"));
		assertEquals("b.apk", ApkDownloader.getApkFileName("http://x/files/b.tar.gz"));
		assertEquals("c.apk", ApkDownloader.getApkFileName("http://x/files/c"));
		assertNull(ApkDownloader.getApkFileName("noslash.apk"));
		assertNull(ApkDownloader.getApkFileName(""));
	}
}
