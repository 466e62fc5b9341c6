/*
 * Callbacks for a request's result, made from the worker thread, or for onFailure also from the
 * thread calling send.
 */
package cn.allenex.c.xingzuo.ad.request;

public interface RequestListener {
	public void onSuccess(BaseRequest request);

	public void onFailure();
}
