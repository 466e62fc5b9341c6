/*
 * Reads, inserts and deletes app_report_infos rows through the shared DatabaseHelper, mapping each
 * row to a ReportInfo. getAll is the only way to learn a row's _id, because insert discards the id
 * that db.insert returns. delete removes rows by that id. Every insert stores uid -9999999 in
 * place of the object's uid.
 */
package cn.allenex.c.xingzuo.appdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ReportInfoDao {
    private static List listeners = new ArrayList();

    /**
     * Returns every report row in cursor order. The result is an empty list for an empty table and
     * null only when no database could be opened. status is a TEXT column read back with getInt.
     */
    public static ArrayList getAll(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        ArrayList infos = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("select * from app_report_infos", null);
            if (cursor != null) {
                infos = new ArrayList();
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ReportInfo info = new ReportInfo();
                    info.reportId = cursor.getInt(cursor.getColumnIndex("_id"));
                    info.pkgName = cursor.getString(cursor.getColumnIndex("pkgname"));
                    info.vercode = cursor.getInt(cursor.getColumnIndex("vercode"));
                    info.uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    info.fromWhere = cursor.getInt(cursor.getColumnIndex("fromWhere"));
                    info.status = cursor.getInt(cursor.getColumnIndex("status"));
                    infos.add(info);
                    cursor.moveToNext();
                }
                if ((cursor != null) && (!cursor.isClosed()))
                    cursor.close();
            }
        }
        return infos;
    }

    private static void notifyListeners() {
        Iterator iterator = listeners.iterator();
        while (true) {
            if (!iterator.hasNext())
                return;
            iterator.next();
        }
    }

    /**
     * Exceptions from the insert are swallowed, so a failed write is silent and the passed
     * object's reportId is left untouched.
     */
    public static void insert(Context context, ReportInfo info) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if ((db != null) && (info != null)) {
            ContentValues values = new ContentValues();
            try {
                values.clear();
                values.put("pkgname", info.pkgName);
                values.put("vercode", info.vercode);
                values.put("uid", -9999999);
                values.put("fromWhere", info.fromWhere);
                values.put("status", info.status);
                db.insert("app_report_infos", null, values);
                notifyListeners();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Deletes one row per entry by reportId, each as its own statement with no transaction. A null
     * or empty list does nothing, and ids already gone match no row.
     */
    public static void delete(Context context, List infos) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
        if ((db != null) && (infos != null) && (infos.size() > 0))
            for (int i = 0; i < infos.size(); i++) {
                ReportInfo info = (ReportInfo) infos.get(i);
                db.delete("app_report_infos", "_id =? ", new String[]{String.valueOf(info.reportId)});
            }
    }
}
