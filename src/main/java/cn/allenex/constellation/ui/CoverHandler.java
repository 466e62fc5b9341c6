/*
 * Drives the cover screen from messages sent to CoverAct's static coverHandler. Code 3 shows the
 * loading dialog and 2 dismisses it. Code 1 ends the cover: it clears the static dialog and
 * handler, opens MainAct or ChooseAct based on the saved sign number, and finishes the activity.
 * CoverLoadThread posts 3 before it extracts assets.
 */
package cn.allenex.constellation.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.common.xingzuo.util.FortuneLoader;

final class CoverHandler extends Handler {
    final CoverAct activity;

    CoverHandler(CoverAct act) {
        activity = act;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (CoverAct.loadingDialog != null) {
                    CoverAct.loadingDialog.dismiss();
                }
                // Both statics are cleared so nothing keeps the finished activity's dialog and
                // handler reachable.
                CoverAct.loadingDialog = null;
                CoverAct.coverHandler = null;
                // The default 23 lies outside 0..11, so a first run with nothing saved goes to
                // ChooseAct.
                int number = this.activity.getSharedPreferences("wanghui", Context.MODE_PRIVATE)
                        .getInt("number", 23);
                // 0..11 is a chosen sign; anything else means no sign chosen yet
                if (number <= 11) {
                    // In offline mode the sign's XML is not parsed before MainAct starts.
                    if (!AppConfig.isOffline) {
                        FortuneLoader.parseFortune(AppConfig.xmlDir + FortuneLoader.getXmlName(number));
                    }
                    activity.startMainAct();
                } else {
                    activity.startChooseAct();
                }
                activity.finish();
                break;
            case 2:
                if (CoverAct.loadingDialog != null) {
                    CoverAct.loadingDialog.dismiss();
                }
                break;
            case 3:
                // Any exception from dismissing or showing the dialog is caught and printed, so
                // the handler keeps running.
                try {
                    if (CoverAct.loadingDialog != null) {
                        CoverAct.loadingDialog.dismiss();
                    }
                    CoverAct.loadingDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
