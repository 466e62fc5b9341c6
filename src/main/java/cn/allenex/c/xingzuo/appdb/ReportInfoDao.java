package cn.allenex.c.xingzuo.appdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Static access layer over app_report_infos, the table of pending report rows.
 */
public final class ReportInfoDao {
    private static List listeners = new ArrayList();

    /**
     * Returns null only when the database could not be opened; otherwise returns a possibly empty
     * list.
     */
    public static ArrayList getAll(Context paramContext) {
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        Object localObject = null;
        ArrayList localArrayList;
        if (localSQLiteDatabase != null) {
            Cursor localCursor = localSQLiteDatabase.rawQuery("select * from app_report_infos", null);
            localArrayList = null;
            if (localCursor != null) {
                localArrayList = new ArrayList();
                localCursor.moveToFirst();
                while (!localCursor.isAfterLast()) {
                    ReportInfo localReportInfo = new ReportInfo();
                    // reportId is the row's primary key, and delete uses it to remove exactly the
                    // rows read here.
                    localReportInfo.reportId = localCursor.getInt(localCursor.getColumnIndex("_id"));
                    localReportInfo.pkgName = localCursor.getString(localCursor.getColumnIndex("pkgname"));
                    localReportInfo.vercode = localCursor.getInt(localCursor.getColumnIndex("vercode"));
                    localReportInfo.uid = localCursor.getInt(localCursor.getColumnIndex("uid"));
                    localReportInfo.fromWhere = localCursor.getInt(localCursor.getColumnIndex("fromWhere"));
                    localReportInfo.status = localCursor.getInt(localCursor.getColumnIndex("status"));
                    localArrayList.add(localReportInfo);
                    localCursor.moveToNext();
                }
                if ((localCursor != null) && (!localCursor.isClosed()))
                    localCursor.close();
            }
            localObject = localArrayList;
        }
        return (ArrayList) localObject;
    }

    /**
     * Walks the listener list without calling anything, so notifying has no effect; the list is
     * also never filled anywhere in this class.
     */
    private static void notifyListeners() {
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext())
                return;
            localIterator.next();
        }
    }

    public static void insert(Context paramContext, ReportInfo paramReportInfo) {
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        if ((localSQLiteDatabase != null) && (paramReportInfo != null)) {
            ContentValues localContentValues = new ContentValues();
            try {
                String logMessage = "insert report into db, report.pk =" + paramReportInfo.pkgName;
                localContentValues.clear();
                localContentValues.put("pkgname", paramReportInfo.pkgName);
                localContentValues.put("vercode", Integer.valueOf(paramReportInfo.vercode));
                // The uid supplied by the caller is ignored, and every stored report gets this
                // fixed value instead.
                localContentValues.put("uid", Integer.valueOf(-9999999));
                localContentValues.put("fromWhere", Integer.valueOf(paramReportInfo.fromWhere));
                localContentValues.put("status", Integer.valueOf(paramReportInfo.status));
                localSQLiteDatabase.insert("app_report_infos", null, localContentValues);
                notifyListeners();
            } catch (Exception localException) {
            }
        }
    }

    /**
     * Deletes row by row without a transaction, so a failure partway leaves earlier rows deleted.
     * A null or empty list does nothing.
     */
    public static void delete(Context paramContext, List paramList) {
        SQLiteDatabase localSQLiteDatabase = DatabaseHelper.getInstance(paramContext).getWritableDatabase();
        if ((localSQLiteDatabase != null) && (paramList != null) && (paramList.size() > 0))
            for (int i = 0; i < paramList.size(); i++) {
                ReportInfo localReportInfo = (ReportInfo) paramList.get(i);
                String logMessage = "item._id = " + localReportInfo.reportId;
                localSQLiteDatabase.delete("app_report_infos", "_id =? ", new String[]{String.valueOf(localReportInfo.reportId)});
            }
    }
}
