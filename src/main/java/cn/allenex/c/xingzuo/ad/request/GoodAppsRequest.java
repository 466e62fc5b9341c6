/*
 * Calls the goodapps path with gender sent as the sex parameter, and hands back a single
 * GoodAppsResponse that is reused for every send.
 */
package cn.allenex.c.xingzuo.ad.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class GoodAppsRequest extends BaseRequest {
	private int gender;
	private GoodAppsResponse response;

	public GoodAppsRequest(Context context) {
		super(context);
	}

	@Override
	protected final JSONObject buildParams() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("sex", gender);
		return json;
	}

	public final void resetGender() {
		gender = 0;
	}

	@Override
	protected final String getPath() {
		return "goodapps";
	}

	@Override
	public final BaseResponse createResponse() {
		// Created once, so a repeated send parses into the same object and replaces the earlier
		// result.
		if (response == null) {
			response = new GoodAppsResponse();
		}
		return response;
	}

	@Override
	public final String toString() {
		return "AD_GetGoodAppsReq";
	}
}
