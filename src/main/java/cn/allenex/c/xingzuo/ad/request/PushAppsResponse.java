/*
 * Turns a pushapps reply into a list of PushInfo objects, copying each item's fields only when the
 * key is present.
 */
package cn.allenex.c.xingzuo.ad.request;

import java.util.ArrayList;
import java.util.List;

import cn.allenex.c.xingzuo.model.PushInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PushAppsResponse extends BaseResponse {
	private JSONObject json;

	@Override
	public final JSONObject getJson() {
		// Caches the parent's body on the first call; a later parseResponse on this same object
		// does not change what is returned here.
		if (json == null) {
			json = super.getJson();
		}
		return json;
	}

	/**
	 * Returns null for a non-200 status, no items key, an empty array or any malformed item;
	 * otherwise returns one PushInfo per item in order.
	 */
	public final List parseItems() {
		List result = null;
		if (getStatusCode() == 200) {
			JSONObject json = getJson();
			if (json != null && json.has("items")) {
				List apps = new ArrayList();
				try {
					JSONArray arr = json.getJSONArray("items");
					if (arr == null || arr.length() == 0) {
						return null;
					}
					for (int i = 0; i < arr.length(); i++) {
						JSONObject o = arr.getJSONObject(i);
						PushInfo ai = new PushInfo();
						if (o.has("desc")) {
							// The desc value goes into id, and banner, not logo, supplies iconUrl.
							ai.id = o.getString("desc");
						}
						if (o.has("downurl")) {
							ai.apkUrl = o.getString("downurl");
						}
						if (o.has("banner")) {
							ai.iconUrl = o.getString("banner");
						}
						if (o.has("package")) {
							ai.pkgName = o.getString("package");
						}
						if (o.has("version")) {
							// Kept as a string, unlike the int read in GoodAppsResponse.
							ai.versionCode = o.getString("version");
						}
						apps.add(ai);
					}
				} catch (JSONException e) {
					return null;
				}
				result = apps;
			}
		}
		return result;
	}

	@Override
	public final String toString() {
		return "AD_GetPushAppsResp";
	}
}
