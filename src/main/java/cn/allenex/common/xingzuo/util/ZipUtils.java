/*
 * Extracts every entry of a zip file into a directory, creating folders as needed and copying each
 * file through a one-kilobyte buffer. Both streams are closed in finally blocks, so an IOException
 * partway through still releases the open files.
 */
package cn.allenex.common.xingzuo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压工具
 */
public final class ZipUtils {

	/**
	 * 解压zip文件的全部条目到指定目录
	 *
	 * @param zipPath zip文件路径
	 * @param destDir 目标目录
	 */
	public static void unzip(String zipPath, String destDir) throws IOException {
		File dir = new File(destDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		InputStream in = new FileInputStream(zipPath);
		try {
			ZipInputStream zis = new ZipInputStream(in);
			byte[] buff = new byte[1024];
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				// Entry names are resolved as given, relative to the target directory.
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Parent folders are created because a file entry can come without an earlier
				// directory entry for its folder.
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					// read returns -1 at the end of the current entry, not at the end of the
					// archive, so each file gets only its own bytes.
					while ((len = zis.read(buff)) != -1) {
						out.write(buff, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}
}
