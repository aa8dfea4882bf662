/*
 * Draws one changeable line of text with a named font from the stage's FontController, tinted with
 * its own colour on every render.
 */
package melrefen.sekhontech.com.game.entity.elements.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import melrefen.sekhontech.com.ge.core.controller.FontController;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

/**
 * A line of text in one of the stage's fonts; (x, y) is its lower-left corner, in pixels.
 */
public class Text extends ElementBase
{
	private final FontController fontController;
	private final String fontName;
	/**
	 * A private copy of white, so setColor never alters the shared Color.WHITE constant.
	 */
	private final Color color = new Color(Color.WHITE);
	private String text;

	public Text(float x, float y, FontController fontController, String fontName, String text)
	{
		super(x, y, 0, 0, Integer.MAX_VALUE);
		this.fontController = fontController;
		this.fontName = fontName;
		this.text = text;
	}

	public void setColor(float r, float g, float b, float a)
	{
		color.set(r, g, b, a);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public void render()
	{
		BitmapFont font = fontController.getFont(fontName);
		// Fonts are shared by name, so the colour is set again before each draw; otherwise another
		// Text's colour would carry over.
		font.setColor(color);
		// BitmapFont.draw takes y as the top of the text, so adding the cap height puts the bottom
		// of capitals on y.
		font.draw(GlobalVars.ge.getScreen().getBatch(), text, x, y + font.getCapHeight());
	}

	@Override
	public void init()
	{
	}

	@Override
	public void getAssets(AssetPack assetPack)
	{
	}
}
