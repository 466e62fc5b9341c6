package cn.allenex.c.xingzuo.appdb;

/**
 * Callback for changes to the app_infos table.
 */
public abstract interface OnDataChangedListener
{
  public abstract void onDataChanged();
}
