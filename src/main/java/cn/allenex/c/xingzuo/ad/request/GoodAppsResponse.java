/*
 * Turns a goodapps reply into a list of AppInfo objects, copying each item's fields only when the
 * key is present.
 */
package cn.allenex.c.xingzuo.ad.request;

import java.util.ArrayList;
import java.util.List;

import cn.allenex.c.xingzuo.appdb.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoodAppsResponse extends BaseResponse {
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
	 * Returns null if the status is not 200, there is no items key, the array is empty, or any
	 * item is malformed; otherwise returns one AppInfo per item in array order, with absent keys
	 * left at their defaults.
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
						AppInfo ai = new AppInfo();
						if (o.has("desc")) {
							ai.description = o.getString("desc");
						}
						if (o.has("downurl")) {
							ai.url = o.getString("downurl");
						}
						if (o.has("logo")) {
							ai.iconUrl = o.getString("logo");
						}
						if (o.has("package")) {
							ai.pkgName = o.getString("package");
						}
						if (o.has("version")) {
							// Read as an int, so a non-numeric version makes the whole parse
							// return null.
							ai.vercode = o.getInt("version");
						}
						if (o.has("name")) {
							ai.title = o.getString("name");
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
		return "AD_GetGoodAppsResp";
	}
}
