/*
 * Opens the database db_huangli at version 1 through a lazily created singleton that both DAOs
 * share. onCreate builds the app_infos and app_report_infos tables on first open. onUpgrade is
 * empty, so raising the version would leave the schema unchanged.
 */
package cn.allenex.c.xingzuo.appdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  private static DatabaseHelper instance;

  private DatabaseHelper(Context context) {
    super(context, "db_huangli", null, 1);
  }

  public static synchronized DatabaseHelper getInstance(Context context) {
    if (instance == null)
      instance = new DatabaseHelper(context);
    return instance;
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE app_infos (_id INTEGER PRIMARY KEY,pkgname TEXT,vercode INTEGER,url TEXT,title TEXT,iconurl TEXT,type TEXT,launcher TEXT,category TEXT,description TEXT,poster TEXT,pos INTEGER,downloadid LONG,download_time LONG,status INTEGER);");
    db.execSQL("CREATE TABLE app_report_infos (_id INTEGER PRIMARY KEY,pkgname TEXT,vercode INTEGER,status TEXT,fromWhere INTEGER,uid INTEGER );");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
