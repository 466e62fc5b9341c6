/*
 * Holds one pushed app as parsed from the push response. versionCode is a string that AppFilter
 * parses as an integer.
 */
package cn.allenex.c.xingzuo.model;

public final class PushInfo {
	public String id;
	public String pkgName;
	public String iconUrl;
	public String appName;
	public String versionCode;
	public String apkUrl;
}
