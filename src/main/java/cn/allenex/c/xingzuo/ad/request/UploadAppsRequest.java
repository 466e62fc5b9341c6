/*
 * Sends the items string to the ubapp path; setItems must be called before send, since
 * JSONObject.put with a null value leaves the items key out.
 */
package cn.allenex.c.xingzuo.ad.request;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public final class UploadAppsRequest extends BaseRequest {
	private String items;
	private UploadAppsResponse response;

	public UploadAppsRequest(Context context) {
		super(context);
	}

	@Override
	protected final JSONObject buildParams() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("items", items);
		return json;
	}

	public final void setItems(String items) {
		this.items = items;
	}

	@Override
	protected final String getPath() {
		return "ubapp";
	}

	@Override
	public final BaseResponse createResponse() {
		// Created once and reused across sends, like the other requests' response objects.
		if (response == null) {
			response = new UploadAppsResponse();
		}
		return response;
	}

	@Override
	public final String toString() {
		return "AD_GetPushAppsReq";
	}
}
