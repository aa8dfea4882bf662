/*
 * A Runnable that downloads one URL to a temporary file, then renames it to the target name and
 * reports the result to the listener, all while holding the shared lock object. Tasks given the
 * same lock run one at a time, so they never write the same temporary file together. Listener
 * callbacks run on the task's thread, inside the lock.
 */
package com.evnotec.yqbsdk.http;

import com.evnotec.yqbsdk.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image into fileDir/fileName under the per-URL lock, then tells the listener.
 */
public class ImageLoadTask implements Runnable
{
	private String url;
	private String fileName;
	private File fileDir;
	private ImageLoadListener listener;
	private Object lock;

	public ImageLoadTask(String url, String fileName, File fileDir, ImageLoadListener listener, Object lock)
	{
		this.url = url;
		this.fileName = fileName;
		this.fileDir = fileDir;
		this.listener = listener;
		this.lock = lock;
	}

	@Override
	public void run()
	{
		synchronized (lock)
		{
			File file = new File(fileDir, fileName);
			// Written to a temporary file first, so a failed download never replaces a good one.
			File tmp = new File(fileDir, fileName + ".tmp");
			try
			{
				fileDir.mkdirs();
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try
				{
					// Any status other than 200 fails before a temporary file is created.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						throw new IOException("HTTP " + connection.getResponseCode());
					}
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(tmp);
					try
					{
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1)
						{
							out.write(buffer, 0, n);
						}
					} finally
					{
						out.close();
						in.close();
					}
				} finally
				{
					connection.disconnect();
				}
				if (!tmp.renameTo(file))
				{
					throw new IOException("can't write " + file);
				}
				listener.onLoadFinished(file);
			} catch (IOException e)
			{
				// Only IOException is caught, and that includes a malformed URL; deleting tmp
				// clears any partial file.
				LogUtils.e("image load failed: " + url + " " + e);
				tmp.delete();
				listener.onLoadFailed(file);
			}
		}
	}
}
