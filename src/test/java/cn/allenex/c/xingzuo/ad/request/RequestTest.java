/*
 * Tests the app-list requests under Robolectric: the fixed identity fields in the upload body, a
 * request object that answers its listener once per send, and how good-app and push-app responses
 * are parsed by status and item list. The answer helper feeds a built HTTP response straight into
 * a response object, with no network involved.
 */
package cn.allenex.c.xingzuo.ad.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.allenex.xingzuo.AppConfig;
import cn.allenex.xingzuo.AppHost;

/** The request body and the parsing of the answers. */
public class RequestTest extends AppHost {

	/**
	 * Builds a bare HTTP response with the given status and a UTF-8 body, runs parseResponse on
	 * it, and returns the same object for chaining.
	 */
	private static <T extends BaseResponse> T answer(T response, int status, String body) throws Exception {
		BasicHttpResponse http = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
		http.setEntity(new StringEntity(body, "UTF-8"));
		response.parseResponse(http);
		return response;
	}

	@Test
	public void theBodyCarriesTheAppsIdentity() throws Exception {
		UploadAppsRequest request = new UploadAppsRequest(RuntimeEnvironment.getApplication());
		request.setItems("[]");
		request.prepareBody();
		JSONObject body = request.getRequestBody();
		// The items string passes through as given, and the remaining fields are fixed values the
		// test expects in this setup.
		assertEquals("[]", body.getString("items"));
		assertEquals("1", body.getString("apilevel"));
		assertEquals("1", body.getString("vercode"));
		assertEquals(AppConfig.packageName, body.getString("product"));
		assertEquals("official", body.getString("channel"));
		assertEquals(-9999999, body.getInt("uid"));
		assertEquals(1, body.getInt("membership"));
	}

	@Test
	public void aRequestSentAgainIsAnsweredAgain() throws Exception {
		final AtomicInteger answers = new AtomicInteger();
		GoodAppsRequest request = new GoodAppsRequest(RuntimeEnvironment.getApplication());
		request.setListener(new RequestListener() {
			public void onSuccess(BaseRequest request) {
				answers.incrementAndGet();
			}

			public void onFailure() {
			}
		});
		// Each round polls up to 100 times at 50 ms, about five seconds, until the count reaches
		// the round number, so a second send that never answers fails the second assert.
		for (int sent = 1; sent <= 2; sent++) {
			request.send();
			for (int i = 0; i < 100 && answers.get() < sent; i++) {
				Thread.sleep(50);
			}
			assertEquals(sent, answers.get());
		}
	}

	@Test
	public void anAnswerNotOkOrWithoutItemsGivesNoList() throws Exception {
		String items = "{\"items\":[{\"name\":\"a\",\"version\":2,\"logo\":\"http://x/a.png\"}]}";
		// A 200 response with a non-empty items array yields AppInfo entries whose iconUrl is
		// taken from logo.
		assertEquals("http://x/a.png", ((cn.allenex.c.xingzuo.appdb.AppInfo) answer(new GoodAppsResponse(), 200, items)
				.parseItems().get(0)).iconUrl);
		// A non-200 status, or an empty or absent items array, gives null rather than an empty
		// list, for both response types.
		assertNull(answer(new GoodAppsResponse(), 500, items).parseItems());
		assertNull(answer(new GoodAppsResponse(), 200, "{\"items\":[]}").parseItems());
		assertNull(answer(new PushAppsResponse(), 404, items).parseItems());
		assertNull(answer(new PushAppsResponse(), 200, "{}").parseItems());
	}
}
