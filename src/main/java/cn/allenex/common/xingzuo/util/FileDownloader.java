package cn.allenex.common.xingzuo.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;

public final class FileDownloader {
	
	DownloadCallback listener;
	
	String dstDir;
	Queue queue = new LinkedList();

	DownloadThread worker = null; 
	
	public FileDownloader(String dstPath, DownloadCallback listener) {
		this.listener = listener;

		if (!TextUtils.isEmpty(dstPath)) {
			// A trailing slash is ensured so file names can be appended directly; an empty path
			// leaves dstDir null.
			dstDir = dstPath.endsWith("/") ? dstPath : (dstPath + "/");
			File file = new File(dstDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}


	/**
	 * Writes to fileName in place and deletes what a failed transfer wrote; returns false on any
	 * exception.
	 */
	static boolean downloadFile(String fileUrl, String fileName) {
		boolean downloadOK = false;
		FileOutputStream out = null;
		HttpURLConnection conn = null;
		int read = 0;
		byte[] buf = new byte[1024];
		InputStream in = null;
		try {
			URL myURL = new URL(fileUrl);
			conn = (HttpURLConnection) myURL.openConnection();
			conn.setReadTimeout(10*1000);
			conn.setConnectTimeout(10*1000);
			
			in = conn.getInputStream();// 取得网络上网址的资源的文件的数据值
			out = new FileOutputStream(fileName);// 档案路径绝对路径
			
			while (true) {
				// 把输入数据一次读1K数据区
				read = in.read(buf);
				// A negative count marks end of stream; zero-byte reads are skipped rather than
				// treated as the end.
				if (read < 0) {
					break;
				}
				if (read != 0) {
					// 输出档案从out档案输入刚刚输入的buf
					out.write(buf, 0, read); 
				}
			}
			downloadOK = true;
		} catch (Exception ex) {
			downloadOK = false;
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
			}

			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}

			if (conn != null)
				conn.disconnect();
		}

		if (!downloadOK)
			new File(fileName).delete();
		return downloadOK;
	}

	public final boolean enqueue(DownloadItem packet) {
		if (packet == null)
			return false;

		synchronized (queue) {
			queue.offer(packet);

			// The size is read under the lock, as is the worker, which clears itself under it
			// when it finds the queue empty.
			if (queue.size() <= 0)
				return false;

			// start a worker if none is running
			if (worker == null){
				worker = new DownloadThread(this);
				worker.start();
			}else if (!worker.isAlive()){
				worker = new DownloadThread(this);
				worker.start();
			}
		}


		return true;
	}
}
