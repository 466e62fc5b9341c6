package cn.allenex.common.xingzuo.util;

import android.text.TextUtils;

import java.io.File;

final class DownloadThread extends Thread {
	final FileDownloader downloader;

	DownloadThread(FileDownloader downloader) {
		super();
		this.downloader = downloader;
	}

	@Override
	public final void run() {

		while (downloader.queue != null) {

			DownloadItem packet = null;
			synchronized (downloader.queue) {
				packet = (DownloadItem) downloader.queue.poll();
				if (packet == null)
					downloader.worker = null;
			}

			// The worker exits once the queue is empty; a later enqueue, which sees no worker under
			// the same lock, starts a new thread.
			if (packet == null)
				break;

			String url = packet.url;
			int tag = packet.tag;


			if (TextUtils.isEmpty(url)) {
				downloader.listener.onResult(tag, false);
				continue;
			}

			int indexAt = url.lastIndexOf("/");
			if (indexAt == -1) {
				downloader.listener.onResult(tag, false);
				continue;
			}

			// target file keeps the last path segment of the url
			String filePath = downloader.dstDir + url.substring(indexAt);
			// An existing file counts as success without downloading; a failed download leaves
			// none behind.
			if (new File(filePath).exists()) {
				downloader.listener.onResult(tag, true);
				continue;
			}

			boolean ok = FileDownloader.downloadFile(url, filePath);

			if (ok)
				downloader.listener.onResult(tag, true);
			else
				downloader.listener.onResult(tag, false);

		}

	}

}
