/*
 * Builds the fortune screen's views from static state. The constructor stores the context, the
 * sign index and the flag in static fields, and every factory method reads them, so one instance
 * must be constructed before any view is made, and a later construction changes what all of them
 * use. Each page method takes one section object from the shared fortune cache by key and lays its
 * fields out as label and value text rows in a vertical list inside a ScrollView. A missing cache
 * or section gives an empty scroll page rather than null.
 */
package cn.allenex.common.xingzuo.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.allenex.xingzuo.R;
import cn.allenex.c.xingzuo.cache.ZodiacInfo;
import cn.allenex.c.xingzuo.model.ZodiacFortuneDai;
import cn.allenex.c.xingzuo.model.ZodiacFortuneMonth;
import cn.allenex.c.xingzuo.model.ZodiacFortuneWeek;
import cn.allenex.c.xingzuo.model.ZodiacFortuneYear;

/**
 * 运势界面：标题和今日、明日、本周、本月、今年五个页面，数据来自 {@link FortuneLoader#fortuneCache}
 */
public final class HoroscopeViews {
	/**
	 * Shared by all instances; the most recent constructor call wins.
	 */
	static Context context;
	/**
	 * Index into the zodiac list; createTitleView accepts only 0 to 11.
	 */
	static int sign;
	static boolean flag;

	public HoroscopeViews(Context context, int sign, boolean flag) {
		HoroscopeViews.context = context;
		HoroscopeViews.sign = sign;
		HoroscopeViews.flag = flag;
	}

	/**
	 * 标题：所选星座的图片、名称、日期和切换星座按钮，星座不在0..11时为null
	 */
	public static View createTitleView() {
		// The range check runs before the list lookup; a null zodiac list also returns null.
		if (sign < 0 || sign > 11 || FortuneLoader.getZodiacList() == null) {
			return null;
		}
		ZodiacInfo info = (ZodiacInfo) FortuneLoader.getZodiacList().get(sign);
		// Inflated with no parent, so the caller must attach the view, and the layout parameters
		// of the XML root apply only once it is attached.
		View view = LayoutInflater.from(context).inflate(R.layout.main_title, null);
		((ImageView) view.findViewById(R.id.main_title_iv_show)).setImageResource(info.showResId);
		((TextView) view.findViewById(R.id.main_title_tv_name)).setText(info.name);
		((TextView) view.findViewById(R.id.main_title_tv_date)).setText(info.date);
		return view;
	}

	/**
	 * 今日(1)或明日(2)运势
	 */
	public static View createDayView(int day) {
		// Any day other than 1 reads the tomorrow section; for example, 0 and 3 both show
		// tomorrow.
		ZodiacFortuneDai d = (ZodiacFortuneDai) section(day == 1 ? "today" : "tomorrow");
		if (d == null) {
			// No data gives an empty scroll page, not null, so callers can add the result without
			// a check.
			return createPage();
		}
		// Labels and values alternate; these sixteen arguments give eight rows.
		return createPage("日期", d.time, "有效日期", d.dateDesc, "幸运颜色", d.color,
				"幸运数字", d.number, "速配星座", d.start, "爱情运势", d.lover,
				"综合运势", d.composite, "运势概述", d.desc);
	}

	/**
	 * 本周运势
	 */
	public static View createWeekView() {
		ZodiacFortuneWeek w = (ZodiacFortuneWeek) section("week");
		if (w == null) {
			return createPage();
		}
		return createPage("日期", w.time, "有效日期", w.weekDate, "整体运势", w.week,
				"整体概述", w.weekDesc, "有伴侣者", w.loverLuck, "有伴侣者概述", w.loverDesc,
				"单身者", w.noLoverLuck, "单身者概述", w.noLoverDesc, "健康运势", w.healthLuck,
				"健康概述", w.healthDesc, "工作运势", w.workLuck, "工作概述", w.workDesc,
				"红心日", w.redLuck, "红心日说明", w.redDesc, "黑梅日", w.blackLuck,
				"黑梅日说明", w.blackDesc);
	}

	/**
	 * 本月运势
	 */
	public static View createMonthView() {
		ZodiacFortuneMonth m = (ZodiacFortuneMonth) section("month");
		if (m == null) {
			return createPage();
		}
		return createPage("有效日期", m.invalidate, "整体运势", m.whole, "整体概述", m.wholeDesc,
				"爱情运势", m.loverStar, "爱情概述", m.loverDesc, "投资理财", m.investStar,
				"理财概述", m.investStarDesc, "减压方式", m.decompressionDesc, "幸运物", m.lucky);
	}

	/**
	 * 今年运势
	 */
	public static View createYearView() {
		ZodiacFortuneYear y = (ZodiacFortuneYear) section("year");
		if (y == null) {
			return createPage();
		}
		return createPage("有效日期", y.invalidate, "整体运势", y.wholeStar, "整体概述", y.wholeDesc,
				"学业运势", y.learningStar, "学业概述", y.learningDesc, "事业运势", y.workStar,
				"事业概述", y.workDesc, "财富运势", y.moneyStar, "财富概述", y.moneyDesc,
				"婚恋运势", y.marryStar, "婚恋概述", y.marryDesc);
	}

	/**
	 * Returns null when the cache is unset or has no entry for the key; the callers' casts pass a
	 * null through unchanged.
	 */
	private static Object section(String key) {
		return FortuneLoader.fortuneCache == null ? null : FortuneLoader.fortuneCache.get(key);
	}

	/**
	 * 每两个参数为一行：标签和内容
	 */
	private static View createPage(String... rows) {
		// Every call builds new views, so a page is never shared between two parents.
		ScrollView page = new ScrollView(context);
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		// Stepping by two reads a label and then its value, so the argument count must be even; a
		// call with no arguments gives an empty list.
		for (int i = 0; i < rows.length; i += 2) {
			MyTextView1 row = new MyTextView1(context, null);
			// A null value prints as the label and the colon alone; for example, a null color
			// gives 幸运颜色：.
			row.setText(rows[i] + "：" + (rows[i + 1] == null ? "" : rows[i + 1]));
			list.addView(row);
		}
		page.addView(list);
		return page;
	}
}
