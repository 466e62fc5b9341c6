/*
 * Background start-up for MainAct. It posts 1 to show the loading dialog, then tries to update the
 * zodiac data from AppConfig.dataZipUrl into tempDir. On success it prepares the XML for
 * sourceNumber, sets isFirstLaunch, posts 3 and clears isOffline; on failure it posts 4. Message 2
 * is posted after either branch to dismiss the dialog.
 */
package cn.allenex.constellation.ui;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.common.xingzuo.util.FortuneLoader;
import cn.allenex.common.xingzuo.util.ZodiacDataDownloader;

final class MainInitThread extends Thread {
    final MainAct activity;

    MainInitThread(MainAct act) {
        activity = act;
    }

    @Override
    public final void run() {
        MainAct.mainHandler.sendEmptyMessage(1);
        if (new ZodiacDataDownloader(this.activity, AppConfig.dataZipUrl, AppConfig.tempDir).updateData()) {
            FortuneLoader.prepareXmlFile(this.activity.sourceNumber);
            AppConfig.isFirstLaunch = true;
            MainAct.mainHandler.sendEmptyMessage(3);
            AppConfig.isOffline = false;
        } else {
            MainAct.mainHandler.sendEmptyMessage(4);
        }
        MainAct.mainHandler.sendEmptyMessage(2);
    }
}
