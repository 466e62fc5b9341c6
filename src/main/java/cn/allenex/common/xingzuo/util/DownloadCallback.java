/*
 * Reports each download outcome, identified by the tag sent with its item.
 */
package cn.allenex.common.xingzuo.util;

public interface DownloadCallback {
	public void onResult(int tag, boolean succeed);
}
