/*
 * Forwards download results to AppAct's handler. A success becomes message 2612 with the download
 * id in arg1, which AppHandler passes to refreshBmpByTag. A failure posts nothing.
 */
package cn.allenex.constellation.ui;

import android.os.Message;
import cn.allenex.common.xingzuo.util.DownloadCallback;

final class DownloadResultHandler implements DownloadCallback {
    final AppAct activity;

    DownloadResultHandler(AppAct act) {
        activity = act;
    }

    @Override
    public final void onResult(int downloadId, boolean success) {
        if (success) {
            Message message = activity.handler.obtainMessage(2612, downloadId, 0);
            activity.handler.sendMessage(message);
        }
    }
}
