package melrefen.sekhontech.com.ge.pw;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.evnotec.yqbsdk.DefaultYqbListener;
import com.evnotec.yqbsdk.SDKManager;
import com.evnotec.yqbsdk.YqbSDK;

import melrefen.sekhontech.com.ge.core.GameEngine;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;

/**
 * The launcher activity: hosts the wallet SDK and runs the game engine.
 */
public class GameApplication extends AndroidApplication
{
	public static GameApplication application;
	static final String YQB_APP_ID = "escapemaster";
	static final String YQB_APP_SECRET = "3f9c2a7e5b1d4c8a";

	/**
	 * Told on the game's thread when an exchanged item is stored as unlocked.
	 */
	public interface UnlockListener
	{
		void onSuccess(String itemID);
	}

	private YqbSDK yqbSDK;
	private UnlockListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		application = this;
		SDKManager.init(this, YQB_APP_ID, YQB_APP_SECRET);
		yqbSDK = new YqbSDK(this);
		yqbSDK.setYqbListener(new DefaultYqbListener()
		{
			@Override
			public void onExchangeSuccess(final String itemID, int exchgNum, int yqbBalance)
			{
				super.onExchangeSuccess(itemID, exchgNum, yqbBalance);
				// The item id is the prefs key of the level it unlocks, e.g. unlockLevel5.
				Gdx.app.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						GlobalVars.ge.getPrefs().putLong(itemID, System.currentTimeMillis()).flush();
						if (listener != null)
							listener.onSuccess(itemID);
					}
				});
			}
		});
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		initialize(new GameEngine(), config);
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
	}

	/**
	 * Exchanges wallet points for the item, on the UI thread.
	 */
	public void exchange(final String itemID)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				yqbSDK.exchange(itemID);
			}
		});
	}

	/**
	 * Opens the wallet, on the UI thread.
	 */
	public void open()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				yqbSDK.open();
			}
		});
	}

	public void setListener(UnlockListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onDestroy()
	{
		yqbSDK.destroy();
		super.onDestroy();
	}
}
