/*
 * Decides for each image URL whether a cached file can be reported at once or a download task must
 * be queued. The file sits in the external pictures directory, or in the cache directory when that
 * returns null, under a name from the FileNameGenerator.
 */
package com.evnotec.yqbsdk.http;

import android.content.Context;
import android.os.Environment;

import com.evnotec.yqbsdk.util.LogUtils;
import com.evnotec.yqbsdk.util.StorageUtils;
import com.evnotec.yqbsdk.util.naming.FileNameGenerator;
import com.evnotec.yqbsdk.util.naming.Md5FileNameGenerator;

import java.io.File;

public class ImageLoader implements Runnable
{
	private File fileDir;
	private String url;
	private AsyncHttpClient client;
	private String fileName;
	private Object lock;
	private ImageLoadListener listener;

	public ImageLoader(Context context, String url, ImageLoadListener listener, AsyncHttpClient client)
	{
		this(context, url, listener, client, new Md5FileNameGenerator());
	}

	public ImageLoader(Context context, String url, ImageLoadListener listener, AsyncHttpClient client,
			FileNameGenerator fileNameGenerator)
	{
		this.url = url;
		this.listener = listener;
		this.client = client;
		this.fileDir = StorageUtils.getExternalDir(context, Environment.DIRECTORY_PICTURES);
		if (fileDir == null)
		{
			fileDir = StorageUtils.getCacheDir(context, true);
		}
		this.fileName = fileNameGenerator.generate(url);
		// The lock comes from the client's per-URL map, so loaders and tasks for the same URL
		// share it.
		this.lock = client.getFileLock(url);
	}

	@Override
	public void run()
	{
		synchronized (lock)
		{
			File file = new File(fileDir, fileName);
			// A file counts as ready only when it exists and checkTaskFinished returns true.
			// Otherwise an ImageLoadTask is queued on the image pool with the same lock.
			if (file.exists() && listener.checkTaskFinished())
			{
				LogUtils.d("image file already exist");
				listener.onLoadFinished(file);
			} else
			{
				client.submitImageTask(new ImageLoadTask(url, fileName, fileDir, listener, lock));
			}
		}

	}
}
