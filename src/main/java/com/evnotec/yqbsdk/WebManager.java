/*
 * Fetches the launch configuration for the Yqb page, asks for any needed confirmation, and then
 * opens YqbActivity. openWeb posts to a Handler, and checkNetwork then calls getUrlInfo, which
 * either returns a usable cached UrlInfo or starts an HTTP request and returns null. When that
 * request succeeds, ClickHandler.parseResult stores the response and calls showTips, so both paths
 * end in showTips and then open. The fields customDialog, popupWindow and waitView track whatever
 * UI is showing, so that destroy can dismiss it.
 */
package com.evnotec.yqbsdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.evnotec.yqbsdk.custom.CustomDialog;
import com.evnotec.yqbsdk.custom.WaitView;
import com.evnotec.yqbsdk.custom.WelcomeWindow;
import com.evnotec.yqbsdk.dao.OpenInfo;
import com.evnotec.yqbsdk.dao.ShareInfo;
import com.evnotec.yqbsdk.dao.UrlInfo;
import com.evnotec.yqbsdk.dao.WelcomeInfo;
import com.evnotec.yqbsdk.http.ResponseHandlerInterface;
import com.evnotec.yqbsdk.util.Resources;
import com.evnotec.yqbsdk.util.Tools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for go yqb<br>
 */
public class WebManager {
	
	/**
	 * Holds the confirmation dialog that is showing; each of its close listeners sets this back to
	 * null, so destroy only dismisses a dialog that is still live.
	 */
	private CustomDialog customDialog;	//custom dialog
	private WaitView waitView; //system waiting view
	private WelcomeWindow popupWindow; //popup window for welcome
	private Context context; //current application context
	private YqbSDK yqbSDK;
	
	protected WebManager(YqbSDK yqbSDK) {
		this.yqbSDK = yqbSDK;
		this.context = yqbSDK.getContext();
	}
	
