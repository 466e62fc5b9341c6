/*
 * Tests the app and report stores and the installed-app filter under Robolectric, using the host's
 * install helper to fake installed packages. The app helper derives each URL from the package
 * name, so lookups by URL and by package find the same entry.
 */
package cn.allenex.c.xingzuo.appdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.allenex.c.xingzuo.apps.AppFilter;
import cn.allenex.xingzuo.AppHost;

/** The stored apps and reports, and the filter of installed apps. */
public class StoreTest extends AppHost {
	private final Application app = RuntimeEnvironment.getApplication();

	private static AppInfo app(String pkg, int vercode) {
		AppInfo info = new AppInfo();
		info.pkgName = pkg;
		info.vercode = vercode;
		// For example, com.example.a gives a URL ending in files/com.example.a.apk.
		info.url = "http://files.app-server.example/files/" + pkg + ".apk";
		return info;
	}

	@Test
	public void appsInstalledAtTheSameOrANewerVersionAreDropped() {
		install("com.example.same", 3);
		install("com.example.newer", 4);
		install("com.example.older", 1);
		ArrayList<AppInfo> apps = new ArrayList<>(Arrays.asList(app("com.example.same", 3),
				app("com.example.newer", 3), app("com.example.older", 3), app("com.example.other", 3)));
		// An entry installed at the same or a newer version is removed; older or uninstalled
		// entries stay in their original order.
		AppFilter.filterInstalledRecords(app, apps);
		assertEquals(2, apps.size());
		assertEquals("com.example.older", apps.get(0).pkgName);
		assertEquals("com.example.other", apps.get(1).pkgName);
	}

	@Test
	public void installedAppsAreMarked() {
		install("com.example.same", 3);
		install("com.example.later", 1);
		ArrayList<AppInfo> apps = new ArrayList<>(Arrays.asList(app("com.example.other", 3), app("com.example.same", 3)));
		AppFilter.markInstallState(app, apps);
		// Status 1 for an app that is not installed, 4 for one installed at the listed version; an
		// install at a different version does not affect the list.
		assertEquals(1, apps.get(0).status);
		assertEquals(4, apps.get(1).status);
	}

	@Test
	public void refreshAllReplacesWipesOrKeepsTheStore() {
		AppInfoDao.refreshAll(app, new ArrayList<>(Arrays.asList(app("com.example.a", 1), app("com.example.b", 1))));
		assertEquals(2, AppInfoDao.getRecommendedApps(app).size());
		// A null list leaves the store as it was, while an empty list clears it.
		AppInfoDao.refreshAll(app, null);
		assertEquals(2, AppInfoDao.getRecommendedApps(app).size());
		AppInfoDao.refreshAll(app, new ArrayList());
		assertTrue(AppInfoDao.getRecommendedApps(app).isEmpty());
	}

	@Test
	public void downloadStatesFollowTheirUrl() {
		AppInfo a = app("com.example.a", 1);
		AppInfoDao.refreshAll(app, new ArrayList<>(Arrays.asList(a)));
		// Download id -1 keeps status 1; a real id moves the app to 2 and makes it findable by
		// that id.
		AppInfoDao.setDownloadIdByUrl(app, a.url, -1);
		assertEquals(1, AppInfoDao.getByPkgName(app, a.pkgName).status);
		AppInfoDao.setDownloadIdByUrl(app, a.url, 7);
		assertEquals(2, AppInfoDao.getByPkgName(app, a.pkgName).status);
		assertEquals(a.url, AppInfoDao.getByDownloadId(app, 7).url);
		AppInfoDao.onDownloaded(app, a.url);
		AppInfo done = AppInfoDao.getByPkgName(app, a.pkgName);
		// When the download finishes, the status becomes 3 and the id is reset to -1.
		assertEquals(3, done.status);
		assertEquals(-1, done.downloadId);
	}

	@Test
	public void aNewListKeepsTheDownloadStateOfItsApps() {
		AppInfo a = app("com.example.a", 1);
		AppInfoDao.refreshAll(app, new ArrayList<>(Arrays.asList(a)));
		AppInfoDao.setDownloadIdByUrl(app, a.url, 7);
		// Refreshing with the same package keeps its status 2 and its download id, while a new
		// package starts at 1.
		AppInfoDao.refreshAll(app, new ArrayList<>(Arrays.asList(app("com.example.a", 1), app("com.example.b", 1))));
		assertEquals(2, AppInfoDao.getByPkgName(app, a.pkgName).status);
		assertEquals(a.url, AppInfoDao.getByDownloadId(app, 7).url);
		assertEquals(1, AppInfoDao.getByPkgName(app, "com.example.b").status);
	}

	@Test
	public void reportsAreReadAndDeletedByRow() {
		for (String pkg : new String[] {"com.example.a", "com.example.b"}) {
			ReportInfo report = new ReportInfo();
			report.pkgName = pkg;
			// The uid set here is not what is read back: the store returns -9999999.
			report.uid = 5;
			ReportInfoDao.insert(app, report);
		}
		ArrayList all = ReportInfoDao.getAll(app);
		assertEquals(-9999999, ((ReportInfo) all.get(0)).uid);
		// Deleting the first row of the read list removes only that report.
		ReportInfoDao.delete(app, all.subList(0, 1));
		ArrayList left = ReportInfoDao.getAll(app);
		assertEquals(1, left.size());
		assertEquals("com.example.b", ((ReportInfo) left.get(0)).pkgName);
	}
}
