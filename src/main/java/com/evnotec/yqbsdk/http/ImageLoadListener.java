package com.evnotec.yqbsdk.http;

import java.io.File;

public interface ImageLoadListener
{
	/**
	 * true when a cached file may be used instead of a new download.
	 */
	boolean checkTaskFinished();

	void onLoadFinished(File file);

	void onLoadFailed(File file);
}
