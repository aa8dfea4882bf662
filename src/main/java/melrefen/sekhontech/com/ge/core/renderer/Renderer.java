package melrefen.sekhontech.com.ge.core.renderer;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import melrefen.sekhontech.com.Constants;

/**
 * Draws regions in layout units: render scales by Constants.ratioX/ratioY, render2 draws in pixels.
 * Rotation is in degrees about the origin, which is the lower-left corner unless given.
 */
public class Renderer
{
	private final SpriteBatch batch;

	public Renderer(SpriteBatch batch)
	{
		this.batch = batch;
	}

	public void render(TextureRegion image, float x, float y, float width, float height)
	{
		render(image, x, y, width, height, 0);
	}

	public void render(TextureRegion image, float x, float y, float width, float height, float rotation)
	{
		render(image, x, y, width, height, 0, 0, rotation, 1, 1);
	}

	public void render(TextureRegion image, float x, float y, float width, float height, float originX, float originY,
			float rotation, float scaleX, float scaleY)
	{
		float rx = Constants.ratioX, ry = Constants.ratioY;
		batch.draw(image, x * rx, y * ry, originX * rx, originY * ry, width * rx, height * ry, scaleX, scaleY, rotation);
	}

	public void render2(TextureRegion image, float x, float y, float width, float height)
	{
		batch.draw(image, x, y, width, height);
	}
}
