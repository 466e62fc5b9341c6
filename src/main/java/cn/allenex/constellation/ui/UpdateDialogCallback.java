/*
 * When the upgrade dialog reports true and an upgrader exists, sends message 2 for the installing
 * toast, then asks that upgrader to install.
 */
package cn.allenex.constellation.ui;

final class UpdateDialogCallback
    implements ConfirmCallback
{

    UpdateDialogCallback(AboutHandler aboutHandler)
    {
        handler = aboutHandler;
    }

    public final void onConfirmed(boolean result)
    {
        if(result && handler.activity.upgrader != null)
        {
            handler.activity.handler.sendEmptyMessage(2);
            handler.activity.upgrader.requestInstall();
        }
    }

    final AboutHandler handler;
}
