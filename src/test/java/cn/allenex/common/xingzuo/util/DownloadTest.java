/*
 * Tests FileDownloader's queue: items carry a tag and a URL, a worker handles them off the test
 * thread, and the callback reports each tag's result. The tests collect results in a concurrent
 * map and poll it with a bounded wait.
 */
package cn.allenex.common.xingzuo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
		// A file already in the folder under the URL's last segment counts as done, so tag 3
		// succeeds although its host cannot be resolved.
		new File(dir, "kept.png").createNewFile();
		final Map<Integer, Boolean> results = new ConcurrentHashMap<>();
		FileDownloader downloader = new FileDownloader(dir.getPath(), (tag, ok) -> results.put(tag, ok));
		// An empty URL and a URL with no slash both fail.
		downloader.enqueue(item(1, ""));
		downloader.enqueue(item(2, "noslash.png"));
		downloader.enqueue(item(3, "http://unknown.invalid/kept.png"));
		downloader.enqueue(item(4, "http://files.app-server.example/files/notes.png"));
		// Polls up to 200 times at 50 ms, about ten seconds, until all four results are in.
		for (int i = 0; i < 200 && results.size() < 4; i++) {
			Thread.sleep(50);
		}
		assertEquals(false, results.get(1));
		assertEquals(false, results.get(2));
		assertEquals(true, results.get(3));
		assertEquals(true, results.get(4));
		// The downloaded file must match the server's copy in size.
		assertEquals(new File("stubs/server/data/www/files/notes.png").length(), new File(dir, "notes.png").length());
	}

	@Test
	public void aDownloadCutShortLeavesNoFileAndFailsAgainNextTime() throws Exception {
		File dir = Files.createTempDirectory("dl").toFile();
		final Map<Integer, Boolean> results = new ConcurrentHashMap<>();
		FileDownloader downloader = new FileDownloader(dir.getPath(), (tag, ok) -> results.put(tag, ok));
		// A backlog of 1 on loopback and a ten-second accept timeout, so a worker that never
		// connects fails the test instead of hanging it.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			String url = "http://127.0.0.1:" + server.getLocalPort() + "/cut.png";
			for (int tag = 1; tag <= 2; tag++) {
				downloader.enqueue(item(tag, url));
				// the answer's chunk promises 100 bytes and the connection ends after 3
				try (Socket client = server.accept()) {
					// The socket closes right after this write, so the worker sees the stream end
					// partway through the chunk.
					client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\nabc".getBytes());
				}
				for (int i = 0; i < 200 && !results.containsKey(tag); i++) {
					Thread.sleep(50);
				}
				assertEquals(false, results.get(tag));
				// The partial file is removed, so the second round cannot be answered from a file
				// left over by the first.
				assertFalse(new File(dir, "cut.png").exists());
			}
		}
	}
}
