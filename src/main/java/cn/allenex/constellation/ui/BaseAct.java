/*
 * Base activity shared by the screens. It keeps one dialog and one toast so that showing either
 * dismisses the other, reports resume and pause to MobclickAgent, and clears the subclass's
 * handler queue on pause. Icon and cell sizes are scaled by AppConfig.scaleFactor and recomputed
 * on every resume.
 */
package cn.allenex.constellation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.allenex.xingzuo.AppConfig;

import com.umeng.analytics.MobclickAgent;

public class BaseAct extends Activity
{
	
	/**
	 * Computed at class load from whatever scaleFactor holds then; onResume recomputes them, e.g.
	 * scaleFactor 2.0 gives iconWidth 200 and cellSize 180.
	 */
	protected static int iconWidth = (int) (100 * AppConfig.scaleFactor);
	protected static int iconHeight = (int) (100 * AppConfig.scaleFactor);
	protected static int cellSize = (int) (90 * AppConfig.scaleFactor);
	
	protected AlertDialog dialog;
	/**
	 * Set by subclasses in onCreate; the methods here tolerate it being null.
	 */
	protected Handler handler;
	/**
	 * When true, an open dialog is kept and new dialog requests are dropped.
	 */
	protected boolean dialogBlocked;
	protected boolean analyticsEnabled;
	Runnable delayedRunnable;
	protected Toast toast;

	public BaseAct()
	{
		dialogBlocked = false;
		analyticsEnabled = true;
		delayedRunnable = new ShowNetworkBusyRunnable(this);
		
	}

	protected final AlertDialog showConfirmDialog(String title, String message,
			String confirm, String cancel, ConfirmCallback callback)
	{
		// Without window focus nothing is shown, and the current dialog, possibly null or already
		// dismissed, is returned unchanged.
		if (!hasWindowFocus())
		{
			return dialog;
		}

		if (toast != null)
		{
			toast.cancel();
		}
		if ((dialog != null) && (dialog.isShowing()))
		{
			if (dialogBlocked)
			{
				// A blocked dialog wins: the caller gets null, which differs from the no-focus
				// case above.
				return null;
			}
			dialog.dismiss();
		}
		dialogBlocked = false;
		dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(confirm,
						new PositiveClickListener(this, callback))
				.setNegativeButton(cancel,
						new NegativeClickListener(this, callback)).show();
		return dialog;
	}

	/**
	 * Posts delayedRunnable to the handler; this is a no-op until a subclass has set handler.
	 */
	public final void runPostedTask()
	{
		if (handler != null)
		{
			handler.post(delayedRunnable);
		}
	}

	
	protected final void showToast(String msg)
	{
		if (!hasWindowFocus())
		{
			return;
		}
		if ((dialog != null) && (dialog.isShowing()))
		{
			dialog.dismiss();
		}
		if (toast != null)
		{
			toast.cancel();
		}
		toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		((TextView) ((ViewGroup) toast.getView()).getChildAt(0))
				.setTextSize(22.0F);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	

	public final void showAlertDialog(String title, String message, String confirm)
	{
		if (!hasWindowFocus())
		{
			return;
		}
		if (toast != null)
		{
			toast.cancel();
		}
		if ((dialog != null) && (dialog.isShowing()))
		{
			if (dialogBlocked)
			{
				return;
			}
			dialog.dismiss();
		}
		dialogBlocked = false;
		dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(confirm, new DismissListener(this))
				.show();
	}
	

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (analyticsEnabled)
		{
			MobclickAgent.onPause(this);
		}
		if ((dialog != null) && (dialog.isShowing()))
		{
			dialog.dismiss();
		}
		if (toast != null){
			toast.cancel();
		}
		if (handler != null){
			// The null token removes every pending message and runnable, so nothing queued fires
			// after the pause, including a posted delayedRunnable.
			handler.removeCallbacksAndMessages(null);
		}
	}
	

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (analyticsEnabled)
		{
			MobclickAgent.onResume(this);
		}
		// Recomputed here because CoverAct sets scaleFactor in onCreate, after these statics may
		// already hold values from the old factor.
		iconWidth = (int) (100 * AppConfig.scaleFactor);
		iconHeight = (int) (100 * AppConfig.scaleFactor);
		cellSize = (int) (90 * AppConfig.scaleFactor);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

}
