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

/**
 * Static access layer over the app_infos table; every method opens the shared helper's writable
 * database, and listeners registered here are told after successful bulk refreshes and status
 * updates.
 */
public final class AppInfoDao {
    private static List listeners = new ArrayList();

    /**
     * Returns a fresh AppInfo even when nothing matches, so callers get default field values
     * rather than null; a downloadId of -1 skips the query entirely.
     */
    public static AppInfo getByDownloadId(Context paramContext, long paramLong) {
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        AppInfo localAppInfo = new AppInfo();
        if ((localSQLiteDatabase != null) && (paramLong != -1L)) {
            // The id is concatenated into the SQL text; this is sound only because it is a long,
            // never a string.
            Object localObject = localSQLiteDatabase.rawQuery("select * from app_infos where downloadid = " + paramLong, null);
            if (localObject != null) {
                ((Cursor) localObject).moveToFirst();
                // Only the first matching row is read; the break leaves the loop after one pass,
                // and an empty cursor is already after last.
                while (!((Cursor) localObject).isAfterLast()) {
                    String str1 = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("url"));
                    String str2 = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("pkgname"));
                    int i = ((Cursor) localObject).getInt(((Cursor) localObject).getColumnIndex("vercode"));
                    int j = ((Cursor) localObject).getInt(((Cursor) localObject).getColumnIndex("type"));
                    localAppInfo.url = str1;
                    localAppInfo.pkgName = str2;
                    localAppInfo.vercode = i;
                    localAppInfo.type = j;
                    break;
                }
                if ((localObject != null) && (!((Cursor) localObject).isClosed()))
                    ((Cursor) localObject).close();
            }
        }
        return localAppInfo;
    }

    /**
     * Like getByDownloadId, never returns null; an unknown package yields an AppInfo with its
     * default values.
     */
    public static AppInfo getByPkgName(Context paramContext, String paramString) {
        AppInfo localAppInfo = new AppInfo();
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        if (localSQLiteDatabase != null) {
            // String.valueOf turns a null argument into the text "null", so a null package name
            // matches a row whose pkgname is literally "null".
            Object localObject = localSQLiteDatabase.rawQuery("select * from app_infos where pkgname = ? ", new String[]{String.valueOf(paramString)});
            if (localObject != null) {
                ((Cursor) localObject).moveToFirst();
                while (!((Cursor) localObject).isAfterLast()) {
                    localAppInfo.pkgName = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("pkgname"));
                    localAppInfo.vercode = ((Cursor) localObject).getInt(((Cursor) localObject).getColumnIndex("vercode"));
                    localAppInfo.url = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("url"));
                    localAppInfo.title = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("title"));
                    localAppInfo.iconUrl = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("iconurl"));
                    localAppInfo.type = ((Cursor) localObject).getInt(((Cursor) localObject).getColumnIndex("type"));
                    localAppInfo.launcher = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("launcher"));
                    localAppInfo.category = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("category"));
                    localAppInfo.description = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("description"));
                    localAppInfo.poster = ((Cursor) localObject).getString(((Cursor) localObject).getColumnIndex("poster"));
                    localAppInfo.pos = ((Cursor) localObject).getInt(((Cursor) localObject).getColumnIndex("pos"));
                    localAppInfo.downloadId = ((Cursor) localObject).getLong(((Cursor) localObject).getColumnIndex("downloadid"));
                    localAppInfo.downloadTime = ((Cursor) localObject).getLong(((Cursor) localObject).getColumnIndex("download_time"));
                    localAppInfo.status = ((Cursor) localObject).getInt(((Cursor) localObject).getColumnIndex("status"));
                    break;
                }
                if ((localObject != null) && (!((Cursor) localObject).isClosed()))
                    ((Cursor) localObject).close();
            }
        }
        return localAppInfo;
    }

    /**
     * Despite the name, only rows with type 1 are returned; the result may be null when the
     * database could not be opened.
     */
    public static ArrayList getAppsByType(Context paramContext) {
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        Object localObject = null;
        ArrayList localArrayList;
        if (localSQLiteDatabase != null) {
            Cursor localCursor = localSQLiteDatabase.rawQuery("select * from app_infos where type = 1", null);
            localArrayList = null;
            if (localCursor != null) {
                localArrayList = new ArrayList();
                localCursor.moveToFirst();
                while (!localCursor.isAfterLast()) {
                    AppInfo localAppInfo = new AppInfo();
                    localAppInfo.pkgName = localCursor.getString(localCursor.getColumnIndex("pkgname"));
                    localAppInfo.vercode = localCursor.getInt(localCursor.getColumnIndex("vercode"));
                    localAppInfo.url = localCursor.getString(localCursor.getColumnIndex("url"));
                    localAppInfo.title = localCursor.getString(localCursor.getColumnIndex("title"));
                    localAppInfo.iconUrl = localCursor.getString(localCursor.getColumnIndex("iconurl"));
                    localAppInfo.type = localCursor.getInt(localCursor.getColumnIndex("type"));
                    localAppInfo.launcher = localCursor.getString(localCursor.getColumnIndex("launcher"));
                    localAppInfo.category = localCursor.getString(localCursor.getColumnIndex("category"));
                    localAppInfo.description = localCursor.getString(localCursor.getColumnIndex("description"));
                    localAppInfo.poster = localCursor.getString(localCursor.getColumnIndex("poster"));
                    localAppInfo.pos = localCursor.getInt(localCursor.getColumnIndex("pos"));
                    localAppInfo.downloadId = localCursor.getLong(localCursor.getColumnIndex("downloadid"));
                    localAppInfo.status = localCursor.getInt(localCursor.getColumnIndex("status"));
                    localArrayList.add(localAppInfo);
                    localCursor.moveToNext();
                }
                if ((localCursor != null) && (!localCursor.isClosed()))
                    localCursor.close();
            }
            localObject = localArrayList;
        }
        // Runs after the cursor is closed and may receive a null list when no database was
        // available.
        AppFilter.filterInstalledRecords(paramContext, (ArrayList) localObject);
        return (ArrayList) localObject;
    }

    /**
     * Called on the caller's thread; a listener that adds or removes listeners from onDataChanged
     * would break this iteration.
     */
    private static void notifyListeners() {
        Iterator localIterator = listeners.iterator();
        while (localIterator.hasNext())
            ((OnDataChangedListener) localIterator.next()).onDataChanged();
    }

    /**
     * Stores a pushed app as type 2 with status 1 and no download yet (-1); failures are
     * swallowed, so callers cannot tell whether the row was written.
     */
    public static void insert(Context paramContext, PushInfo paramPushInfo) {
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        if ((localSQLiteDatabase != null) && (paramPushInfo != null)) {
            ContentValues localContentValues = new ContentValues();
            try {
                String logMessage = "insert apk into db, app pkg" + paramPushInfo.pkgName;
                localContentValues.put("pkgname", paramPushInfo.pkgName);
                localContentValues.put("vercode", paramPushInfo.versionCode);
                localContentValues.put("url", paramPushInfo.apkUrl);
                localContentValues.put("title", paramPushInfo.appName);
                localContentValues.put("type", Integer.valueOf(2));
                localContentValues.put("status", Integer.valueOf(1));
                localContentValues.put("downloadid", Integer.valueOf(-1));
                localSQLiteDatabase.insert("app_infos", null, localContentValues);
                return;
            } catch (Exception localException) {
            }
        }
    }

    /**
     * Replaces the whole table with the given list. An empty list wipes every row, and a null list
     * changes nothing. The list's entries are modified in place.
     */
    public static void refreshAll(Context paramContext, ArrayList paramArrayList) {
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        if ((localSQLiteDatabase != null) && (paramArrayList != null)) {
            ContentValues localContentValues = new ContentValues();
            try {
                // This returns inside the outer try, so the finally still runs, but no transaction
                // is open yet.
                if (paramArrayList.size() <= 0) {
                    localSQLiteDatabase.delete("app_infos", null, null);
                    return;
                }
                try {
                    localSQLiteDatabase.beginTransaction();
                    // Only type 1 rows, the recommended apps this list replaces, are scanned for
                    // state to carry over, although the cleared table holds every type.
                    Cursor localCursor = localSQLiteDatabase.rawQuery("select * from app_infos where type = 1 ", null);
                    if (localCursor != null) {
                        localCursor.moveToFirst();
                        // carry the stored download state over to the first new entry with the same package
                        while (!localCursor.isAfterLast()) {
                            String str2 = localCursor.getString(localCursor.getColumnIndex("pkgname"));
                            int i = localCursor.getInt(localCursor.getColumnIndex("status"));
                            int j = localCursor.getInt(localCursor.getColumnIndex("downloadid"));
                            Iterator localIterator = paramArrayList.iterator();
                            while (localIterator.hasNext()) {
                                AppInfo localAppInfo = (AppInfo) localIterator.next();
                                if (!localAppInfo.pkgName.equals(str2))
                                    continue;
                                // The copied downloadid and status are written back by the insert
                                // loop below, after markInstallState has marked installed apps.
                                localAppInfo.downloadId = j;
                                localAppInfo.status = i;
                                break;
                            }
                            String logMessage = "found " + str2 + " has been installed, ignore it";
                            localCursor.moveToNext();
                        }
                        localCursor.close();
                    }
                    AppFilter.markInstallState(paramContext, paramArrayList);
                    // Deleting only after the carry-over scan is essential, since the old rows are
                    // the source of the copied state.
                    localSQLiteDatabase.delete("app_infos", null, null);
                    if ((paramArrayList != null) && (paramArrayList.size() > 0)) {
                        String logMessage = "insert apk into db, apks.size()=" + paramArrayList.size();
                        for (int k = 0; k < paramArrayList.size(); k++) {
                            // One ContentValues is reused for every row; clearing it keeps a
                            // previous entry's keys from leaking into the next insert.
                            localContentValues.clear();
                            AppInfo localAppInfo1 = (AppInfo) paramArrayList.get(k);
                            localContentValues.put("pkgname", localAppInfo1.pkgName);
                            localContentValues.put("vercode", Integer.valueOf(localAppInfo1.vercode));
                            localContentValues.put("url", localAppInfo1.url);
                            localContentValues.put("title", localAppInfo1.title);
                            localContentValues.put("iconurl", localAppInfo1.iconUrl);
                            localContentValues.put("type", Integer.valueOf(localAppInfo1.type));
                            localContentValues.put("launcher", localAppInfo1.launcher);
                            localContentValues.put("category", localAppInfo1.category);
                            localContentValues.put("description", localAppInfo1.description);
                            localContentValues.put("poster", localAppInfo1.poster);
                            localContentValues.put("status", Integer.valueOf(localAppInfo1.status));
                            localContentValues.put("downloadid", Long.valueOf(localAppInfo1.downloadId));
                            localSQLiteDatabase.insert("app_infos", null, localContentValues);
                        }
                    }
                    // If any step above throws, the exception is swallowed and, without this call,
                    // endTransaction rolls back, restoring the old rows and skipping notification.
                    localSQLiteDatabase.setTransactionSuccessful();
                    notifyListeners();
                    return;
                } catch (Exception localException) {
                }
            } finally {
                // the empty-list path returns before a transaction has been begun
                if (localSQLiteDatabase.inTransaction())
                    localSQLiteDatabase.endTransaction();
            }
        }
    }

    /**
     * Marks every row with this url as downloading (status 2) under the given id; -1 is treated as
     * no download and ignored. Listeners fire only when at least one row changed.
     */
    public static void setDownloadIdByUrl(Context paramContext, String paramString, long paramLong) {
        LogUtil.logError("AppInfos", "setDownloadIdByUrl ..url=" + paramString);
        LogUtil.logError("AppInfos", "setDownloadIdByUrl ..id=" + paramLong);
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        if ((localSQLiteDatabase != null) && (paramLong != -1L)) {
            LogUtil.logError("AppInfos", "setDownloadIdByUrl ...");
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("downloadid", Long.valueOf(paramLong));
            localContentValues.put("status", Integer.valueOf(2));
            int i = localSQLiteDatabase.update("app_infos", localContentValues, "url = ?", new String[]{paramString});
            if (i > 0)
                notifyListeners();
            LogUtil.logError("AppInfos", "setDownloadIdByUrl ......");
            LogUtil.logError("AppInfos", "setDownloadIdByUrl ret=" + i);
        }
    }

    /**
     * Marks rows with this url as downloaded (status 3), clears the id back to -1 and stamps the
     * time; unlike setDownloadIdByUrl, listeners fire even if no row matched.
     */
    public static void onDownloaded(Context paramContext, String paramString) {
        LogUtil.logError("AppInfos", "onDownloadedById ..url=" + paramString);
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        if ((localSQLiteDatabase != null) && (!TextUtils.isEmpty(paramString))) {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("downloadid", Integer.valueOf(-1));
            localContentValues.put("status", Integer.valueOf(3));
            localContentValues.put("download_time", Long.valueOf(System.currentTimeMillis()));
            int i = localSQLiteDatabase.update("app_infos", localContentValues, "url = ?", new String[]{paramString});
            notifyListeners();
            LogUtil.logError("AppInfos", "onDownloadedById ......");
            LogUtil.logError("AppInfos", "onDownloadedById ret=" + i);
        }
    }

    /**
     * Removing before adding moves an already-registered listener to the end, so each listener is
     * held at most once.
     */
    public static void addListener(OnDataChangedListener paramOnDataChangedListener) {
        if (listeners.contains(paramOnDataChangedListener))
            listeners.remove(paramOnDataChangedListener);
        listeners.add(paramOnDataChangedListener);
    }

    public static void removeListener(OnDataChangedListener paramOnDataChangedListener) {
        listeners.remove(paramOnDataChangedListener);
    }
}
