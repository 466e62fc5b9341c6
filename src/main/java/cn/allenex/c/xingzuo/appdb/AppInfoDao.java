/*
 * Static data-access methods over the app_infos table, all using the writable database of the
 * DatabaseHelper singleton. Rows arrive one at a time from a PushInfo as type 2, or as a whole
 * replacement list through refreshAll, which keeps the download state of matching type 1 rows.
 * Download progress is then written by url through setDownloadIdByUrl and onDownloaded, and
 * readers rebuild AppInfo objects from cursor columns. Registered listeners live in one static
 * list shared by every caller. They are called after refreshAll marks its transaction successful,
 * after setDownloadIdByUrl changes at least one row, and after every onDownloaded.
 */
package cn.allenex.c.xingzuo.appdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.allenex.c.xingzuo.apps.AppFilter;
import cn.allenex.c.xingzuo.model.PushInfo;
import cn.allenex.common.xingzuo.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppInfoDao {
    /**
     * Shared by every caller; addListener keeps each listener at most once, and notifyListeners
     * calls them in list order.
     */
    private static List listeners = new ArrayList();

    /**
     * Copies only url, pkgname, vercode and type from the first matching row, so every other
     * field, downloadId included, keeps AppInfo's defaults. With no match, a -1 id or no database,
     * the caller gets a fresh AppInfo whose pkgName is null.
     */
    public static AppInfo getByDownloadId(Context context, long downloadId) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        AppInfo info = new AppInfo();
        if ((db != null) && (downloadId != -1L)) {
            Cursor cursor = db.rawQuery("select * from app_infos where downloadid = " + downloadId, null);
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves it past the end, so the loop body never
                // runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    info.url = cursor.getString(cursor.getColumnIndex("url"));
                    info.pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
                    info.vercode = cursor.getInt(cursor.getColumnIndex("vercode"));
                    info.type = cursor.getInt(cursor.getColumnIndex("type"));
                    // The loop runs at most once, so only the first matching row is used.
                    break;
                }
                if ((cursor != null) && (!cursor.isClosed()))
                    cursor.close();
            }
        }
        return info;
    }

    /**
     * Same first-row lookup but by package name, copying every column except _id; a missing row
     * again gives a default AppInfo whose pkgName is null.
     */
    public static AppInfo getByPkgName(Context context, String pkgName) {
        AppInfo info = new AppInfo();
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if (db != null) {
            // String.valueOf turns a null pkgName into the text "null", so a null argument matches
            // only a row stored under that literal name.
            Cursor cursor = db.rawQuery("select * from app_infos where pkgname = ? ", new String[]{String.valueOf(pkgName)});
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    info.pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
                    info.vercode = cursor.getInt(cursor.getColumnIndex("vercode"));
                    info.url = cursor.getString(cursor.getColumnIndex("url"));
                    info.title = cursor.getString(cursor.getColumnIndex("title"));
                    info.iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
                    info.type = cursor.getInt(cursor.getColumnIndex("type"));
                    info.launcher = cursor.getString(cursor.getColumnIndex("launcher"));
                    info.category = cursor.getString(cursor.getColumnIndex("category"));
                    info.description = cursor.getString(cursor.getColumnIndex("description"));
                    info.poster = cursor.getString(cursor.getColumnIndex("poster"));
                    info.pos = cursor.getInt(cursor.getColumnIndex("pos"));
                    info.downloadId = cursor.getLong(cursor.getColumnIndex("downloadid"));
                    info.downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"));
                    info.status = cursor.getInt(cursor.getColumnIndex("status"));
                    break;
                }
                if ((cursor != null) && (!cursor.isClosed()))
                    cursor.close();
            }
        }
        return info;
    }

    /**
     * The recommended apps, the rows with type 1; the result may be null when the database could
     * not be opened.
     */
    public static ArrayList getRecommendedApps(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        ArrayList apps = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("select * from app_infos where type = 1", null);
            if (cursor != null) {
                apps = new ArrayList();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // download_time is not read here, so downloadTime holds the moment this object
                    // was created.
                    AppInfo info = new AppInfo();
                    info.pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
                    info.vercode = cursor.getInt(cursor.getColumnIndex("vercode"));
                    info.url = cursor.getString(cursor.getColumnIndex("url"));
                    info.title = cursor.getString(cursor.getColumnIndex("title"));
                    info.iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
                    info.type = cursor.getInt(cursor.getColumnIndex("type"));
                    info.launcher = cursor.getString(cursor.getColumnIndex("launcher"));
                    info.category = cursor.getString(cursor.getColumnIndex("category"));
                    info.description = cursor.getString(cursor.getColumnIndex("description"));
                    info.poster = cursor.getString(cursor.getColumnIndex("poster"));
                    info.pos = cursor.getInt(cursor.getColumnIndex("pos"));
                    info.downloadId = cursor.getLong(cursor.getColumnIndex("downloadid"));
                    info.status = cursor.getInt(cursor.getColumnIndex("status"));
                    apps.add(info);
                    cursor.moveToNext();
                }
                if ((cursor != null) && (!cursor.isClosed()))
                    cursor.close();
            }
        }
        // The list goes through AppFilter.filterInstalledRecords before it is returned, so callers
        // see it after that filter.
        AppFilter.filterInstalledRecords(context, apps);
        return apps;
    }

    private static void notifyListeners() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext())
            ((OnDataChangedListener) iterator.next()).onDataChanged();
    }

    /**
     * Adds one pushed app as type 2 with status 1 and downloadid -1, leaving iconurl, pos and the
     * rest null. Listeners are not told, and any exception is swallowed, so a failed insert is
     * silent.
     */
    public static void insert(Context context, PushInfo pushInfo) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if ((db != null) && (pushInfo != null)) {
            ContentValues values = new ContentValues();
            try {
                values.put("pkgname", pushInfo.pkgName);
                values.put("vercode", pushInfo.versionCode);
                values.put("url", pushInfo.apkUrl);
                values.put("title", pushInfo.appName);
                values.put("type", 2);
                values.put("status", 1);
                values.put("downloadid", -1);
                db.insert("app_infos", null, values);
                return;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Replaces the whole table with the given list; a null list or no database does nothing, and
     * an empty list deletes every row without notifying. Otherwise one transaction carries over
     * old download state, lets AppFilter.markInstallState adjust the list, deletes every row of
     * every type and inserts each entry. Any exception skips setTransactionSuccessful, so
     * endTransaction in the finally block rolls all of it back and listeners are not called.
     */
    public static void refreshAll(Context context, ArrayList apps) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if ((db != null) && (apps != null)) {
            ContentValues values = new ContentValues();
            try {
                if (apps.size() <= 0) {
                    db.delete("app_infos", null, null);
                    return;
                }
                try {
                    db.beginTransaction();
                    // Only type 1 rows, the recommended apps this list replaces, are scanned for
                    // state to carry over, although the cleared table holds every type.
                    Cursor cursor = db.rawQuery("select * from app_infos where type = 1 ", null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        // carry the stored download state over to the first new entry with the same package
                        while (!cursor.isAfterLast()) {
                            String pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
                            int status = cursor.getInt(cursor.getColumnIndex("status"));
                            int downloadId = cursor.getInt(cursor.getColumnIndex("downloadid"));
                            // Example: a stored row with pkgname a, status 2 and downloadid 5, and
                            // a new list [a, b]: a takes downloadid 5 and status 2, while b keeps
                            // -1 and 1.
                            Iterator iterator = apps.iterator();
                            while (iterator.hasNext()) {
                                AppInfo app = (AppInfo) iterator.next();
                                // A null pkgName in the new list throws here, which lands in the
                                // catch and rolls back the whole refresh.
                                if (!app.pkgName.equals(pkgName))
                                    continue;
                                // The copied downloadid and status are written back by the insert
                                // loop below, after markInstallState has marked installed apps.
                                app.downloadId = downloadId;
                                app.status = status;
                                break;
                            }
                            cursor.moveToNext();
                        }
                        cursor.close();
                    }
                    // Runs after the carry-over and before the delete, so whatever it sets on the
                    // list is what the insert loop writes.
                    AppFilter.markInstallState(context, apps);
                    // Pushed type 2 rows are deleted too, so only entries in the list remain after
                    // the refresh.
                    db.delete("app_infos", null, null);
                    if ((apps != null) && (apps.size() > 0)) {
                        for (int k = 0; k < apps.size(); k++) {
                            // pos and download_time are never put, so those columns stay null in
                            // the new rows.
                            values.clear();
                            AppInfo app = (AppInfo) apps.get(k);
                            values.put("pkgname", app.pkgName);
                            values.put("vercode", app.vercode);
                            values.put("url", app.url);
                            values.put("title", app.title);
                            values.put("iconurl", app.iconUrl);
                            values.put("type", app.type);
                            values.put("launcher", app.launcher);
                            values.put("category", app.category);
                            values.put("description", app.description);
                            values.put("poster", app.poster);
                            values.put("status", app.status);
                            values.put("downloadid", app.downloadId);
                            db.insert("app_infos", null, values);
                        }
                    }
                    // notifyListeners runs next while the transaction is still open; the finally
                    // block then ends it.
                    db.setTransactionSuccessful();
                    notifyListeners();
                    return;
                } catch (Exception e) {
                }
            } finally {
                // the empty-list path returns before a transaction has been begun
                if (db.inTransaction())
                    db.endTransaction();
            }
        }
    }

    /**
     * Attaches the download id to every row whose url matches and moves those rows to status 2; an
     * id of -1 is ignored. Listeners are told only when at least one row changed.
     */
    public static void setDownloadIdByUrl(Context context, String url, long id) {
        LogUtil.logError("AppInfos", "setDownloadIdByUrl ..url=" + url);
        LogUtil.logError("AppInfos", "setDownloadIdByUrl ..id=" + id);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if ((db != null) && (id != -1L)) {
            LogUtil.logError("AppInfos", "setDownloadIdByUrl ...");
            ContentValues values = new ContentValues();
            values.put("downloadid", id);
            values.put("status", 2);
            int count = db.update("app_infos", values, "url = ?", new String[]{url});
            if (count > 0)
                notifyListeners();
            LogUtil.logError("AppInfos", "setDownloadIdByUrl ......");
            LogUtil.logError("AppInfos", "setDownloadIdByUrl ret=" + count);
        }
    }

    /**
     * Sets every row with this url to status 3, resets downloadid to -1 and stamps download_time
     * with the current time. Listeners are told even when no row matched, while an empty or null
     * url skips everything.
     */
    public static void onDownloaded(Context context, String url) {
        LogUtil.logError("AppInfos", "onDownloadedById ..url=" + url);
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if ((db != null) && (!TextUtils.isEmpty(url))) {
            ContentValues values = new ContentValues();
            values.put("downloadid", -1);
            values.put("status", 3);
            values.put("download_time", System.currentTimeMillis());
            int count = db.update("app_infos", values, "url = ?", new String[]{url});
            notifyListeners();
            LogUtil.logError("AppInfos", "onDownloadedById ......");
            LogUtil.logError("AppInfos", "onDownloadedById ret=" + count);
        }
    }

    /**
     * Removing first keeps a single copy and moves a re-added listener to the end of the call
     * order.
     */
    public static void addListener(OnDataChangedListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
        listeners.add(listener);
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public static void removeListener(OnDataChangedListener listener) {
        listeners.remove(listener);
    }
}
