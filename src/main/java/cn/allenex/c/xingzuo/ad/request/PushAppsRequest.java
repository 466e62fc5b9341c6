/*
 * Calls the pushapps path with gender sent as the sex parameter, and hands back a single
 * PushAppsResponse that is reused for every send.
 */
package cn.allenex.c.xingzuo.ad.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushAppsRequest extends BaseRequest {
	private int gender;
	private PushAppsResponse response;

	public PushAppsRequest(Context context) {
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
		return "pushapps";
	}

	@Override
	public final BaseResponse createResponse() {
		// Created once, so a repeated send parses into the same object and replaces the earlier
		// result.
		if (response == null) {
			response = new PushAppsResponse();
		}
		return response;
	}

	@Override
	public final String toString() {
		return "AD_GetPushAppsReq";
	}
}
