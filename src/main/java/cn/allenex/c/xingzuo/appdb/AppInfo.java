/*
 * Mutable record for one app_infos row; downloadId and pos start at -1, type and status at 1, and
 * downloadTime at creation.
 */
package cn.allenex.c.xingzuo.appdb;

public final class AppInfo
{
  public long downloadId = -1L;
  public long downloadTime = System.currentTimeMillis();
  public String iconUrl;
  public String launcher;
  public String category;
  public String description; 
  public String poster;
  public String pkgName;
  public int pos = -1;
  public int type = 1;
  public String title;
  public String url;
  public int vercode;
  public int status = 1;
 
}
