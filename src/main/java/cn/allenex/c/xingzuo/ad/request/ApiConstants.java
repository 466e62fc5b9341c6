/*
 * Shared base URL that request paths are appended to, and a flag recording whether the latest
 * reply was not 200.
 */
package cn.allenex.c.xingzuo.ad.request;

public final class ApiConstants {
	public static final String baseUrl = "http://api.example/api/";
	public static boolean serverBusy = false;
}
