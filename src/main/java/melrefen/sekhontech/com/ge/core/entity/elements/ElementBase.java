package melrefen.sekhontech.com.ge.core.entity.elements;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

/**
 * Anything a stage holds: a box at (x, y), the lower-left corner, in layout units, drawn with its
 * image. getAssets names the textures it needs; init runs once they are loaded.
 */
public abstract class ElementBase
{
	protected float x, y, width, height;
	protected float rotateAngle;
	protected int zIndex;
	protected TextureRegion image;

	public ElementBase(float x, float y, float width, float height, int zIndex)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.zIndex = zIndex;
	}

	public abstract void init();

	public abstract void getAssets(AssetPack assetPack);

	public void step(long stepTime)
	{
	}

	public void render()
	{
		GlobalVars.ge.getRenderer().render(image, x, y, width, height, rotateAngle);
	}

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public float getWidth()
	{
		return width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setSize(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	public void setLocation(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public Point getLocation()
	{
		return new Point(x, y);
	}

	public float getLeft()
	{
		return x;
	}

	public float getRight()
	{
		return x + width;
	}

	public float getBottom()
	{
		return y;
	}

	public float getTop()
	{
		return y + height;
	}

	public int getZIndex()
	{
		return zIndex;
	}

	public float getRotateAngle()
	{
		return rotateAngle;
	}

	public void setRotateAngle(float rotateAngle)
	{
		this.rotateAngle = rotateAngle;
	}

	public void setImage(TextureRegion image)
	{
		this.image = image;
	}

	/**
	 * A new rectangle on each call, so callers may change it.
	 */
	public Rectangle getBoundingRectangle()
	{
		return new Rectangle(getLeft(), getBottom(), getRight() - getLeft(), getTop() - getBottom());
	}
}
