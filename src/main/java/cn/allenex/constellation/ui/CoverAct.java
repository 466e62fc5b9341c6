/*
 * Start-up screen that prepares data directories, screen metrics and the offline flag before the
 * main flow starts. onCreate builds a shared loading dialog and creates the xml and temp folders
 * under FortuneLoader.dataDir. It marks AppConfig.isOffline when the stored date is not today. It
 * then either starts CoverLoadThread when the zip is absent or sends message 1 to CoverHandler
 * after 500 ms.
 */
package cn.allenex.constellation.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.R;
import cn.allenex.common.xingzuo.util.FortuneLoader;
import cn.allenex.common.xingzuo.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.umeng.analytics.MobclickAgent;

public class CoverAct extends BaseAct
{
	
	/**
	 * Public static, so code without a reference to this activity can reach the handler and
	 * dialog; each onCreate replaces them.
	 */
	public static Handler coverHandler;

	public static ProgressDialog loadingDialog;

	void startMainAct()
	{
		Intent intent = new Intent(this, MainAct.class);
		// A new task is required when starting from the application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
	}

	void startChooseAct()
	{
		Intent intent = new Intent(this, ChooseAct.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState	)
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN );

		MobclickAgent.onEvent(this, "CoverStar");
		LogUtil.logError("CoverAct", "==================onCreate=====================");
		setContentView(R.layout.act_cover);

		loadingDialog = new ProgressDialog(CoverAct.this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle("提示");
		loadingDialog.setMessage(Html.fromHtml("<H3>数据加载...请稍后！</H3>"));
		loadingDialog.setCancelable(false);

		// Must run before the paths below, which are built from dataDir.
		FortuneLoader.initDataDir(getApplicationContext());

		// 用于存放星座的xml文件
		AppConfig.xmlDir = FortuneLoader.dataDir + "xzxml"+File.separator;

		// 用于临时存放星座文件
		AppConfig.tempDir = FortuneLoader.dataDir + "xztemp"+File.separator;

		// The paths are plain concatenation, so they resolve inside dataDir only if dataDir ends
		// with a separator.
		File XMLFolder = new File(AppConfig.xmlDir);
		File TmpFolder = new File(AppConfig.tempDir);
		if (!XMLFolder.exists())
		{
			XMLFolder.mkdirs();
		}
		if (!TmpFolder.exists())
		{
			TmpFolder.mkdirs();
		}
		Date mDate = new Date();
		SimpleDateFormat mSimple = new SimpleDateFormat("yyyyMMdd");
		String mDateStr = mSimple.format(mDate);
		SharedPreferences sp;
		sp = getSharedPreferences("settings_store", Context.MODE_PRIVATE);
		// The default can never equal an eight-digit yyyyMMdd string, so a missing entry counts as
		// not today and sets isOffline true, as does any stored day other than today.
		String flag = sp.getString("date", "meiyou");
		if (!mDateStr.equals(flag))
		{
			AppConfig.isOffline = true;
		}
		else
		{
			AppConfig.isOffline = false;
		}
		new FortuneLoader(getApplication());

		// Assigned before the branch below sends its delayed message.
		coverHandler = new CoverHandler(this);
		File ZIP = new File(FortuneLoader.dataDir + "fzkatjw.zip");
		if(!ZIP.exists()){
			new CoverLoadThread(this).start();
		}else{
			coverHandler.sendEmptyMessageDelayed(1, 500);
		}
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
		// Set after the loader starts; BaseAct's scaled sizes pick this up in onResume, which runs
		// after onCreate.
		AppConfig.scaleFactor = localDisplayMetrics.density;
		AppConfig.screenWidth = localDisplayMetrics.widthPixels;
		AppConfig.screenHeight = localDisplayMetrics.heightPixels;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

}
