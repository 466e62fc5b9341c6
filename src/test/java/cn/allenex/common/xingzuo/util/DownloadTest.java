package cn.allenex.common.xingzuo.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;

import cn.allenex.xingzuo.AppHost;

/** FileDownloader's queue and its worker. */
public class DownloadTest extends AppHost {

	private static DownloadItem item(int tag, String url) {
		DownloadItem item = new DownloadItem();
		item.tag = tag;
		item.url = url;
		return item;
	}

	@Test
	public void badUrlsFailAndAFileThereSucceedsWithoutARequest() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		new File(dir, "kept.png").createNewFile();
		final Map<Integer, Boolean> results = new ConcurrentHashMap<>();
		FileDownloader downloader = new FileDownloader(dir.getPath(), (tag, ok) -> results.put(tag, ok));
		downloader.enqueue(item(1, ""));
		downloader.enqueue(item(2, "noslash.png"));
		downloader.enqueue(item(3, "http://unknown.invalid/kept.png"));
		downloader.enqueue(item(4, "http://files.app-server.example/files/notes.png"));
		for (int i = 0; i < 200 && results.size() < 4; i++) {
			Thread.sleep(50);
		}
		assertEquals(false, results.get(1));
		assertEquals(false, results.get(2));
		assertEquals(true, results.get(3));
		assertEquals(true, results.get(4));
		assertEquals(new File("stubs/server/data/www/files/notes.png").length(), new File(dir, "notes.png").length());
	}
}
