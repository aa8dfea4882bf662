/*
 * Moves the four request callbacks onto a Handler's thread. Each callback posts a message coded 0
 * for start, 1 for success, 2 for failure and 3 for finish, and handleMessage dispatches it to the
 * matching abstract method for subclasses.
 */
package com.evnotec.yqbsdk.http;

import android.os.Handler;
import android.os.Message;

public abstract class AsyncHttpResponseHandler implements ResponseHandlerInterface
{
	private Handler handler;
	protected AsyncHttpResponseHandler()
	{
		// The no-argument Handler binds to the Looper of the constructing thread, so subclasses
		// must be created on a thread that has one. All handle methods then run there, in the
		// order the messages were sent.
		this.handler = new ResponderHandler(this);
	}

	@Override
	public void onStart()
	{
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onSuccess(String content)
	{
		handler.obtainMessage(1, content).sendToTarget();
	}

	@Override
	public void onFailure(Exception error)
	{
		handler.obtainMessage(2, error).sendToTarget();
	}

	@Override
	public void onFinish()
	{
		handler.sendEmptyMessage(3);
	}

	private static class ResponderHandler extends Handler
	{
		private final AsyncHttpResponseHandler mResponder;

		ResponderHandler(AsyncHttpResponseHandler mResponder)
		{
			this.mResponder = mResponder;
		}

		@Override
		public void handleMessage(Message msg)
		{
			mResponder.handleMessage(msg);
		}
	}

	private void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:
			handleStart();
			break;
		case 1:
			handleSuccess((String) msg.obj);
			break;
		case 2:
			handleFail((Exception) msg.obj);
			break;
		case 3:
			handleFinish();
			break;
		}
	}

	protected abstract void handleStart();

	protected abstract void handleFinish();

	protected abstract void handleFail(Exception error);

	protected abstract void handleSuccess(String content);
}
