/*
 * Runs POST requests and image loads on background thread pools, hands back a RequestHandler for
 * each request, and lets callers cancel requests grouped under a key. post starts a request only
 * when Tools reports the network as available. The safePost variants pass a lock shared by every
 * request to the same URL, so those requests run one after another. loadImage runs an ImageLoader
 * on the cached pool, which may then pass an ImageLoadTask to the three-thread image pool through
 * submitImageTask, using a per-URL lock from getFileLock.
 */
package com.evnotec.yqbsdk.http;

import android.content.Context;

import com.evnotec.yqbsdk.util.Tools;
import com.evnotec.yqbsdk.util.naming.FileNameGenerator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncHttpClient
{
	private ExecutorService executor;
	private ExecutorService executorImage;

	/**
	 * One lock object per URL for safePost, created on first use and kept for the client's
	 * lifetime.
	 */
	private final Map<String, Object> apiLock;

	private final Map<String, Object> fileLock;

	/**
	 * Keyed weakly, so a caller's key and its handler list drop out once the key is no longer
	 * strongly held elsewhere.
	 */
	private final Map<Object, List<RequestHandler>> requestMap;

	private Context context;

	public AsyncHttpClient(Context context)
	{
		this.context = context;
		this.executor = Executors.newCachedThreadPool();
		this.executorImage = Executors.newFixedThreadPool(3);
		this.apiLock = new HashMap<String, Object>();
		this.fileLock = new HashMap<String, Object>();
		this.requestMap = new WeakHashMap<Object, List<RequestHandler>>();
	}

	public RequestHandler safePost(String url, Map<String, String> params, ResponseHandlerInterface responseHandler,
			Object key)
	{
		return post(url, params, responseHandler, key, getApiLock(url));
	}

	public RequestHandler post(String url, Map<String, String> params, ResponseHandlerInterface responseHandler,
			Object key)
	{
		return post(url, params, responseHandler, key, null);
	}

	public RequestHandler safePost(String url, Map<String, String> params, ResponseHandlerInterface responseHandler)
	{
		return post(url, params, responseHandler, null, getApiLock(url));
	}

	public RequestHandler post(String url, Map<String, String> params, ResponseHandlerInterface responseHandler)
	{
		return post(url, params, responseHandler, null, null);
	}

	public RequestHandler post(String url, Map<String, String> params, ResponseHandlerInterface responseHandler,
			Object key, Object lock)
	{
		RequestHandler handler = null;
		if (Tools.isNetworkAvailable(context))
		{
			// onStart runs on the calling thread before the request is queued. When the network is
			// down, onStart is skipped, only onFailure is called with no onFinish, and null is
			// returned.
			responseHandler.onStart();
			AsyncHttpRequest request = new AsyncHttpRequest(url, params, responseHandler, lock);

			executor.execute(request);

			handler = new RequestHandler(request);
			if (key != null)
			{
				List<RequestHandler> requestList = requestMap.get(key);
				if (requestList == null)
				{
					requestList = new LinkedList<RequestHandler>();
					requestMap.put(key, requestList);
				}
				requestList.add(handler);
				// Each add also prunes handlers whose request has finished, been cancelled or been
				// collected, so the list keeps mainly pending requests.
				Iterator<RequestHandler> iterator = requestList.iterator();
				while (iterator.hasNext())
				{
					RequestHandler requestHandle = iterator.next();
					if (requestHandle.shouldBeGarbageCollected())
					{
						iterator.remove();
					}
				}
			}
		} else
		{
			responseHandler.onFailure(new NetworkException());
		}
		return handler;
	}

	public void cancelRequests(Object key)
	{
		List<RequestHandler> requestList = requestMap.get(key);
		if (requestList != null)
		{
			for (RequestHandler requestHandle : requestList)
			{
				// Cancelling marks each request as done. A request already inside its HTTP call is
				// not interrupted, but its result is then dropped without a success or failure
				// callback.
				requestHandle.cancel();
			}
			requestMap.remove(key);
		}
	}

	public void loadImage(String url, ImageLoadListener listener)
	{
		loadImage(url, listener, null);
	}

	public void loadImage(String url, ImageLoadListener listener, FileNameGenerator fileNameGenerator)
	{
		ImageLoader imageloader = null;
		if (fileNameGenerator == null)
		{
			imageloader = new ImageLoader(context, url, listener, this);
		} else
		{
			imageloader = new ImageLoader(context, url, listener, this, fileNameGenerator);
		}
		executor.execute(imageloader);
	}

	private Object getApiLock(String key)
	{
		Object lock = apiLock.get(key);
		if (lock == null)
		{
			lock = new Object();
			apiLock.put(key, lock);
		}
		return lock;
	}

	public Object getFileLock(String key)
	{
		Object lock = fileLock.get(key);
		if (lock == null)
		{
			lock = new Object();
			fileLock.put(key, lock);
		}
		return lock;
	}

	public void submitImageTask(Runnable task)
	{
		executorImage.execute(task);
	}
}
