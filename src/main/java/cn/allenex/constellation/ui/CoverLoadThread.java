/*
 * Background thread that posts 3 to CoverAct's static handler to show the loading dialog, then
 * extracts assets through FortuneLoader. CoverAct.coverHandler must be set before start.
 */
package cn.allenex.constellation.ui;

import cn.allenex.common.xingzuo.util.FortuneLoader;

final class CoverLoadThread extends Thread {
    final CoverAct activity;

    CoverLoadThread(CoverAct act) {
        activity = act;
    }

    @Override
    public final void run() {
        CoverAct.coverHandler.sendEmptyMessage(3);
        FortuneLoader.extractAssets(activity.getApplicationContext());
    }
}
