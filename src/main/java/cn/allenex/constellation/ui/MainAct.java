/*
 * Main horoscope screen: a ViewFlipper holds five pages built by HoroscopeViews (two day views,
 * week, month, year), and title taps switch between them with slide animations. onCreate reads the
 * saved number, prepares HoroscopeViews and the xml file, installs MainDialogHandler as the static
 * mainHandler and calls startLoading. startLoading either messages that handler or starts
 * MainInitThread. Until pages exist, tab taps only append a network view, and back must be pressed
 * twice within two seconds to leave.
 */
package cn.allenex.constellation.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.R;
import cn.allenex.common.xingzuo.util.FortuneLoader;
import cn.allenex.common.xingzuo.util.HoroscopeViews;

import java.io.File;
import java.util.ArrayList;

import com.umeng.analytics.MobclickAgent;

public class MainAct extends BaseAct
{
	LinearLayout contentLayout;
	ViewFlipper flipper;
	/**
	 * Tab index 0 to 4 of the page on screen, not the flipper's child index.
	 */
	int currentIndex;
	public int sourceNumber;
	LinearLayout titleLayout;
	LinearLayout.LayoutParams itemLayoutParams;
	/**
	 * Never assigned here, so HoroscopeViews receives false.
	 */
	boolean configFlag;
	ArrayList pages;
	long lastBackPressTime = 0L;
	boolean loaded;
	ProgressDialog loadingDialog;
	public static Handler mainHandler = null;
	int number;

	Animation slideLeftIn;
	Animation slideLeftOut;
	Animation slideRightIn;
	Animation slideRightOut;
	View netView;
	private boolean exitPending;

	public MainAct()
	{
		currentIndex = 0;
		pages = null;
		loaded = false;
		exitPending = false;
	}

	/**
	 * flag 1 comes from the retry view and always starts MainInitThread. Otherwise message 3 is
	 * sent only when data is not offline and the xml folder holds at least 11 entries: 12 files
	 * with isOffline false sends 3, while 10 files starts the thread.
	 */
	private void startLoading(int flag)
	{
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setTitle("提示");
		loadingDialog.setMessage(Html.fromHtml("<H3>数据加载...请稍后！</H3>"));
		loadingDialog.setCancelable(false);
		SharedPreferences preferences = getSharedPreferences("wanghui", Context.MODE_PRIVATE);
		// Default differs from onCreate's 55.
		sourceNumber = preferences.getInt("number", 66);
		File xmlFolder = new File(AppConfig.xmlDir);
		if ((!AppConfig.isOffline)
				&& (flag != 1)
				&& (xmlFolder.list().length >= 11))
		{
			// mainHandler must already be set, which onCreate does before calling this.
			mainHandler.sendEmptyMessage(3);
		}
		else
		{
			new MainInitThread(this).start();
		}
	}

	/**
	 * Moving to a higher index slides left out and right in, a lower one the reverse; the same
	 * index keeps the previous animations.
	 */
	private void slideToIndex(int i)
	{
		if (currentIndex < i)
		{
			flipper.setOutAnimation(slideLeftOut);
			flipper.setInAnimation(slideRightIn);
		}
		else if (currentIndex > i)
		{
			flipper.setOutAnimation(slideRightOut);
			flipper.setInAnimation(slideLeftIn);
		}
		currentIndex = i;
	}

	public final View createNetView()
	{
		return LayoutInflater.from(this).inflate(R.layout.main_net, null);
	}

