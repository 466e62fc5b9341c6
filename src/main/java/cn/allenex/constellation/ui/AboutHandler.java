/*
 * Turns upgrade-check messages into UI on the about screen: 0 asks whether to upgrade, 1 reports
 * no new version, and 2 shows a centered long toast while installing; other codes are ignored.
 */
package cn.allenex.constellation.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

final class AboutHandler extends Handler
{

    AboutHandler(AboutAct aboutAct)
    {
        // The no-argument constructor binds to the creating thread's looper, here the main thread
        // from AboutAct.onCreate.
        super();
        activity = aboutAct;
    }

    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
        default:
            return;

        case 0:
        	activity.showConfirmDialog("有新版本", "发现新版本，是否升级？", "取消", "升级", new UpdateDialogCallback(this));
            return;

        case 1:
            activity.showAlertDialog("没有新版本", "没有发现新版本。", "确定");
            return;

        case 2:
            Toast toast = Toast.makeText(activity, "发现新版本,更新中...", Toast.LENGTH_LONG);
            ((TextView)((ViewGroup)toast.getView()).getChildAt(0)).setTextSize(20F);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
    }

    final AboutAct activity;

}
