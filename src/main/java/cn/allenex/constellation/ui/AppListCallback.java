/*
 * Receives the result of the good-apps request for AppAct. On success it records the fetch time in
 * AppPrefs, stores the parsed items in activity.apps and posts 2614. On failure it posts 2615, so
 * AppHandler falls back to local data.
 */
package cn.allenex.constellation.ui;

import java.util.ArrayList;

import cn.allenex.xingzuo.AppPrefs;
import cn.allenex.c.xingzuo.ad.request.BaseRequest;
import cn.allenex.c.xingzuo.ad.request.GoodAppsResponse;
import cn.allenex.c.xingzuo.ad.request.RequestListener;

final class AppListCallback implements RequestListener {
    final AppAct activity;

    AppListCallback(AppAct act) {
        activity = act;
    }

    @Override
    public final void onFailure() {
        activity.handler.sendEmptyMessage(2615);
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        AppPrefs.getInstance().setHotAppLastTime(System.currentTimeMillis());
        // apps is assigned before 2614 is posted, so the handler's non-empty check sees the new
        // list.
        activity.apps = (ArrayList) ((GoodAppsResponse) request.createResponse()).parseItems();
        activity.handler.sendEmptyMessage(2614);
    }
}