	public final void loadAnimations()
	{
		slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_left_out);
		slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
	}

	public void click(View v)
	{
		switch (v.getId())
		{
		default:
			return;
		case R.id.main_tv_1:
			if (pages != null)
			{
				if (currentIndex != 0)
				{
					slideToIndex(0);
					// Tab index and child index run in reverse because setupPages inserts each
					// page at position 0: tab 0 shows child 4, and tab 4 shows child 0.
					flipper.setDisplayedChild(4);
				}
			}
			else
			{
				// Without pages, each tap appends another network view to the content area.
				contentLayout.addView(createNetView(), itemLayoutParams);
			}
			break;
		case R.id.main_tv_2:
			MobclickAgent.onEvent(this, "tomorrow");
			if (pages != null)
			{
				if (currentIndex != 1)
				{
					slideToIndex(1);
					flipper.setDisplayedChild(3);
				}
				break;
			}else{
				contentLayout.addView(createNetView(), itemLayoutParams);
				break;
			}
		case R.id.main_tv_3:
			MobclickAgent.onEvent(this, "week");
			if (pages != null)
			{
				if (currentIndex != 2)
				{
					slideToIndex(2);
					flipper.setDisplayedChild(2);
				}
				break;
			}
			else
			{
				contentLayout.addView(createNetView(), itemLayoutParams);
				break;
			}
		case R.id.main_tv_4:
			MobclickAgent.onEvent(this, "month");
			if (pages != null)
			{
				if (currentIndex != 3)
				{
					slideToIndex(3);
					flipper.setDisplayedChild(1);
				}
				break;
			}else{
				contentLayout.addView(createNetView(), itemLayoutParams);
				break;
			}
		case R.id.main_tv_5:
			MobclickAgent.onEvent(this, "year");
			if (pages != null)
			{
				if (currentIndex != 4)
				{
					slideToIndex(4);
					flipper.setDisplayedChild(0);
				}
				break;
			}else{
				contentLayout.addView(createNetView(), itemLayoutParams);
				break;
			}
		case R.id.main_iv_app_selected:
			MobclickAgent.onEvent(this, "app");
			Intent intent = new Intent(this, AppAct.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.main_iv_about_selected:
			MobclickAgent.onEvent(this, "about");
			Intent secondIntent = new Intent(this, AboutAct.class);
			secondIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(secondIntent);
			break;
		case R.id.main_net_ivs:
			// Retry from the network view forces the loading thread via flag 1.
			startLoading(1);
			break;
		case R.id.main_title_tv_other1:
			MobclickAgent.onEvent(this, "other1");
			Intent thirdIntent = new Intent(MainAct.this, ChooseAct.class);
			thirdIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getApplicationContext().startActivity(thirdIntent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
			// This activity finishes after launching ChooseAct and drops its pages.
			finish();
			pages = null;
			break;
		}
		
	}

	public final void setupPages()
	{
		// Clears any network views added by click before the flipper goes back in.
		contentLayout.removeAllViews();
		contentLayout.addView(flipper);
		System.gc();
		pages = new ArrayList();
		View dayView1 = HoroscopeViews.createDayView(1);
		View dayView2 = HoroscopeViews.createDayView(2);
		pages.add(dayView1);
		pages.add(dayView2);
		pages.add(HoroscopeViews.createWeekView());
		pages.add(HoroscopeViews.createMonthView());
		pages.add(HoroscopeViews.createYearView());
		// Each insert at index 0 pushes earlier pages back, so the year view ends as child 0 and
		// the first day view as child 4, which setDisplayedChild(4) shows.
		flipper.addView((View) pages.get(0), 0);
		flipper.addView((View) pages.get(1), 0);
		flipper.addView((View) pages.get(2), 0);
		flipper.addView((View) pages.get(3), 0);
		flipper.addView((View) pages.get(4), 0);
		flipper.setDisplayedChild(4);
	}

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean flag = true;
		// Back is consumed and never passed to super.
		if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// More than 2000 ms since the last press cancels a pending exit: presses at 0 and 1500
			// ms finish, while at 0 and 2500 ms the second press only shows the toast again.
			if (System.currentTimeMillis() - lastBackPressTime > 2000L)
				exitPending = false;
			if (exitPending)
			{
				finish();
			}
			else
			{
				Toast.makeText(this, "再按一次，退出应用。",
						Toast.LENGTH_SHORT).show();
				exitPending = true;
				lastBackPressTime = System.currentTimeMillis();
			}
		}
		else
		{
			// Back key-up and every other key go to the normal dispatch.
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}

	public void onCreate(Bundle args)
	{
		super.onCreate(args);
		setContentView(R.layout.act_main);
		contentLayout =  findViewById(R.id.main_linear_content);
		titleLayout = findViewById(R.id.main_linear_title);
		itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.rightMargin = 0;
		flipper = findViewById(R.id.main_Vf);
		SharedPreferences preferences = getSharedPreferences("wanghui", Context.MODE_PRIVATE);
		// The same saved number is passed to HoroscopeViews and prepareXmlFile.
		number = preferences.getInt("number", 55);
		// The new object is not kept; it is created before the static HoroscopeViews calls below.
		new HoroscopeViews(this, number, configFlag);
		FortuneLoader.prepareXmlFile(number);
		if (titleLayout != null)
		{
			titleLayout.removeAllViews();
		}
		// createTitleView is called twice, once for the null check and again for the view that is
		// added.
		if (HoroscopeViews.createTitleView() != null)
		{
			titleLayout.addView(HoroscopeViews.createTitleView(),
					itemLayoutParams);
		}
		netView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.main_net, null);
		// Assigned before startLoading, which may send message 3 to it.
		mainHandler = new MainDialogHandler(this);
		// Loaded before any tab tap can call slideToIndex.
		loadAnimations();
		startLoading(0);
	}
}
