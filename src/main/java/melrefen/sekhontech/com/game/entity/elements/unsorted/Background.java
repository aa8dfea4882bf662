/*
 * Shows one image: getAssets adds its path to the asset pack, and init fetches the image by that
 * same path.
 */
package melrefen.sekhontech.com.game.entity.elements.unsorted;

import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

/**
 * An element that only shows its image.
 */
public class Background extends ElementBase
{
	protected String imagePath;

	public Background(float x, float y, float width, float height, int zIndex, String imagePath)
	{
		super(x, y, width, height, zIndex);
		this.imagePath = imagePath;
	}

	/**
	 * Covers the whole 800x480 layout.
	 */
	public Background(String imagePath, int zIndex)
	{
		this(0, 0, 800, 480, zIndex, imagePath);
	}

	@Override
	public void init()
	{
		// Relies on the same imagePath that getAssets added to the pack.
		image = Helper.getImageFromAssets(imagePath);
	}

	@Override
	public void getAssets(AssetPack assetPack)
	{
		assetPack.addTexture(imagePath);
	}
}
