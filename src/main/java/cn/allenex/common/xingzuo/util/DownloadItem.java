/*
 * Pairs a URL to download with a tag echoed in its callback.
 */
package cn.allenex.common.xingzuo.util;

public final class DownloadItem {
	public String url;
	public int tag;
}
