/*
 * Negative button listener that reports true to the optional ConfirmCallback and then clears
 * BaseAct's dialogBlocked flag; it does not dismiss activity.dialog itself.
 */
package cn.allenex.constellation.ui;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final BaseAct activity;
    private final ConfirmCallback callback;

    NegativeClickListener(BaseAct act, ConfirmCallback callback) {
        activity = act;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A null callback is allowed, and the flag is still cleared.
        if (callback != null) {
            callback.onConfirmed(true);
        }
        activity.dialogBlocked = false;
    }
}
