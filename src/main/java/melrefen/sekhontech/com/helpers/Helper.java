package melrefen.sekhontech.com.helpers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import melrefen.sekhontech.com.StartupInfo;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

public class Helper
{
	/**
	 * Layout units per Box2D metre.
	 */
	public static final float PIXELS_PER_METRE = 32f;

	/**
	 * A new region of a loaded texture, so the caller may flip it.
	 */
	public static TextureRegion getImageFromAssets(String path)
	{
		return new TextureRegion(AssetPack.getTexture(path));
	}

	/**
	 * Names folder + i + ".png" for i from start to end.
	 */
	public static void loadAssetsFromFolder(String folder, int start, int end, AssetPack assetPack)
	{
		for (int i = start; i <= end; i++)
			assetPack.addTexture(folder + i + ".png");
	}

	public static void initAssetsFromFolder(String folder, int start, int end, TextureRegion[] images)
	{
		for (int i = start; i <= end; i++)
			images[i - start] = getImageFromAssets(folder + i + ".png");
	}

	public static boolean checkHit(Point p, ElementBase element)
	{
		return element.getLeft() <= p.x && element.getRight() >= p.x && element.getBottom() <= p.y && element.getTop() >= p.y;
	}

	public static float getScreenWidth()
	{
		return Gdx.graphics.getWidth();
	}

	public static float getScreenHeight()
	{
		return Gdx.graphics.getHeight();
	}

	/**
	 * The camera does not move: its left and bottom edges stay at 0.
	 */
	public static float getCameraLeft()
	{
		return 0;
	}

	public static float getCameraBottom()
	{
		return 0;
	}

	/**
	 * Layout units to Box2D metres.
	 */
	public static float w2p(float value)
	{
		return value / PIXELS_PER_METRE;
	}

	/**
	 * Box2D metres to layout units.
	 */
	public static float p2w(float value)
	{
		return value * PIXELS_PER_METRE;
	}

	public static void println(String message)
	{
		Gdx.app.log(StartupInfo.GAME_NAME, message);
	}

	public static void printDebug(String message)
	{
		printDebug(message, 1);
	}

	/**
	 * Logged when StartupInfo.debugLevel is at least level.
	 */
	public static void printDebug(String message, int level)
	{
		if (StartupInfo.debugLevel >= level)
			println(message);
	}
}
