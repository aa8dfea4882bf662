package com.evnotec.yqbsdk.http;

/**
 * Callbacks of one request, called from the worker thread.
 */
public interface ResponseHandlerInterface
{
	void onStart();

	void onSuccess(String content);

	void onFailure(Exception error);

	void onFinish();
}
