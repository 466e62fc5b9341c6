/*
 * Forwards an upgrade check's result to the about screen's handler: a non-null result sends
 * message 0 (upgrade prompt), and null sends message 1 (no new version).
 */
package cn.allenex.constellation.ui;

import cn.allenex.xingzuo.UpgradeListener;

final class UpdateCheckCallback
    implements UpgradeListener
{

    UpdateCheckCallback(AboutAct aboutAct)
    {
        activity = aboutAct;
    }

    public final void onUpgradeResult(String result)
    {
        if(result != null)
        { 	
            activity.handler.sendEmptyMessage(0);
        } else
        {
            activity.handler.sendEmptyMessage(1);
        }
    }

    final AboutAct activity;
}
