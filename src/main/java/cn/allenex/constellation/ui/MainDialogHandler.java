/*
 * Runs MainAct's loading and setup steps in response to messages from MainInitThread. Code 1 shows
 * the loading dialog, 2 dismisses it, and 3 loads animations and builds the pages once the data
 * update succeeds. Code 4 replaces the content area with the network view, clears isFirstLaunch,
 * dismisses the dialog and shows a connection-failure toast.
 */
package cn.allenex.constellation.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.allenex.xingzuo.AppConfig;

final class MainDialogHandler extends Handler {
    final MainAct activity;

    MainDialogHandler(MainAct act) {
        activity = act;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.loadingDialog.show();
                break;
            case 2:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 3:
                activity.loadAnimations();
                activity.setupPages();
                break;
            case 4:
                // Existing pages are removed first, so only the network view remains in
                // contentLayout, laid out with the shared itemLayoutParams.
                activity.contentLayout.removeAllViews();
                activity.contentLayout.addView(activity.createNetView(),
                        activity.itemLayoutParams);
                AppConfig.isFirstLaunch = false;
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                Toast.makeText(activity,
                        "网络连接失败，请先联网继续操作！", Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }
}
