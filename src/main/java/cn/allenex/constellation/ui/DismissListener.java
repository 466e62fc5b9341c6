/*
 * Dialog button listener that clears BaseAct's dialogBlocked flag, which ShowNetworkBusyRunnable
 * sets after showing its alert, and finishes the activity only when finishOnClick is set.
 */
package cn.allenex.constellation.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    final BaseAct activity;
    private final boolean finishOnClick;

    DismissListener(BaseAct act) {
        activity = act;
        finishOnClick = false;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        activity.dialogBlocked = false;
        if (finishOnClick) {
            activity.finish();
        }
    }
}
