/*
 * Reply to the ubapp call, adding no parsing beyond the base status and body.
 */
package cn.allenex.c.xingzuo.ad.request;

public final class UploadAppsResponse extends BaseResponse {

	@Override
	public final String toString() {
		return "AD_GetPushAppsResp";
	}
}
