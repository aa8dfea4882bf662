/*
 * Builds a two-item satellite menu widget whose items either open the SDK or start an exchange,
 * and keeps its main button icon in step with a per-game image held on a server. Construction sets
 * sizes and direction from XML attributes or constructor arguments, adds the items in an order
 * that depends on direction, then calls checkIconVersion. That method posts a version request and,
 * at once, reloads any cached icon. The response feeds setMainIcon(int), which saves the version
 * in shared preferences and loads an image through IconLoadListener; the listener posts the file
 * back through a Handler to setMainIcon(File).
 */
package com.evnotec.yqbsdk.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evnotec.yqbsdk.SDKManager;
import com.evnotec.yqbsdk.StandardResponseHandler;
import com.evnotec.yqbsdk.YqbSDK;
import com.evnotec.yqbsdk.custom.menu.SatelliteMenu;
import com.evnotec.yqbsdk.custom.menu.SatelliteMenuItem;
import com.evnotec.yqbsdk.http.ImageLoadListener;
import com.evnotec.yqbsdk.util.DisplayUtil;
import com.evnotec.yqbsdk.util.Resources;
import com.evnotec.yqbsdk.util.Tools;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YqbMenu extends RelativeLayout {

	/**
	 * Minimum main button size in dp; it is turned into pixels with DisplayUtil.dip2px before use.
	 */
	private static final int MIN_MAINSIZE = 50;

	private static final int MIN_CHILDSIZE = 30;

	/**
	 * One from/to degree pair per MenuType, indexed by the type's value. Each pair spans 60
	 * degrees, and index 2 wraps past 0 (330 to 30).
	 */
	private static final float ANGLE_ARRAY[][] = { { 60.0f, 120.0f },
			{ 15.0f, 75.0f }, { 330.0f, 30.0f }, { 285.0f, 345.0f },
			{ 240.0f, 300.0f }, { 195.0f, 255.0f }, { 150.0f, 210.0f },
			{ 105.0f, 165.0f } };

	private Context context;

	private SatelliteMenu menu;

	private YqbSDK sdk;

	/**
	 * Defaults to DIRECTION1; the XML path overwrites it from the orientation attribute, and the
	 * three-argument constructor sets it before init runs.
	 */
	private MenuType type = MenuType.DIRECTION1;

	public YqbMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public YqbMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Programmatic constructor: sdk and type are assigned before init, so the click listener and
	 * setMenuType see them. There are no attrs, so the SatelliteMenu keeps its own sizes.
	 */
	public YqbMenu(Context context, YqbSDK sdk, MenuType type) {
		super(context);
		this.type = type;
		this.sdk = sdk;
		init(context, null, 0);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		this.context = context;

		setBackgroundColor(Color.TRANSPARENT);

		menu = new SatelliteMenu(context);

		if (attrs != null) {
			int childSizeID = Resources.getResourceId(context, "attr",
					"childSize");
			int mainSizeID = Resources.getResourceId(context, "attr",
					"mainSize");
			int orientationID = Resources.getResourceId(context, "attr",
					"orientation");

			// Load attributes
			final TypedArray a = context.obtainStyledAttributes(attrs,
					new int[] { childSizeID, mainSizeID, orientationID },
					defStyle, 0);

			// Math.max sets a floor: a childSize of 20dp in XML still becomes 30dp, and a missing
			// attribute also falls back to 30dp.
			int childSize = Math.max(a.getDimensionPixelSize(0,
					DisplayUtil.dip2px(context, MIN_CHILDSIZE)),
					DisplayUtil.dip2px(context, MIN_CHILDSIZE));
			int mainSize = Math.max(a.getDimensionPixelSize(1,
					DisplayUtil.dip2px(context, MIN_MAINSIZE)),
					DisplayUtil.dip2px(context, MIN_MAINSIZE));

			menu.setChildSize(childSize);
			menu.setMainSize(mainSize);

			// Integers outside 0..7 fall through MenuType.valueOf(int) to DIRECTION1.
			int menuType = a.getInt(2, 0);
			this.type = MenuType.valueOf(menuType);
			a.recycle();
		}

		// Must run before the items are added, because its return value picks the item order
		// below.
		boolean toRight = setMenuType(type);

		// Item ids: 0 = earn, 1 = exchange
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		if (toRight) {
			items.add(new SatelliteMenuItem(0, Resources
					.getResourceId(context, "drawable",
							"com_evnotec_yqbsdk_icon_earn")));
			items.add(new SatelliteMenuItem(1, Resources
					.getResourceId(context, "drawable",
							"com_evnotec_yqbsdk_icon_exchange")));
		} else {
			items.add(new SatelliteMenuItem(1, Resources
					.getResourceId(context, "drawable",
							"com_evnotec_yqbsdk_icon_exchange")));
			items.add(new SatelliteMenuItem(0, Resources
					.getResourceId(context, "drawable",
							"com_evnotec_yqbsdk_icon_earn")));
		}

		menu.addItems(items);
		menu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
			@Override
			public void eventOccured(int id) {
				// With the XML constructors sdk stays null until setYqbSDK is called, and until
				// then clicks do nothing. An id other than 0 or 1 is ignored.
				if (sdk != null) {
					switch (id) {
					case 0:
						sdk.open();
						break;
					case 1:
						sdk.exchange("default", 0);
						break;
					}
				}
			}

		});
		addView(menu);

		// Runs last, so the menu and context are set before the icon code uses them.
		checkIconVersion();
	}

	public void setChildSize(int childSize) {
		menu.setChildSize(childSize);
	}

	public void setMainSize(int mainSize) {
		menu.setMainSize(mainSize);
	}

	public void setYqbSDK(YqbSDK sdk) {
		this.sdk = sdk;
	}

	/**
	 * Applies the angles and main rotation for the given direction.
	 * Returns true when the earn item should come before the exchange item.
	 */
	public boolean setMenuType(MenuType type) {
		// Stays false for DIRECTION1 to DIRECTION4 and the default branch, which keeps exchange
		// before earn.
		boolean ltr = false;

		this.type = type;
		switch (type) {
		default:
		case DIRECTION1:
			menu.setFromDegrees(ANGLE_ARRAY[0][0]);
			menu.setToDegrees(ANGLE_ARRAY[0][1]);
			// Main rotation goes up by 45 degrees per direction (0, 45, 90, 135, 180), then runs
			// -135, -90, -45, which equal 225, 270, 315.
			menu.setMainRotation(0);
			break;
		case DIRECTION2:
			menu.setFromDegrees(ANGLE_ARRAY[1][0]);
			menu.setToDegrees(ANGLE_ARRAY[1][1]);
			menu.setMainRotation(45);
			break;
		case DIRECTION3:
			menu.setFromDegrees(ANGLE_ARRAY[2][0]);
			menu.setToDegrees(ANGLE_ARRAY[2][1]);
			menu.setMainRotation(90);
			break;
		case DIRECTION4:
			menu.setFromDegrees(ANGLE_ARRAY[3][0]);
			menu.setToDegrees(ANGLE_ARRAY[3][1]);
			menu.setMainRotation(135);
			break;
		case DIRECTION5:
			ltr = true;
			menu.setFromDegrees(ANGLE_ARRAY[4][0]);
			menu.setToDegrees(ANGLE_ARRAY[4][1]);
			menu.setMainRotation(180);
			break;
		case DIRECTION6:
			ltr = true;
			menu.setFromDegrees(ANGLE_ARRAY[5][0]);
			menu.setToDegrees(ANGLE_ARRAY[5][1]);
			menu.setMainRotation(-135);
			break;
		case DIRECTION7:
			ltr = true;
			menu.setFromDegrees(ANGLE_ARRAY[6][0]);
			menu.setToDegrees(ANGLE_ARRAY[6][1]);
			menu.setMainRotation(-90);
			break;
		case DIRECTION8:
			ltr = true;
			menu.setFromDegrees(ANGLE_ARRAY[7][0]);
			menu.setToDegrees(ANGLE_ARRAY[7][1]);
			menu.setMainRotation(-45);
			break;
		}
		return ltr;
	}

	/**
	 * Holds the menu weakly, so a pending request does not keep a detached view alive. If the view
	 * has been collected, the response is dropped.
	 */
	private static class IconVersionHandler extends StandardResponseHandler {

		private WeakReference<YqbMenu> menuRef;

		public IconVersionHandler(YqbMenu menu) {
			super();
			menuRef = new WeakReference<YqbMenu>(menu);
		}

		@Override
		protected String parseResult(int retcode, JSONObject result)
				throws JSONException {
			// Only retcode 1 is acted on. The "data" field is read as the icon version; 0 resets
			// to the default icon and a positive value may trigger a download.
			if (retcode == 1) {
				int version = result.getInt("data");
				YqbMenu menu = menuRef.get();
				if (menu != null) {
					menu.setMainIcon(version);
				}
			}
			return null;
		}

	}

	private static final String IMG_URL = "http://images.sdk-host.example/gameIngots/";

	private void checkIconVersion() {
		if (SDKManager.isInited()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("AppID", SDKManager.getGameid());
			SDKManager.getHttpClient().post("https://api.sdk-host.example/2/getIngot", params,
					new IconVersionHandler(this));
			// Shows the cached icon while the request is still pending; this does nothing unless a
			// positive version is already stored.
			setMainIcon(-1);
		}
	}

	/**
	 * A negative version reloads the cached icon, 0 restores the default icon,
	 * and a positive version downloads the icon when it differs from the stored one.
	 */
	private void setMainIcon(int newVersion) {
		SharedPreferences sp = context.getSharedPreferences(
				"com_evnotec_yqbsdk", Context.MODE_PRIVATE);
		boolean isZh = Tools.isZh(context);
		// Chinese locales use "<gameid>.png" and others use "<gameid>_en.png", each with its own
		// stored version key. Switching language therefore never reuses the other locale's icon.
		String url = IMG_URL + SDKManager.getGameid() + (isZh ? ".png" : "_en.png");
		String versionKey = isZh ? "iconVersion" : "iconVersionEn";
		int version = sp.getInt(versionKey, 0);
		if (newVersion < 0) {
			// Passing -1 into the listener means onLoadFinished will not overwrite the stored
			// version.
			if (version > 0)
				SDKManager.getHttpClient().loadImage(url,
						new IconLoadListener(this, newVersion, versionKey));
		} else if (newVersion == 0) {
			// Stored 3, new 0: the default drawable comes back and the key is reset to 0. Stored
			// 0, new 0: nothing happens.
			if (version > 0) {
				menu.setMainImage(Resources.getResourceId(context, "drawable",
						"com_evnotec_yqbsdk_icon_main"));
				Editor editor = sp.edit();
				editor.putInt(versionKey, 0);
				editor.commit();
			}
		} else if (newVersion != version) {
			SDKManager.getHttpClient().loadImage(url,
					new IconLoadListener(this, newVersion, versionKey));
		}
	}

	private void setMainIcon(File imageFile) {
		// A missing file, such as after a failed download, leaves the current icon in place.
		if (imageFile.exists()) {
			BitmapDrawable mainIcon = new BitmapDrawable(
					context.getResources(), imageFile.getPath());
			menu.setMainImage(mainIcon);
		}
	}

	static class IconLoadListener implements ImageLoadListener {

		WeakReference<YqbMenu> menuRef;
		private int version;
		private String versionKey;

		private IconLoadListener(YqbMenu menu, int version, String versionKey) {
			this.menuRef = new WeakReference<YqbMenu>(menu);
			this.version = version;
			this.versionKey = versionKey;
		}

		@Override
		public boolean checkTaskFinished() {
			// A collected menu reports the task as finished. Otherwise it is unfinished only for a
			// positive version that differs from the stored one.
			boolean finished = true;
			YqbMenu menu = menuRef.get();
			if (menu != null) {
				SharedPreferences sp = menu.getContext()
						.getSharedPreferences("com_evnotec_yqbsdk",
								Context.MODE_PRIVATE);
				if (version <= 0 || version == sp.getInt(versionKey, 0))
					finished = true;
				else
					finished = false;
			}
			return finished;
		}

		@Override
		public void onLoadFinished(File imageFile) {
			YqbMenu menu = menuRef.get();
			if (menu != null) {
				// Only positive versions are saved, so a cache reload (-1) keeps the stored
				// number.
				if (version > 0) {
					SharedPreferences sp = menu.getContext()
							.getSharedPreferences("com_evnotec_yqbsdk",
									Context.MODE_PRIVATE);
					Editor editor = sp.edit();
					editor.putInt(versionKey, version);
					editor.commit();
				}
				handler.obtainMessage(0, imageFile).sendToTarget();
			}
		}

		@Override
		public void onLoadFailed(File imageFile) {
			// The file is posted even on failure; setMainIcon(File) applies it only if it exists
			// on disk.
			handler.obtainMessage(0, imageFile).sendToTarget();
		}

		/**
		 * A no-argument Handler binds to the Looper of the thread that builds the listener.
		 * setMainIcon(File) therefore runs on that thread and not on the loader's callback thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				YqbMenu menu = menuRef.get();
				if (menu != null) {
					File imageFile = (File) msg.obj;
					menu.setMainIcon(imageFile);
				}
			}
		};
	}

	public static enum MenuType {
		DIRECTION1(0), DIRECTION2(1), DIRECTION3(2), DIRECTION4(3), DIRECTION5(
				4), DIRECTION6(5), DIRECTION7(6), DIRECTION8(7);

		private int value = 0;

		private MenuType(int value) {
			this.value = value;
		}

		/**
		 * Maps an attribute integer to a type; every value other than 1 to 7 gives DIRECTION1.
		 * Unlike the String-based valueOf, it never throws.
		 */
		public static MenuType valueOf(int value) {
			switch (value) {
			default:
			case 0:
				return DIRECTION1;
			case 1:
				return DIRECTION2;
			case 2:
				return DIRECTION3;
			case 3:
				return DIRECTION4;
			case 4:
				return DIRECTION5;
			case 5:
				return DIRECTION6;
			case 6:
				return DIRECTION7;
			case 7:
				return DIRECTION8;
			}
		}

		public int value() {
			return this.value;
		}
	}
}
