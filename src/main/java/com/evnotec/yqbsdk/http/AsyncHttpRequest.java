/*
 * Performs one POST through HttpUtils and reports the outcome to its response handler. An atomic
 * done flag makes sure that success, failure or cancellation is reported at most once, each
 * followed by a single onFinish.
 */
package com.evnotec.yqbsdk.http;

import com.evnotec.yqbsdk.util.HttpUtils;
import com.evnotec.yqbsdk.util.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AsyncHttpRequest implements Runnable
{
	private String url;
	private Map<String, String> params;
	private ResponseHandlerInterface responseHandler;
	private Object lock;
	private AtomicBoolean done = new AtomicBoolean();

	public AsyncHttpRequest(String url, Map<String, String> params, ResponseHandlerInterface responseHandler,
			Object lock)
	{
		this.url = url;
		this.params = params;
		this.responseHandler = responseHandler;
		this.lock = lock;
	}

	@Override
	public void run()
	{
		if (!isDone())
		{
			if (lock != null)
			{
				synchronized (lock)
				{
					excute();
				}
			} else
			{
				excute();
			}
		}
	}

	private void excute()
	{
		// Checked again after the lock is acquired, because cancel may have run while this thread
		// waited. Only an IOException is turned into onFailure.
		if (!isDone())
		{
			try
			{
				String result = HttpUtils.doPost(params, this.url);
				// If cancel set done while doPost was running, this fails and the result is
				// discarded.
				if (done.compareAndSet(false, true))
				{
					responseHandler.onSuccess(result);
					responseHandler.onFinish();
				}
			} catch (IOException e)
			{
				if (done.compareAndSet(false, true))
				{
					responseHandler.onFailure(e);
					responseHandler.onFinish();
				}
			}
		}
	}

	public boolean isDone()
	{
		return done.get();
	}

	public void cancel()
	{
		if (done.compareAndSet(false, true))
		{
			LogUtils.i("request:" + url + " canceled");
			responseHandler.onFinish();
		}
	}
}
