/*
 * Callback AppInfoDao calls synchronously after app_infos changes; it carries no data.
 */
package cn.allenex.c.xingzuo.appdb;

public interface OnDataChangedListener
{
  public void onDataChanged();
}
