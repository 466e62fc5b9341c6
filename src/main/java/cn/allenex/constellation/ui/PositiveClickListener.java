/*
 * Positive button listener that reports false to the optional ConfirmCallback, clears
 * dialogBlocked, and dismisses BaseAct's current dialog if one is set.
 */
package cn.allenex.constellation.ui;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
    final BaseAct activity;
    private final ConfirmCallback callback;

    PositiveClickListener(BaseAct act, ConfirmCallback callback) {
        activity = act;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback runs before the flag is cleared and the dialog dismissed, so it sees the
        // dialog still open and dialogBlocked still set.
        if (callback != null) {
            callback.onConfirmed(false);
        }
        activity.dialogBlocked = false;
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
    }
}
