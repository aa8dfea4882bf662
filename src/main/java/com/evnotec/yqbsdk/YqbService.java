/*
 * Keeps an off-screen WebView that loads a remote page while on wifi so the page's web caches fill
 * ahead of use, then destroys the WebView. Start intents drive it: the boolean extra "release"
 * tears the view down, and any other intent calls preload(), which gets a UrlInfo through
 * WebManager and hands it to preloadWebView(). Release waits for two signals, counted by
 * updateReleaseState(): page finish or load error from the WebViewClient, and application-cache
 * events the page reports through JSCallback, which reach handler as messages. The connectivity
 * receiver restarts preloading on wifi and releases on mobile data, while the loading and cached
 * flags stop repeated preloads.
 */
package com.evnotec.yqbsdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evnotec.yqbsdk.dao.UrlInfo;
import com.evnotec.yqbsdk.util.LogUtils;
import com.evnotec.yqbsdk.util.StorageUtils;
import com.evnotec.yqbsdk.util.Tools;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class YqbService extends Service {
	/**
	 * Message code whose only effect is a call to updateReleaseState.
	 */
	private static final int MSG_RELEASE = 0;
	private WebView webView;
	/**
	 * Set once the page reports its cache state; it blocks further preloads until a release intent
	 * clears it.
	 */
	private boolean cached;
	/**
	 * True from the start of a preload until release or failure, and it also blocks preload().
	 */
	private boolean loading;
	/**
	 * Records that the first of the two release signals for the current load has arrived.
	 */
	private boolean releaseTag;
	private BroadcastReceiver receiver;
	
	/**
	 * A Handler built without a Looper binds to the thread that creates the service, the main
	 * thread, so messages posted from JavaScript bridge threads run updateReleaseState there.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
	         switch (msg.what) {
	         case MSG_RELEASE:
	        	 	updateReleaseState();
	               break;
	         default:
	               break;
	         }
	    }
	};

	private StandardResponseHandler preloadHandler = new StandardResponseHandler() {

		@Override
		protected String parseResult(int retcode, JSONObject jsonObject)
				throws JSONException {
			// Only a reply with retcode 1 is parsed into a UrlInfo and loaded.
			if(retcode==1){
				UrlInfo urlInfo = WebManager.parseUrlInfo(jsonObject, YqbService.this);
				preloadWebView(urlInfo);
			}
			return null;
		}

		@Override
		protected void sendFail(int errorCode, String errorMsg) {
			LogUtils.e(errorMsg);
			// Clearing loading lets the next wifi broadcast or start intent try again.
			loading = false;
		}
	};

	public void onCreate() {
		super.onCreate();
		
		receiver = new NetworkBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null){
			// The extra defaults to false, so a plain start intent preloads.
			boolean release = intent.getBooleanExtra("release", false);
			if(release){
				// Clearing cached lets a later preload run again.
				cached = false;
				releaseWebView();
			}else{
				preload();
			}
		}
		super.onStartCommand(intent, flags, startId);
		// The service is not recreated after being killed unless new intents are pending.
		return START_NOT_STICKY;
	}

	protected void preload() {
		if(loading || cached){
			LogUtils.d("sdk is preloading or cached");
		}else{
			int network = Tools.CheckNetwork(this);
			
			// 1 means wifi
			if(network!=1){
				LogUtils.d("only preload web when wifi is connected");
			}else{	
				// Set before the request so a broadcast arriving while the reply is pending does
				// not start a second one.
				loading = true;
				// A non-null result is loaded at once; when it is null, preloadHandler was passed
				// in, and a retcode 1 reply there calls preloadWebView.
				UrlInfo urlInfo = WebManager.getUrlInfo(preloadHandler, this, true, null);
				if(urlInfo!=null){
					preloadWebView(urlInfo);
				}
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled") 
	protected void preloadWebView(UrlInfo urlInfo) {
		// This sets the static flag on SDKManager, not this service's cached field, and it does so
		// before the environment check below.
		SDKManager.cached = true;
		
		File cacheDir = StorageUtils.getExternalCacheDir(this);
		// Needs an external cache directory and API 11 or later; clearing loading lets a later
		// call retry.
		if(cacheDir==null || Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
			LogUtils.d("environment is not appropriate for web cache");
			loading = false;
		}else{
			LogUtils.d("service preload webview");
			
			String webCacheDir = cacheDir.getPath();
			webView = new WebView(this);
			WebSettings settings = webView.getSettings();
			settings.setAllowFileAccess(true);
			settings.setJavaScriptEnabled(true);
			settings.setDomStorageEnabled(true);
			
			//app cache
			settings.setAppCacheEnabled(true);
			// 1024*1024*16 = 16,777,216 bytes of app cache; the same directory also holds the
			// database files.
			settings.setAppCacheMaxSize(1024 * 1024 * 16);
			settings.setAppCachePath(webCacheDir);

			settings.setDatabaseEnabled(true);
			settings.setDatabasePath(webCacheDir);

			webView.setWebViewClient(new WebViewClient(){			
				public void doUpdateVisitedHistory(WebView view, String url,
						boolean isReload) {
					super.doUpdateVisitedHistory(view, url, isReload);
				}

				public void onLoadResource(WebView view, String url) {
					super.onLoadResource(view, url);
				}
				
				// A load error counts as one of the two release signals, just as page finish does.
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					LogUtils.d("onReceivedError:" + errorCode + " " + description);
					updateReleaseState();
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				public void onPageFinished(WebView view, String url) {
					LogUtils.d("onPageFinished");
					updateReleaseState();
					super.onPageFinished(view, url);
				}
			});
			webView.setWebChromeClient(new WebChromeClient(){
				@SuppressWarnings("deprecation")
				public void onReachedMaxAppCacheSize(
						long requiredStorage,
						long quota,
						WebStorage.QuotaUpdater quotaUpdater) {
					LogUtils.d("requiredStorage:" + requiredStorage + " quota:" + quota);
					// The quota grows to twice the request, so 10 MB required gives a 20 MB quota.
					quotaUpdater.updateQuota(requiredStorage * 2);
				}
			});
			// Page scripts reach JSCallback as the JavaScript object "webView".
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)//4.2 以下页面脚本可经反射调用注入的对象
				webView.addJavascriptInterface(new JSCallback(), "webView");

			String url = urlInfo.buildUrlStr(this);
			LogUtils.i("preload:" + url);
			// Reset so the count of release signals starts from zero for this load.
			releaseTag = false;
			webView.loadUrl(url);
		}
	}
	
	/**
	 * The first call only records a signal and the second releases; for example, onPageFinished
	 * sets releaseTag, then oncached arrives through handler and the view is destroyed.
	 */
	protected void updateReleaseState(){
		if(releaseTag){
			releaseWebView();
		}else{
			releaseTag = true;
		}
	}
	
	protected void releaseWebView() {
		if(webView!=null){
			LogUtils.d("service release webview");
			
			// cached is left unchanged here, so once it is true only a release intent allows
			// another preload.
			loading = false;
			// Dropping the client first keeps the about:blank load from calling updateReleaseState
			// again.
			webView.setWebViewClient(null);
			webView.loadUrl("about:blank");			
			// 清楚缓存和历史记录
			webView.clearCache(false);
			webView.clearHistory();
			webView.freeMemory();
			webView.destroy();
			webView = null;
		}
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is used only through started intents.
		return null;
	}

	
	public void onDestroy() {
		super.onDestroy();
		
		releaseWebView();
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		LogUtils.i("yqbservice ondestory");
	}


	/**
	 * Page script calls these methods, named after application-cache events, on a JavaScript
	 * bridge thread, so each hands the release step to handler instead of touching webView
	 * directly. noupdate, cached and updateready also set cached; obsolete and error post the
	 * release without it; onprogress does nothing.
	 */
	private class JSCallback implements ApplicationCacheListener{

		@Override
		@JavascriptInterface
		public void onchecking() {
			LogUtils.i("onchecking");
		}

		@Override
		@JavascriptInterface
		public void onnoupdate() {
			LogUtils.i("onnoupdate");
			cached = true;
			handler.sendEmptyMessage(MSG_RELEASE);
		}

		@Override
		@JavascriptInterface
		public void ondownloading() {
			LogUtils.i("ondownloading");
		}

		@Override
		@JavascriptInterface
		public void onprogress() {
		}

		@Override
		@JavascriptInterface
		public void oncached() {
			LogUtils.i("oncached");
			cached = true;
			handler.sendEmptyMessage(MSG_RELEASE);
		}

		@Override
		@JavascriptInterface
		public void onupdateready() {
			LogUtils.i("onupdateready");
			cached = true;
			handler.sendEmptyMessage(MSG_RELEASE);
		}

		@Override
		@JavascriptInterface
		public void onobselete() {
			LogUtils.i("onobselete");
			handler.sendEmptyMessage(MSG_RELEASE);
		}

		@Override
		@JavascriptInterface
		public void onerror() {
			LogUtils.i("onerror");
			handler.sendEmptyMessage(MSG_RELEASE);
		}
		
	}

	class NetworkBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts before SDK init are ignored, including the sticky connectivity broadcast
			// delivered right after registration.
			if (!SDKManager.init) {
				return;
			}

			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Status 1 (wifi) starts a preload and 2 (mobile) releases the view; any other
				// status, such as no network, changes nothing.
				int status = Tools.CheckNetwork(context);
				
				// 1 means wifi, 2 means mobile network
				if(status==1){
					LogUtils.i("wifi is connected");
					preload();
				}else if(status==2){
					LogUtils.i("gprs is connected");
					releaseWebView();
				}
			}
		}
	}

}
