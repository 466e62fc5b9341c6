/*
 * Tests the launch path from cover to chooser to fortune screen. It covers the first launch
 * unpacking the font and showing twelve signs, and choosing a sign storing the choice and date and
 * then showing that sign's fortune. It also covers a same-day relaunch going straight to MainAct
 * with the stored XML, the tabs moving the flipper, the network view and its retry, the title
 * control, and the double back to exit. Each test starts on a new phone, so choose() always goes
 * through the chooser first.
 */
package cn.allenex.constellation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.allenex.common.xingzuo.util.FortuneLoader;
import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.AppHost;
import cn.allenex.xingzuo.R;

/** Splash, chooser, fortune screen. */
public class ScreensTest extends AppHost {

	@Test
	public void freshLaunchOpensTheChooserWithTheFontUnpacked() throws Exception {
		Activity screen = launch();
		assertTrue(screen instanceof ChooseAct);
		GridView grid = screen.findViewById(R.id.choose_gv_1);
		// One cell for each of the twelve signs.
		assertEquals(12, grid.getChildCount());
		assertTrue(screen(screen).contains("天秤座"));
		// The font file must exist and be non-empty under FortuneLoader.dataDir.
		assertTrue(new File(FortuneLoader.dataDir + "fzkatjw.ttf").length() > 0);
		assertEquals("1.0", AppConfig.versionName);
		assertEquals("official", AppConfig.channelId);
	}

	@Test
	public void choosingASignDownloadsItsFortuneAndALaterLaunchUsesTheStoredData() throws Exception {
		MainAct main = (MainAct) choose(3);
		Context app = main.getApplicationContext();
		// The chosen index is kept under "number" and today's date, as yyyyMMdd, under "date".
		// Together with the stored files these let a same-day launch skip the chooser.
		assertEquals(3, app.getSharedPreferences("wanghui", 0).getInt("number", -1));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()),
				app.getSharedPreferences("settings_store", 0).getString("date", null));
		String shown = screen(main);
		assertTrue(shown, shown.contains("巨蟹座\n06月22日-07月22日"));
		assertTrue(shown, shown.contains("运势概述：巨蟹座今日宜静心做事。"));

		// fetched today with all files: a new launch goes straight to the fortune, parsing what is stored
		File stored = new File(AppConfig.xmlDir + FortuneLoader.getXmlName(3));
		String xml = new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8);
		// Changing the stored text shows that the next launch parses the file on disk: a new
		// download would bring back the original wording.
		Files.write(stored.toPath(), xml.replace("今日宜静心做事", "今日宜读书").getBytes(StandardCharsets.UTF_8));
		Activity again = launch();
		assertTrue(again instanceof MainAct);
		assertTrue(screen(again), screen(again).contains("运势概述：巨蟹座今日宜读书。"));
	}

	@Test
	public void tabsSlideToEachSection() throws Exception {
		MainAct main = (MainAct) choose(0);
		// The tabs are tapped out of order, 3, 4, 5, then back to 2 and 1, so the flipper is
		// checked moving both ways. Tab 2 shows tomorrow's fortune and tab 1 today's.
		main.findViewById(R.id.main_tv_3).performClick();
		assertTrue(texts(main.flipper.getCurrentView()).contains("黑梅日说明：白羊座黑梅日少出门。"));
		main.findViewById(R.id.main_tv_4).performClick();
		assertTrue(texts(main.flipper.getCurrentView()).contains("减压方式：白羊座宜听音乐减压。"));
		main.findViewById(R.id.main_tv_5).performClick();
		assertTrue(texts(main.flipper.getCurrentView()).contains("婚恋概述：白羊座婚恋顺其自然。"));
		main.findViewById(R.id.main_tv_2).performClick();
		assertTrue(texts(main.flipper.getCurrentView()).contains("运势概述：白羊座明日宜出门走走。"));
		main.findViewById(R.id.main_tv_1).performClick();
		assertTrue(texts(main.flipper.getCurrentView()).contains("运势概述：白羊座今日宜静心做事。"));
	}

	@Test
	public void aFailedDownloadShowsTheNetworkViewAndItsRetryLoadsAgain() throws Exception {
		launch();
		// the temporary folder is taken by a file, so the download can't be saved
		File temp = new File(AppConfig.tempDir);
		temp.delete();
		temp.createNewFile();
		// After launch() the top activity is the chooser. Cell 5 leads to the fortune checked
		// after the retry.
		GridView grid = top.get().findViewById(R.id.choose_gv_1);
		grid.getChildAt(5).findViewById(R.id.gv_ib_1).performClick();
		MainAct main = (MainAct) settle();
		// The failed save shows the network toast and makes the retry view visible on MainAct.
		assertEquals("网络连接失败，请先联网继续操作！", ShadowToast.getTextOfLatestToast());
		View retry = main.findViewById(R.id.main_net_ivs);
		assertTrue(retry.isShown());

		// Removing the file lets the retry's download be saved, so the same MainAct then shows the
		// fortune.
		temp.delete();
		retry.performClick();
		settle();
		assertTrue(screen(main), screen(main).contains("运势概述：处女座今日宜静心做事。"));
	}

	@Test
	public void theTitleControlOpensTheChooserAndClosesTheFortune() throws Exception {
		MainAct main = (MainAct) choose(1);
		// The title control finishes MainAct and asks for ChooseAct, which settle() then opens.
		main.findViewById(R.id.main_title_tv_other1).performClick();
		assertTrue(main.isFinishing());
		assertTrue(settle() instanceof ChooseAct);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainAct main = (MainAct) choose(2);
		ImageView show = main.findViewById(R.id.main_title_iv_show);
		// The title image must come from the boy_show drawable.
		assertEquals(R.drawable.boy_show, shadowOf(show.getDrawable()).getCreatedFromResId());
		// The first back only shows the toast. The second follows at once, well within two
		// seconds, so the activity finishes.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次，退出应用。", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
