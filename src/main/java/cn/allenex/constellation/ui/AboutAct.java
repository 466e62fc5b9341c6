/*
 * About screen showing the app name with its version and offering an upgrade check. Tapping the
 * check row sends an analytics event and starts an ApkUpgrader. Its result goes to
 * UpdateCheckCallback, which messages the AboutHandler created in onCreate, and that handler shows
 * the resulting dialogs on this activity.
 */
package cn.allenex.constellation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.allenex.xingzuo.ApkUpgrader;
import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.R;
import cn.allenex.xingzuo.UpgradeListener;

import com.umeng.analytics.MobclickAgent;

public class AboutAct extends BaseAct implements View.OnClickListener
{
	private UpgradeListener updateListener;
	ApkUpgrader upgrader;

	public AboutAct()
	{		
		// Built once per instance, so every upgrade check reuses the same callback.
		updateListener = new UpdateCheckCallback(this);
	}

	public void click(View v)
	{
		switch (v.getId())
		{

		case R.id.about_iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.about_rl_check_upgrate:
			MobclickAgent.onEvent(this, "btn_upgrate");
			// A new upgrader is made per tap; the field keeps the latest one for
			// UpdateDialogCallback to install from.
			upgrader = new ApkUpgrader(this, updateListener);
			upgrader.checkUpgrade();
			break;

		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);

		handler = new AboutHandler(this);

		RelativeLayout rl_checkupgrate = (RelativeLayout) findViewById(R.id.about_rl_check_upgrate);
		rl_checkupgrate.setOnClickListener(this);
		TextView tv_ver_name = (TextView) findViewById(R.id.about_app_ver_name);
		tv_ver_name.setText(getText(R.string.app_name) + " " + AppConfig.versionName);

		MobclickAgent.onEvent(this, "launch_about");
	}
}
