/*
 * Links a request to its listener and a worker thread: execute stores the request and response and
 * starts a RequestThread, which checks cancelled between steps and reports back through
 * notifySuccess or notifyFailure.
 */
package cn.allenex.c.xingzuo.ad.request;

import android.content.Context;

import cn.allenex.constellation.ui.BaseAct;

final class RequestDispatcher {
	private RequestListener listener;
	protected volatile boolean cancelled = false;
	Context context;
	BaseRequest request;
	BaseResponse response;

	public RequestDispatcher(Context context) {
		this.context = context;
	}

	/**
	 * When the last reply was not 200 and the context is a BaseAct, runs that activity's posted
	 * task before telling the listener.
	 */
	final void notifyFailure() {
		boolean isBaseAct = context instanceof BaseAct;
		if (ApiConstants.serverBusy && isBaseAct) {
			((BaseAct) context).runPostedTask();
		}
		// Copied to a local so a concurrent cancel cannot null the field between the check and the
		// call.
		RequestListener listener = this.listener;
		if (listener != null) {
			listener.onFailure();
		}
	}

	final void notifySuccess(BaseRequest request) {
		RequestListener listener = this.listener;
		if (listener != null) {
			listener.onSuccess(request);
		}
	}

	final void execute(BaseRequest request, BaseResponse response) {
		this.request = request;
		this.response = response;
		cancelled = false;
		new RequestThread(this).start();
	}

	final void setListener(RequestListener listener) {
		this.listener = listener;
	}

	final void cancel() {
		listener = null;
		cancelled = true;
	}
}
