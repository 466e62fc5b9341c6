/*
 * Holds the HTTP status and JSON body of one reply; parseResponse fills both from an HttpResponse,
 * and subclasses read the body through getJson.
 */
package cn.allenex.c.xingzuo.ad.request;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseResponse {
	private int statusCode;
	private JSONObject responseBody;
	private JSONObject data;
	protected int resultCode = -1;

	protected JSONObject getJson() {
		return data;
	}

	/**
	 * Reads the entity as UTF-8; an empty body leaves data null, while malformed JSON or an I/O
	 * error is rethrown unchanged, and RequestThread catches it and reports failure.
	 */
	public final void parseResponse(HttpResponse response) {
		statusCode = response.getStatusLine().getStatusCode();
		String responseBodyString = null;
		try {
			responseBodyString = EntityUtils.toString(response.getEntity(),
					"UTF-8");
			if (!TextUtils.isEmpty(responseBodyString)) {
				responseBody = new JSONObject(responseBodyString);
			}
			if (responseBody != null) {
				data = responseBody;
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public final int getStatusCode() {
		return statusCode;
	}

	// Rethrows a checked exception without wrapping or declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
