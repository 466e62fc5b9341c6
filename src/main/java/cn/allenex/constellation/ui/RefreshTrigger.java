/*
 * Data-change listener that posts 2611 to AppAct's handler, so the app list reloads from
 * AppInfoDao on the handler's thread.
 */
package cn.allenex.constellation.ui;

import cn.allenex.c.xingzuo.appdb.OnDataChangedListener;

final class RefreshTrigger implements OnDataChangedListener {
    final AppAct activity;

    RefreshTrigger(AppAct act) {
        activity = act;
    }

    @Override
    public final void onDataChanged() {
        activity.handler.sendEmptyMessage(2611);
    }
}
