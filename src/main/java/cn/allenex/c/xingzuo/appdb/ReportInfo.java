/*
 * One app_report_infos row; reportId mirrors _id, and status defaults to 3.
 */
package cn.allenex.c.xingzuo.appdb;

public final class ReportInfo
{
  public int fromWhere;
  public String pkgName;
  public int reportId;
  public int status = 3;
  public int uid;
  public int vercode;
}
