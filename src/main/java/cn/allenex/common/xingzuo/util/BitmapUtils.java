/*
 * Loads images stored under the cache path, finding each one by the last segment of its URL. The
 * method with a size decodes through the one without and then scales the result.
 */
package cn.allenex.common.xingzuo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.allenex.xingzuo.AppConfig;

import java.io.File;

/**
 * 读取 {@link FileDownloader} 下载到缓存目录的图片
 */
public final class BitmapUtils {

	/**
	 * 读取url对应的本地图片并缩放到指定大小，无本地文件时返回null
	 */
	public static Bitmap loadBitmap(String url, int width, int height) {
		Bitmap bitmap = loadBitmap(url);
		if (bitmap == null) {
			return null;
		}
		// Scales to exactly width by height with filtering, so the aspect ratio is not kept.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 读取url对应的本地图片，无本地文件时返回null
	 */
	public static Bitmap loadBitmap(String url) {
		// An empty URL or an unset cache path returns null before any file is touched.
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(AppConfig.cachePath)) {
			return null;
		}
		// 与DownloadThread相同，文件名取url的最后一段
		File file = new File(AppConfig.cachePath, url.substring(url.lastIndexOf('/') + 1));
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}
}
