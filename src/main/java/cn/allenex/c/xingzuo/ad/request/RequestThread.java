/*
 * Runs one request on its own thread: posts the body as URL-encoded form fields to the base URL
 * plus the request's path, records the status, parses the reply, then reports success or failure
 * through the dispatcher. Cancellation is checked before building the post, before sending and
 * before parsing, and each of these exits returns without notifying anyone.
 */
package cn.allenex.c.xingzuo.ad.request;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

final class RequestThread extends Thread {
	final RequestDispatcher dispatcher;

	RequestThread(RequestDispatcher dispatcher) {
		super();
		this.dispatcher = dispatcher;
	}

	@Override
	public final void run() {
		DefaultHttpClient httpClient = null;
		boolean hasException = false;
		try {
			String requestUrl = ApiConstants.baseUrl
					+ dispatcher.request.getPath();
			if (dispatcher.cancelled) {
				return;
			}
			HttpPost httpRequest = new HttpPost(requestUrl);

			List<NameValuePair> formparams = new ArrayList<NameValuePair>(2);
			JSONObject requestBody = dispatcher.request.getRequestBody();

			// Each JSON value is sent in string form, so membership 1 becomes the form value "1".
			Iterator it = requestBody.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				formparams.add(new BasicNameValuePair(key, requestBody
						.getString(key)));
			}

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams);
			httpRequest.setEntity(entity);

			BasicHttpParams params = new BasicHttpParams();
			// Ten seconds to connect, thirty seconds between reads, and ten seconds to obtain a
			// pooled connection.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			ConnManagerParams.setTimeout(params, 10000L);
			httpClient = new DefaultHttpClient(params);

			if (dispatcher.cancelled) {
				return;
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			dispatcher.response.resultCode = httpResponse.getStatusLine()
					.getStatusCode();
			// The shared busy flag follows the latest status seen by any request.
			if (dispatcher.response.resultCode != 200) {
				ApiConstants.serverBusy = true;
			} else {
				ApiConstants.serverBusy = false;
			}
			// a request canceled meanwhile is dropped without notifying anyone
			if (dispatcher.cancelled) {
				return;
			}
			dispatcher.response.parseResponse(httpResponse);
		} catch (Exception e) {
			hasException = true;
		} finally {
			// Runs on exceptions and early returns too, so the client's connections are always
			// released.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}

		// resultCode starts at -1, so a failure before the status is read, such as a connect
		// timeout, is reported as failure; a 200 whose body fails to parse also fails through
		// hasException.
		if (dispatcher.response.resultCode == 200 && !hasException) {
			dispatcher.notifySuccess(dispatcher.request);
		} else {
			dispatcher.notifyFailure();
		}
		// Set after reporting; execute clears it again before the next run.
		dispatcher.cancelled = true;
	}
}
