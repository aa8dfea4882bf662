/*
 * Wraps a request in a WeakReference so that lists of handlers do not keep requests alive. A
 * collected request counts as done, and shouldBeGarbageCollected clears the reference once the
 * request is done so the client can drop the handler.
 */
package com.evnotec.yqbsdk.http;

import java.lang.ref.WeakReference;

public class RequestHandler
{
	private final WeakReference<AsyncHttpRequest> request;

	public RequestHandler(AsyncHttpRequest request)
	{
		this.request = new WeakReference<AsyncHttpRequest>(request);
	}

	public void cancel()
	{
		AsyncHttpRequest _request = request.get();
		if (_request != null)
		{
			_request.cancel();
		}
	}

	public boolean isDone()
	{
		AsyncHttpRequest _request = request.get();

		return _request == null || _request.isDone();
	}

	public boolean shouldBeGarbageCollected()
	{
		boolean should = isDone();
		if (should)
		{
			request.clear();
		}

		return should;
	}
}
