/*
 * Holds the package name and version code of one installed app, as collected by AppFilter.
 */
package cn.allenex.c.xingzuo.model;

public final class AppVersionInfo {
	public String packageName = "";
	public int versionCode = 0;
	
	@Override
	public final String toString() {
		return "packagenName = " + packageName + "   versionCode = " + versionCode;
	}
}
