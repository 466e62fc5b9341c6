/*
 * Tests FortuneLoader: parsing fortune XML into a map keyed today, tomorrow, week, month and year,
 * and prepareXmlFile, which moves the archive from the temp folder into the XML folder, unpacks it
 * and fills the shared fortuneCache. folders points both AppConfig folders into a new temp
 * directory before each test, so no test sees another's files. parse wraps a body fragment in an
 * XML declaration and an opening root tag and parses it from disk.
 */
package cn.allenex.common.xingzuo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;

import cn.allenex.c.xingzuo.model.ZodiacFortuneDai;
import cn.allenex.c.xingzuo.model.ZodiacFortuneMonth;
import cn.allenex.c.xingzuo.model.ZodiacFortuneWeek;
import cn.allenex.c.xingzuo.model.ZodiacFortuneYear;
import cn.allenex.constellation.ui.MainAct;
import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.AppHost;

/** The fortune files: how they are parsed, moved and unpacked. */
public class FortuneLoaderTest extends AppHost {
	private File dir;

	@Before
	public void folders() throws Exception {
		dir = Files.createTempDirectory("xz").toFile();
		// The trailing slash is needed because paths are joined by concatenation, as in xmlDir +
		// xz.zip.
		AppConfig.xmlDir = dir + "/xzxml/";
		AppConfig.tempDir = dir + "/xztemp/";
		new File(AppConfig.tempDir).mkdirs();
	}

	private HashMap parse(String body) throws Exception {
		File file = new File(dir, "f.xml");
		Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xz>" + body)
				.getBytes(StandardCharsets.UTF_8));
		return FortuneLoader.parseFortune(file.getPath());
	}

	@Test
	public void eachSectionGetsItsFieldsAndTheTimeCarriesForward() throws Exception {
		File file = new File("stubs/server/data/xz/xz_LION_4.xml");
		HashMap cache = FortuneLoader.parseFortune(file.getPath());
		ZodiacFortuneDai today = (ZodiacFortuneDai) cache.get("today");
		// The stub file holds ${today} as literal text; tomorrow and week report the same time,
		// carried forward from the section that set it.
		assertEquals("${today}", today.time);
		assertEquals("今日运势", today.dateDesc);
		assertEquals("橙色", today.color);
		assertEquals("5", today.number);
		assertEquals("射手座", today.start);
		assertEquals("★★★★★", today.lover);
		assertEquals("★★★★", today.composite);
		assertEquals("狮子座今日宜静心做事。", today.desc);
		assertEquals("${today}", ((ZodiacFortuneDai) cache.get("tomorrow")).time);
		assertEquals("狮子座明日宜出门走走。", ((ZodiacFortuneDai) cache.get("tomorrow")).desc);
		ZodiacFortuneWeek week = (ZodiacFortuneWeek) cache.get("week");
		assertEquals("${today}", week.time);
		assertEquals("本周", week.weekDate);
		assertEquals("狮子座有伴侣者多沟通。", week.loverDesc);
		assertEquals("狮子座单身者多参加聚会。", week.noLoverDesc);
		assertEquals("狮子座工作按部就班。", week.workDesc);
		assertEquals("周五", week.redLuck);
		assertEquals("狮子座黑梅日少出门。", week.blackDesc);
		ZodiacFortuneMonth month = (ZodiacFortuneMonth) cache.get("month");
		assertEquals("狮子座理财宜稳健。", month.investStarDesc);
		assertEquals("狮子座宜听音乐减压。", month.decompressionDesc);
		assertEquals("橙色手链", month.lucky);
		ZodiacFortuneYear year = (ZodiacFortuneYear) cache.get("year");
		assertEquals("今年", year.invalidate);
		assertEquals("狮子座学业稳步提升。", year.learningDesc);
		assertEquals("狮子座婚恋顺其自然。", year.marryDesc);
		assertEquals(year.wholeStar, year.marryStar);
	}

	@Test
	public void tagsOutsideASectionAreDroppedAndABrokenFileKeepsWhatClosed() throws Exception {
		// A color outside any section is dropped, tomorrow has only a number, and the week section
		// is cut off mid-element with the root never closed.
		HashMap cache = parse("<today><color>红色</color></today><color>蓝色</color>"
				+ "<tomorrow><number>7</number></tomorrow><week><weekDate>本周");
		assertEquals("红色", ((ZodiacFortuneDai) cache.get("today")).color);
		// Sections closed before the break are kept; time stays null because no time element
		// appears, and the unclosed week is absent.
		assertNull(((ZodiacFortuneDai) cache.get("tomorrow")).color);
		assertNull(((ZodiacFortuneDai) cache.get("today")).time);
		assertFalse(cache.containsKey("week"));
		// A missing file gives null rather than an empty map.
		assertNull(FortuneLoader.parseFortune(dir + "/none.xml"));
	}

	@Test
	public void theDownloadedArchiveIsMovedAndUnpacked() throws Exception {
		// The archive is written where ZodiacDataDownloader puts it, tempDir + xz.zip.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(AppConfig.tempDir + "xz.zip"))) {
			zip.putNextEntry(new ZipEntry("xz_LION_4.xml"));
			zip.write(Files.readAllBytes(new File("stubs/server/data/xz/xz_LION_4.xml").toPath()));
		}
		// Sign 4 is expected to select xz_LION_4.xml, whose text then fills fortuneCache.
		FortuneLoader.prepareXmlFile(4);
		// The archive is moved rather than copied, and its entry is unpacked beside it.
		assertFalse(new File(AppConfig.tempDir + "xz.zip").exists());
		assertTrue(new File(AppConfig.xmlDir + "xz.zip").exists());
		assertTrue(new File(AppConfig.xmlDir + "xz_LION_4.xml").exists());
		assertEquals("狮子座今日宜静心做事。", ((ZodiacFortuneDai) FortuneLoader.fortuneCache.get("today")).desc);
	}

	@Test
	public void withNoArchiveTheScreenIsToldAndNothingIsParsed() throws Exception {
		final List<Integer> told = new ArrayList<>();
		// Replaces the screen's static handler so that each message's what is recorded.
		MainAct.mainHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				told.add(msg.what);
			}
		};
		// Cleared first, so the null check at the end proves nothing was parsed.
		FortuneLoader.fortuneCache = null;
		assertFalse(FortuneLoader.prepareXmlFile(4));
		// settle lets the posted message reach the handler on the main looper.
		settle();
		// The first message sent carries what 4.
		assertEquals(4, (int) told.get(0));
		assertNull(FortuneLoader.fortuneCache);
	}
}
