/*
 * Runnable that shows a network-busy alert with one confirm button on BaseAct, then sets
 * dialogBlocked until a dialog listener clears it.
 */
package cn.allenex.constellation.ui;

final class ShowNetworkBusyRunnable implements Runnable {
    final BaseAct activity;

    ShowNetworkBusyRunnable(BaseAct act) {
        activity = act;
    }

    @Override
    public final void run() {
        activity.showAlertDialog("重要提示", "网络繁忙，请稍后再试", "确定");
        activity.dialogBlocked = true;
    }
}
