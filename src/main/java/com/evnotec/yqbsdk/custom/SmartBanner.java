/*
 * A RelativeLayout that wraps a host's banner view and lets the user pay, through the SDK, to hide
 * it for one, three or seven days. init() inflates the layouts, wires the buttons to onClick,
 * hides the whole banner while a stored removal time lies in the future, and asks a server whether
 * the removal controls should appear. Tapping the controls overlays a popup on the banner; picking
 * a duration goes to removeBanner(), which shows a one-time welcome window or starts an exchange.
 * listener receives the SDK's results, stores the new removal time and forwards open and close
 * events to the host's YqbSDK.
 */
package com.evnotec.yqbsdk.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotec.yqbsdk.RequestManager;
import com.evnotec.yqbsdk.SDKManager;
import com.evnotec.yqbsdk.StandardResponseHandler;
import com.evnotec.yqbsdk.YqbListener;
import com.evnotec.yqbsdk.YqbSDK;
import com.evnotec.yqbsdk.dao.OpenInfo;
import com.evnotec.yqbsdk.util.Resources;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SmartBanner extends RelativeLayout implements View.OnClickListener, PopupWindow.OnDismissListener {
	/**
	 * Item IDs sent with the exchange; onExchangeSuccess maps them back to 1, 3 or 7 days.
	 */
	private static final String ID_ONEDAY = "bannerRemoval1";
	private static final String ID_THREEDAYS = "bannerRemoval2";
	private static final String ID_ONEWEEK = "bannerRemoval3";
	private RelativeLayout mainLayout;
	private RelativeLayout controlLayout;
	private RelativeLayout bannerLayout;
	private TextView button;
	private ImageButton imageButton;
	private ImageButton button_oneday;
	private ImageButton button_threedays;
	private ImageButton button_oneweek;
	private RelativeLayout textLayout;
	private RelativeLayout buttonLayout;
	private PopupWindow popupWindow;
	/**
	 * Created only when the context is an Activity; while it is null, removeBanner does nothing.
	 */
	private YqbBannerSDK mSDK;
	/**
	 * Last duration chosen, kept so that onYqbClose with tag 3 can retry the same exchange.
	 */
	private String itemID;
	private Context context;
	private BannerWindow window;
	private int[] ids;
	private CustomDialog customDialog;
	/**
	 * Host SDK that receives forwarded open and close events; it stays null under the XML
	 * constructors until setYqbSDK is called.
	 */
	private YqbSDK yqbSDK;
	
	public SmartBanner(Context context, YqbSDK yqbSDK) {
		super(context);
		this.yqbSDK = yqbSDK;
		init(context);
	}

	public SmartBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context);
	}

	public SmartBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public void setYqbSDK(YqbSDK yqbSDK) {
		this.yqbSDK = yqbSDK;
	}

	private void init(Context context){
		if(context instanceof Activity){
			mSDK = new YqbBannerSDK((Activity) context);
			mSDK.setYqbListener(listener);
		}
		
		this.context = context;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		mainLayout = (RelativeLayout)inflater.inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_smartbanner"), null);		
		bannerLayout = (RelativeLayout)mainLayout.findViewById(Resources.getResourceId(context, "id", "layout_banner"));
		controlLayout = (RelativeLayout)mainLayout.findViewById(Resources.getResourceId(context, "id", "layout_control"));
		this.addView(mainLayout);
		
		buttonLayout = (RelativeLayout)inflater.inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_smartbanner_button"), null);
		textLayout = (RelativeLayout)inflater.inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_smartbanner_text"), null);
		
		// IDs are looked up by name at runtime, so onClick matches the clicked view against this
		// array: index 0 imageButton, 1 button, then one day, three days and one week.
		ids = new int[5];
		ids[0] = Resources.getResourceId(context, "id", "imageButton");
		ids[1] = Resources.getResourceId(context, "id", "button");
		ids[2] = Resources.getResourceId(context, "id", "button_oneday");
		ids[3] = Resources.getResourceId(context, "id", "button_threedays");
		ids[4] = Resources.getResourceId(context, "id", "button_oneweek");
		
		imageButton = (ImageButton)mainLayout.findViewById(ids[0]);
		button = (TextView)mainLayout.findViewById(ids[1]);
		
		button_oneday = (ImageButton)buttonLayout.findViewById(ids[2]);
		button_oneweek = (ImageButton)buttonLayout.findViewById(ids[3]);
		button_threedays = (ImageButton)buttonLayout.findViewById(ids[4]);
		
		imageButton.setOnClickListener(this);
		button.setOnClickListener(this);
		button_oneday.setOnClickListener(this);
		button_threedays.setOnClickListener(this);
		button_oneweek.setOnClickListener(this);
		
		SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
		long removeTime = sp.getLong("banner_remove_time", 0);
		// The stored value is an absolute time in epoch milliseconds: the default 0 keeps the
		// banner visible, and a future value hides it. It is checked only when the view is built.
		if(removeTime>System.currentTimeMillis()){
			mainLayout.setVisibility(View.GONE);
		}
		
		getBannerSwitch();
	}

	public void addBanner(View view){
		bannerLayout.addView(view);
	}
	
	/**
	 * A new popup is built only when none is showing. It is sized to the banner and shifted up by
	 * the banner's height so it covers the banner instead of hanging below it; a 100 px banner
	 * gets a y offset of -100. Dismissal goes to onDismiss.
	 */
	private void showPopupWindow(View contentView){
		if(popupWindow==null||!popupWindow.isShowing()){
			popupWindow = new PopupWindow(contentView, bannerLayout.getWidth(), bannerLayout.getHeight(), true);
			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			popupWindow.setOutsideTouchable(true);			
			popupWindow.setOnDismissListener(this);
			popupWindow.showAsDropDown(bannerLayout, 0, -bannerLayout.getHeight());
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==ids[0]){//imageButton
			// Controls are hidden while the popup is open, and onDismiss shows them again.
			controlLayout.setVisibility(View.INVISIBLE);
			showPopupWindow(textLayout);
		}else if(v.getId()==ids[1]){//button
			controlLayout.setVisibility(View.INVISIBLE);
			showPopupWindow(buttonLayout);
		}else if(v.getId()==ids[2]){//button_oneday
			itemID = ID_ONEDAY;
			removeBanner(itemID);
		}else if(v.getId()==ids[3]){//button_threedays
			itemID = ID_THREEDAYS;
			removeBanner(itemID);
		}else if(v.getId()==ids[4]){//button_oneweek
			itemID = ID_ONEWEEK;
			removeBanner(itemID);
		}
	}

	/**
	 * Until the user has accepted the welcome window once, any pick shows that window instead of
	 * exchanging. Accepting grants three days, saves the flag so later picks go straight to an
	 * exchange, hides the banner and opens the SDK with the banner flag. The popup closes in both
	 * cases.
	 */
	private void removeBanner(String itemID){
		if(mSDK!=null){
			final SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
			boolean hide = sp.getBoolean("hide_banner_welcome", false);
			
			if(!hide){
				window = new BannerWindow(context);
				window.setPositiveListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("hide_banner_welcome", true);
						// three days
						editor.putLong("banner_remove_time", System.currentTimeMillis() + 259200000L);
						// commit writes synchronously, so the flag and time are stored before the
						// SDK opens.
						editor.commit();
						
						mainLayout.setVisibility(View.GONE);
					
						OpenInfo info = new OpenInfo();
						info.setBanner(true);
						mSDK.open(info);
						
						window = null;
					}
				});
				window.show();
			}else{
				mSDK.removeBanner(itemID);
			}

			if(popupWindow!=null){
				popupWindow.dismiss();
			}
		}
	}

	@Override
	public void onDismiss() {
		controlLayout.setVisibility(View.VISIBLE);
		// Nulled so that showPopupWindow builds a fresh popup next time.
		popupWindow = null;
	}

	private YqbListener listener = new YqbListener() {
		
		@Override
		public void onYqbOpen() {
			if(yqbSDK!=null){
				yqbSDK.getYqbListener().onYqbOpen();
			}
		}
		
		@Override
		public void onYqbClose(int tag) {
			// Tag 3 repeats the exchange for the last itemID, and tag 2 shows the saved lackTipTxt
			// in a dialog if one exists. The host listener gets close code 1 whatever tag came in.
			if(tag==3){
				mSDK.removeBanner(itemID);
			}else if(tag==2){
				SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
				String lackTipTxt = sp.getString("lackTipTxt", null);
				if(lackTipTxt!=null){
					CustomDialog.Builder builder = new CustomDialog.Builder(context);
					builder.setTitle(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_tips"));
					builder.setMessage(lackTipTxt);
					builder.setPositiveButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_confirm"), 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Dropping the reference keeps destroy() from dismissing a dialog
								// that is already closed.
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
				}
			}
			if(yqbSDK!=null){
				yqbSDK.getYqbListener().onYqbClose(1);
			}
		}
		
		@Override
		public void onExchangeSuccess(String itemID, int exchgNum, int yqbBalance) {
			SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			if(itemID.equals(ID_ONEDAY)){
				edit.putLong("banner_remove_time", System.currentTimeMillis() + 86400000L);
			}else if(itemID.equals(ID_THREEDAYS)){
				edit.putLong("banner_remove_time", System.currentTimeMillis() + 259200000L);
			}else if(itemID.equals(ID_ONEWEEK)){
				edit.putLong("banner_remove_time", System.currentTimeMillis() + 604800000L);
			}
			edit.commit();
			mainLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void onExchangeFail(int errorCode, String errMsg) {
			
		}
	};
	
	/**
	 * Closes the SDK and any open window, popup or dialog, then empties mainLayout; the view
	 * itself stays attached to its parent.
	 */
	public void destroy(){
		if(mSDK!=null){
			mSDK.destroy();
		}
		
		if(window!=null){
			window.dismiss();
		}
		
		if(popupWindow!=null){
			popupWindow.dismiss();
		}
		
		if(customDialog!=null){
			customDialog.dismiss();
		}
		
		mainLayout.removeAllViews();
	}
	
	/**
	 * Static and holding the banner weakly, so a pending request keeps no strong reference to the
	 * view; a reply after the banner is collected is ignored.
	 */
	private static class SwitchHandler extends StandardResponseHandler{
		private WeakReference<SmartBanner> bannerRef;
		
		public SwitchHandler(SmartBanner banner) {
			bannerRef = new WeakReference<SmartBanner>(banner);
		}

		@Override
		protected String parseResult(int retcode, JSONObject jsonObject)
				throws JSONException {
			if(retcode == 1){
				// getInt throws JSONException when "data" is missing. Only a positive value shows
				// the controls, and nothing here hides them.
				int flag = jsonObject.getInt("data");
				SmartBanner banner = bannerRef.get();
				if(banner!=null){
					if(flag > 0){
						banner.controlLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			return null;
		}	
	}
	
	/**
	 * Skipped before SDK init; the request carries the app id and the user key.
	 */
	private void getBannerSwitch(){
		if(SDKManager.isInited()){
			Map<String, String> params = new HashMap<String, String>();
			params.put("AppID", SDKManager.getGameid());
			params.put("u", SDKManager.getUserkey());
			SDKManager.getHttpClient().post("https://api.m.example/2/banrRemvrSwitch", params, new SwitchHandler(this));
		}
	}
	
	/**
	 * Nested in SmartBanner so the enclosing class can call YqbSDK's protected exchange and open
	 * through these overrides, which only delegate to super.
	 */
	private class YqbBannerSDK extends YqbSDK{

		public YqbBannerSDK(Activity activity) {
			super(activity);
		}

		@Override
		protected void exchange(String itemID, int exchgNum, RequestManager.ExchgType type) {
			super.exchange(itemID, exchgNum, type);
		}

		@Override
		protected void open(OpenInfo openInfo) {
			super.open(openInfo);
		}
		
		/**
		 * Requests one unit of the chosen item as a banner-type exchange.
		 */
		void removeBanner(String itemID){
			this.exchange(itemID, 1, RequestManager.ExchgType.BANNER);	
		}
	}
}
