/*
 * Serves as the JavaScript bridge, the application-cache listener and the download listener for
 * the Yqb WebView, forwarding page events to YqbActivity. Navigation and video events are posted
 * as messages to the activity's jsHandler, while exchange calls, the ad type and downloads act on
 * the activity directly. Downloads from the page and from the WebView share one private path,
 * which picks the activity's downloader or an external viewer depending on the SDK level.
 */
package com.evnotec.yqbsdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;

import com.evnotec.yqbsdk.util.LogUtils;

/**
 * WebViewListener
 */
public class WebViewListener implements IJSCallback,ApplicationCacheListener,DownloadListener{
	
	/**
	 * The cast requires the activity passed in to be a YqbActivity; any other Activity makes the
	 * constructor throw ClassCastException.
	 */
	private YqbActivity activity;
	
	public WebViewListener(Activity activity) {
		this.activity = (YqbActivity)activity;
	}
	
    /**
     * Application Cache callback methods.
     */

    @Override
    @JavascriptInterface
    public void onchecking() {
        // The application-cache callbacks only log their event.
        LogUtils.i("onchecking");
    }

    @Override
    @JavascriptInterface
    public void onnoupdate() {
        LogUtils.i("onnoupdate");
    }

    @Override
    @JavascriptInterface
    public void ondownloading() {
        LogUtils.i("ondownloading");
    }

    @Override
    @JavascriptInterface
    public void onprogress() {
        LogUtils.i("onprogress");
    }

    @Override
    @JavascriptInterface
    public void oncached() {
        LogUtils.i("oncached");
    }

    @Override
    @JavascriptInterface
    public void onupdateready() {
        LogUtils.i("onupdateready");
    }

    @Override
    @JavascriptInterface
    public void onobselete() {
        LogUtils.i("onobselete");
    }

    @Override
    @JavascriptInterface
    public void onerror() {
        LogUtils.i("onerror");
    }    
    
    /**
     * IJSINTERFACE
     */
	@Override
	@JavascriptInterface
	public void onEntered() {
		// JavaScript bridge calls arrive on a background thread, so these methods post messages to
		// jsHandler and let the activity act on its own thread.
		activity.jsHandler.sendEmptyMessage(YqbActivity.MSG_ENTERED);
	}

	@Override
	@JavascriptInterface
	public void back() {
		activity.jsHandler.sendEmptyMessage(YqbActivity.MSG_FINISH);
	}

	@Override
	@JavascriptInterface
	public void jump() {
		activity.jsHandler.sendEmptyMessage(YqbActivity.MSG_VIEWDETAIL);
	}
	
	@Override
	@JavascriptInterface
	public void adType(int type) {
		// Unlike the methods around it, this writes the activity field directly from the bridge
		// thread.
		activity.type = type;
	}

	@Override
	@JavascriptInterface
	public void closeVideo() {
		activity.jsHandler.sendEmptyMessage(YqbActivity.MSG_CLOSEVIDEO);
	}
	
	@Override
	@JavascriptInterface
	public void exchange(String uid, String itemID, String exchgNum) {
		activity.exchange(uid, itemID, exchgNum);
	}
	
	@Override
	@JavascriptInterface
	public void exchangeEstimate() {
		LogUtils.d("exchangeEstimate");
		activity.exchangeEstimate();
	}
	
	@Override
	@JavascriptInterface
	public void startDownload(String url, String fileName) {
		// The page-supplied name is cut down to its last path segment before use.
		onDownloadStart(url, baseName(fileName), null, null, null, 0);
	}
	
	private static String baseName(String fileName) {
		if (fileName == null) {
			return null;
		}
		// Both separator kinds are checked: "a/b\\c.apk" gives "c.apk", while "dir/", "." or ".."
		// give null, which leaves the name unset.
		int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		String name = fileName.substring(sep + 1);
		if (name.length() == 0 || ".".equals(name) || "..".equals(name)) {
			return null;
		}
		return name;
	}
	
	@Override
	public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
		// WebView-initiated downloads carry no file name, so null is passed for it.
		onDownloadStart(url, null, userAgent, contentDisposition, mimetype, contentLength);
	}

	private void onDownloadStart(String url, String fileName, String userAgent,String contentDisposition, String mimetype, long contentLength) {
		LogUtils.i("url:" + url);
		LogUtils.i("fileName:" + fileName);
		LogUtils.i("userAgent:" + userAgent);
		LogUtils.i("contentDisposition:" + contentDisposition);
		LogUtils.i("mimetype:" + mimetype);
		LogUtils.i("contentLength:" + contentLength);
		
		// Above SDK level 10 the activity's downloader fetches the file; on older levels the URL
		// is handed to ACTION_VIEW for another app to open.
		if(Build.VERSION.SDK_INT > 10) {
			activity.downloader.download(url, fileName);
		} else {
			Uri uri = Uri.parse(url);  
		    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    activity.startActivity(intent);
		}
	}

}
