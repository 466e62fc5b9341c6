/*
 * Downloads the data archive as xz.zip into the given folder. Only after a successful download
 * does it empty the XML data folder and store today's date, as yyyyMMdd under the key date in
 * settings_store. The archive stays in that folder for FortuneLoader to move and unpack.
 */
package cn.allenex.common.xingzuo.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.allenex.xingzuo.AppConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 星座数据下载：把数据压缩包下载到临时目录，由 {@link FortuneLoader#prepareXmlFile(int)} 移入并解压。
 */
public final class ZodiacDataDownloader {
	private final Context context;
	private final String url;
	private final String dir;

	public ZodiacDataDownloader(Context context, String url, String dir) {
		this.context = context;
		this.url = url;
		this.dir = dir;
	}

	/**
	 * 下载数据压缩包
	 *
	 * @return 是否成功
	 */
	public boolean updateData() {
		new File(dir).mkdirs();
		// The path is joined by plain concatenation, so dir must end with a separator; for
		// example, a/xztemp/ gives a/xztemp/xz.zip.
		String zipPath = dir + "xz.zip";
		if (!FileDownloader.downloadFile(url, zipPath)) {
			// A failed download leaves the old data files and the stored date untouched.
			return false;
		}
		// 删除旧的数据文件，使新的压缩包被解压使用
		File[] olds = new File(AppConfig.xmlDir).listFiles();
		if (olds != null) {
			for (File old : olds) {
				// Only entries directly inside the folder are deleted, and the result of each
				// delete is not checked.
				old.delete();
			}
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("settings_store", Context.MODE_PRIVATE).edit();
		editor.putString("date", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		// commit writes synchronously, so the date is stored before true is returned.
		editor.commit();
		return true;
	}
}