	private static final int MSG_OPEN = 0;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates this
	 * WebManager, so checkNetwork always runs on that thread, whichever thread called openWeb.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OPEN:
				checkNetwork((OpenInfo) msg.obj);
				break;
			}
		}
	};

	/**
	 * open the web
	 * @param openInfo
	 */
	protected void openWeb(OpenInfo openInfo) {
		handler.obtainMessage(MSG_OPEN, openInfo).sendToTarget();
	}

	/**
	 * check network
	 * @param openInfo
	 */
	protected void checkNetwork(final OpenInfo openInfo) {
		// When Tools.CheckNetwork reports 2, the user must confirm first; confirming runs the same
		// fetch as the else branch, while cancelling or dismissing only clears customDialog.
		if (Tools.CheckNetwork(context) == 2) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(Resources.getResourceId(context, "string","com_evnotec_yqbsdk_tips"));
			builder.setMessage(Resources.getResourceId(context, "string","com_evnotec_yqbsdk_network_3g"));
			builder.setPositiveButton(Resources.getResourceId(context, "string","com_evnotec_yqbsdk_confirm"),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                	// updateRefresh is the negation of SDKManager.cached, and open sets cached to
                	// false, so calls made after the first open always pass true.
                	UrlInfo urlInfo = getUrlInfo(new ClickHandler(WebManager.this, openInfo),
   					 context, !SDKManager.cached,yqbSDK);
                	// A null result means a network request was started instead; ClickHandler will
                	// call showTips once the response arrives.
                	if(urlInfo != null) {
                		showTips(urlInfo, openInfo);
                	}
					customDialog = null;
                }
            });
			builder.setNegativeButton(Resources.getResourceId(context, "string","com_evnotec_yqbsdk_cancel"),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                	customDialog = null;
                }
            });
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					customDialog = null;
				}
            });
			customDialog = builder.create();
			customDialog.show();
		} else {
			UrlInfo urlInfo = getUrlInfo(new ClickHandler(this, openInfo),
                      context, !SDKManager.cached,yqbSDK);
			if(urlInfo != null) {
        		showTips(urlInfo, openInfo);
        	}
		}
	}
	
	/**
	 * show welcome tips
	 * @param urlInfo
	 * @param openInfo
	 */
	private void showTips(final UrlInfo urlInfo, final OpenInfo openInfo) {
		String mode = urlInfo.getMode();
		int remainAds = urlInfo.getRemainAds();
		// In "proactive" mode with exactly zero remaining ads, only a notice is shown and nothing
		// opens; any other mode or any other count continues to the welcome step.
		if("proactive".equals(mode) && remainAds==0) {
			CustomDialog.Builder builder = new CustomDialog.Builder(context);
			builder.setTitle(Resources.getResourceId(context, "string","com_evnotec_yqbsdk_tips"));
			builder.setMessage(Resources.getResourceId(context, "string","com_evnotec_yqbsdk_timeup"));
			builder.setPositiveButton(Resources.getResourceId(context, "string","com_evnotec_yqbsdk_confirm"),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
					customDialog = null;
                }
            });
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					customDialog = null;
				}
            });
			customDialog = builder.create();
			customDialog.show();
		} else {
			WelcomeInfo welcomeInfo = new WelcomeInfo(context);
			// The welcome window appears only when the server enabled it, it is not hidden, and
			// the open is not for a banner; both its close button and its positive button lead to
			// open.
			if(welcomeInfo.isWelcomeBox() && !welcomeInfo.isWelcomeHide() && !openInfo.isBanner()) {
				popupWindow = new WelcomeWindow(context);
				popupWindow.setCloseListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						open(urlInfo, openInfo);
						popupWindow = null;
					}
				});
				
				popupWindow.setPositiveListener(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						open(urlInfo, openInfo);
						popupWindow = null;
	                }
	            });
				popupWindow.show();
			} else {
				open(urlInfo, openInfo);
			}
		}
	}
	
	/**
	 * open the yqb activity
	 * @param urlInfo
	 * @param openInfo
	 */
	private void open(UrlInfo urlInfo, OpenInfo openInfo) {
		// The service is started with the "release" extra before the activity launches.
		Intent service = new Intent(context, YqbService.class);
		service.putExtra("release", true);
		context.startService(service);
		
		SDKManager.cached = false;
		// The context must be an Activity, because it is cast to one below to start this intent.
		Intent intent = new Intent(context, YqbActivity.class);
		intent.putExtra("openSecret", "com.evnotec.yqbsdk.YqbActivity");
		intent.putExtra("openInfo", openInfo);
		// SINGLE_TOP reuses a YqbActivity that is already at the top of the stack instead of
		// stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		((Activity) context).startActivity(intent);
		yqbSDK.getYqbListener().onYqbOpen();

		SDKManager.setOpenSDK(yqbSDK);
	}

	/**
	 * get urlInfo from local cache or network
	 * 
	 * @param handler
	 * @param context
	 * @param updateRefresh
	 * @return UrlInfo
	 */
	protected static UrlInfo getUrlInfo(StandardResponseHandler handler,
			Context context, boolean updateRefresh,Object yqbSDK) {
		// Network types 1 and 2 both count as available; any other value counts as offline.
		boolean netAvaillable = false;
		int netType = Tools.CheckNetwork(context);
		if (1 == netType || 2 == netType) {
			netAvaillable = true;
		}

		UrlInfo urlInfo = null;
		long now = System.currentTimeMillis();
		String language = context.getString(Resources.getResourceId(context,
				"string", "com_evnotec_yqbsdk_language"));
		UrlInfo localUrlInfo = new UrlInfo(context);
		String currentGameid = SDKManager.gameid;
		String currentUserkey = SDKManager.userkey;
		String apikey = SDKManager.appkey;
		
		// The cache is used only if it was saved for the same gameid, userkey and appkey and holds
		// a URL; otherwise a request is always started and null is returned.
		if (currentGameid.equals(localUrlInfo.getGameid())
				&& currentUserkey.equals(localUrlInfo.getUserkey())
				&& apikey.equals(localUrlInfo.getAppkey())
				&& localUrlInfo.getYqbUrl() != null) {
			// reload when the cache is stale, unless there is no network
			if ((!"pasv".equals(localUrlInfo.getMode()) && updateRefresh
					|| now - localUrlInfo.getRefreshTime() >= 24 * 60 * 60 * 1000
					|| !language.equals(localUrlInfo.getLanguage()))
					&& netAvaillable) {
				// A refetch happens when (the mode is not "pasv" and updateRefresh is set) or the
				// last refresh is at least 86,400,000 ms (24 h) old or the language changed, and
				// in every case only if the network is available. For example, a cache refreshed
				// 25 hours ago triggers a request when online, but is returned as is when offline.
				startUrlTask(handler, context,yqbSDK);
			} else {
				// Reusing the cache stamps only the load time; the refresh time stays at the last
				// fetch, so the 24-hour window is not extended.
				urlInfo = localUrlInfo;
				if (netAvaillable && updateRefresh) {
					urlInfo.setLoadTime(now);
					urlInfo.save(context);
				}
			}
		} else {
			startUrlTask(handler, context,yqbSDK);
		}

		return urlInfo;
	}

	/**
	 * parse urlInfo
	 * @param jo
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	protected static UrlInfo parseUrlInfo(JSONObject jo, Context context) throws JSONException {
		// The getX calls throw JSONException when a key is missing, which aborts the whole parse
		// before anything is saved. The optX calls below fall back to an empty string or false
		// instead.
		JSONObject data = jo.getJSONObject("data");
		String url = data.getString("yqbURL");
		boolean autoPlay = data.getBoolean("autoPlay");
		int remainAds = data.getInt("remainAds");
		String mode = data.getString("mode");
		
		UrlInfo urlInfo = new UrlInfo();
		urlInfo.setAppkey(SDKManager.appkey);
		urlInfo.setGameid(SDKManager.gameid);
		urlInfo.setUserkey(SDKManager.userkey);
		urlInfo.setYqbUrl(url);
		urlInfo.setAutoPlay(autoPlay);
		urlInfo.setRemainAds(remainAds);
		urlInfo.setMode(mode);

		// The load time and refresh time are both set to now, which starts the 24-hour window that
		// getUrlInfo checks.
		long now = System.currentTimeMillis();
		urlInfo.setLoadTime(now);
		urlInfo.setRefreshTime(now);
		
    	String deviceID = null;
    	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	if(telephonyManager!=null) {
    		deviceID = telephonyManager.getDeviceId();
    	}
    	String mac = null;
    	WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    	if(wifiManager!=null) {
    		mac = wifiManager.getConnectionInfo().getMacAddress();
    	}
    	
    	String sn = null;
		if(Build.VERSION.SDK_INT>8) {
			sn = Build.SERIAL;
		}
		
		String androidid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The four identifiers are joined with "|" in a fixed order; any that is null appears as
		// the text "null" in its position.
		deviceID = deviceID + "|" + mac + "|" + sn + "|" + androidid;
		urlInfo.setDeviceID(deviceID);
		String language = context.getString(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_language"));
		urlInfo.setLanguage(language);
		// The UrlInfo is saved before the share and welcome data, so a JSONException can no longer
		// stop it once this line runs.
		urlInfo.save(context);
		
		String shareTitle = data.optString("shareTitle");
		String sharePic = data.optString("sharePic");
		String shareTxt = data.optString("shareTxt");
		ShareInfo shareInfo = new ShareInfo();
		shareInfo.setShareTitle(shareTitle);
		shareInfo.setShareTxt(shareTxt);
		shareInfo.setSharePic(sharePic);
		shareInfo.save(context);
		
		boolean welcomeBox = data.optBoolean("welcomeBox");
		String[] welcomeMsg = null;
		JSONArray ja = data.optJSONArray("welcomeMsg");
		if(ja!=null) {
			// welcomeMsg stays null when the response has no welcomeMsg array; missing elements
			// become empty strings.
			welcomeMsg = new String[ja.length()];
			for(int i=0; i<ja.length(); i++) {
				welcomeMsg[i] = ja.optString(i);
			}
		}
		
		WelcomeInfo welcomeInfo = new WelcomeInfo();
		welcomeInfo.setWelcomeBox(welcomeBox);
		welcomeInfo.setWelcomeMsg(welcomeMsg);
		welcomeInfo.save(context);
		
		return urlInfo;
	}
	
	/**
	 * start url task
	 * 
	 * @param handler
	 * @param context
	 */
	protected static void startUrlTask(ResponseHandlerInterface handler,
			Context context,Object yqbSDK) {
		// The identity and language sent here are the same values getUrlInfo compares against the
		// cache; the response is delivered to the given handler.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userkey", SDKManager.userkey);
		params.put("gameid", SDKManager.gameid);
		params.put("appkey", SDKManager.appkey);
		String language = context.getString(Resources.getResourceId(context,
				"string", "com_evnotec_yqbsdk_language"));
		params.put("language", language);
		SDKManager.getHttpClient().safePost(
				"https://api.m.example/2/goYQB2",
				params, handler,yqbSDK);
	}
	
	/**
	 * show dialog
	 */
	private void showDialog() {
		// The wait view is created lazily and reused until dismissDialog clears it.
		if (waitView == null) {
			waitView = new WaitView(context, false);
		}
		int strID = Resources.getResourceId(context, "string","com_evnotec_yqbsdk_watting");
		waitView.showWaitPop(context.getString(strID));
	}

	/**
	 * dismiss dialog
	 */
	private void dismissDialog() {
		if (waitView != null) {
			waitView.dismiss();
			waitView = null;
		}
	}
	
	/**
	 * destroy
	 */
	protected void destroy() {
		// Dismisses whichever UI is still open; customDialog and popupWindow are not set to null
		// here.
		dismissDialog();
		if(customDialog!=null) {
			customDialog.dismiss();
		}
		if(popupWindow!=null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * ClickHandler 
	 */
	private static class ClickHandler extends StandardResponseHandler {
		/**
		 * A weak reference lets a pending request outlive this WebManager; once it has been
		 * collected, every callback below does nothing.
		 */
		private WeakReference<WebManager> webManagerRef;
		private OpenInfo openInfo;
		private ClickHandler(WebManager websManager, OpenInfo openInfo) {
			webManagerRef = new WeakReference<WebManager>(websManager);
			this.openInfo = openInfo;
		}

		@Override
		protected void handleStart() {
			WebManager webManager = webManagerRef.get();
			if (webManager != null) {
				webManager.showDialog();
			}
		}

		@Override
		protected void handleFinish() {
			WebManager webManager = webManagerRef.get();
			if (webManager != null) {
				webManager.dismissDialog();
			}
		}

		@Override
		protected String parseResult(int retCode, JSONObject resultObj)
				throws JSONException {
			// Only retCode 1 parses and shows the tips; the method returns null on every path.
			if (retCode == 1) {
				WebManager webManager = webManagerRef.get();
				if(webManager!=null) {
					UrlInfo urlInfo = parseUrlInfo(resultObj,webManager.context);
					webManager.showTips(urlInfo, openInfo);
				}
			} else {
				return null;
			}

			return null;

		}

		@Override
		protected void sendFail(int what, String msg) {
			WebManager webManager = webManagerRef.get();
			// Only this one failure code shows the no-network toast; other failures pass silently.
			if (webManager != null && what == -171000) {
				Toast.makeText(webManager.context,
						Resources.getResourceId(webManager.context, "string",
								"com_evnotec_yqbsdk_nonetwork"),
								Toast.LENGTH_SHORT).show();
			}

		}
	}
}
