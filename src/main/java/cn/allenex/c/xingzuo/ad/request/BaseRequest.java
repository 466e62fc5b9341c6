/*
 * Base class for server calls: a subclass supplies the parameters, path and response object, and
 * send builds the body, adds fixed client fields and hands it to a dispatcher that runs the call
 * on a new thread. If building the body fails or Net.connected is false, send reports failure to
 * the listener at once and makes no network call.
 */
package cn.allenex.c.xingzuo.ad.request;

import android.content.Context;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.Net;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
	protected JSONObject requestBody;
	private RequestDispatcher dispatcher;

	public BaseRequest(Context context) {
		dispatcher = new RequestDispatcher(context);
	}

	/**
	 * Returns false if buildParams or any of the common puts throws; requestBody may then hold a
	 * partly filled object.
	 */
	public final boolean prepareBody() {
		boolean result = true;
		try {
			JSONObject params = buildParams();
			if (params != null) {
				requestBody = params;
			} else {
				requestBody = new JSONObject();
			}
			requestBody.put("apilevel", AppConfig.cloudProtocolVersion);
			requestBody.put("vercode", AppConfig.versionCodeText);
			requestBody.put("product", AppConfig.packageName);
			requestBody.put("channel", AppConfig.channelId);
			requestBody.put("uid", -9999999);
			requestBody.put("membership", 1);
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	protected abstract JSONObject buildParams() throws JSONException;

	protected abstract String getPath();

	public abstract BaseResponse createResponse();

	public final JSONObject getRequestBody() {
		return requestBody;
	}

	public final void setListener(RequestListener listener) {
		dispatcher.setListener(listener);
	}

	public final void send() {
		if (!prepareBody() || !Net.connected) {
			dispatcher.notifyFailure();
		} else {
			dispatcher.execute(this, createResponse());
		}
	}

	public final void cancel() {
		dispatcher.cancel();
	}
}
