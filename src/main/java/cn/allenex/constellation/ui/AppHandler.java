/*
 * Turns numeric message codes into updates of an AppAct's app list, progress bar and toasts. The
 * callers post these codes: AppListCallback sends 2614 after a successful fetch and 2615 on
 * failure. DownloadResultHandler sends 2612 with a finished download's id, and RefreshTrigger
 * sends 2611 to reload the list from the local store. All branches read and write the activity's
 * shared apps, adapter, listView and progressBar fields.
 */
package cn.allenex.constellation.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.allenex.c.xingzuo.appdb.AppInfo;
import cn.allenex.c.xingzuo.appdb.AppInfoDao;

final class AppHandler extends Handler {
    final AppAct activity;

    AppHandler(AppAct act) {
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Reloads the recommended apps from AppInfoDao, then notifies the adapter so getView
            // reads the new list, and scrolls back to the top.
            case 2611: {
                activity.apps = AppInfoDao.getRecommendedApps(activity);
                activity.refreshAppList();
                activity.adapter.notifyDataSetChanged();
                activity.listView.setSelection(0);
                break;
            }
            case 2612: {
                activity.refreshBmpByTag(msg.arg1);
                break;
            }
            case 2613: {
                // A null list or one shorter than arg1 gives an empty title instead of throwing.
                int index = msg.arg1;
                String title = activity.apps != null
                        && activity.apps.size() > index
                        ? ((AppInfo) activity.apps.get(index)).title : "";
                activity.showToast(String.valueOf(title) + " 下载中");
                break;
            }
            case 2616:
                activity.progressBar.setVisibility(View.VISIBLE);
                break;
            case 2614: {
                activity.progressBar.setVisibility(View.GONE);
                // Only a non-empty fetched list is passed to AppInfoDao.refreshAll; a null or
                // empty result just hides the progress bar.
                if (activity.apps != null && activity.apps.size() > 0) {
                    AppInfoDao.refreshAll(activity, activity.apps);
                    break;
                }
                break;
            }
            case 2615:
                activity.progressBar.setVisibility(View.GONE);
                // 通知界面，获取本地数据
                activity.handler.sendEmptyMessage(2611);
                break;
        }
    }
}
