package melrefen.sekhontech.com.ge.core.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import java.util.HashMap;
import java.util.Map;

import melrefen.sekhontech.com.Constants;

/**
 * A stage's fonts, made from TTF files in the assets by name.
 */
public class FontController
{
	private final Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	/**
	 * @param size        pixel size at the 800x480 layout, scaled to the screen
	 * @param borderWidth dark outline width in tenths of a pixel
	 */
	public void addFont(String name, String fontFile, int size, int borderWidth)
	{
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontFile));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = Math.max(1, Math.round(size * Math.min(Constants.ratioX, Constants.ratioY)));
		parameter.borderWidth = borderWidth / 10f;
		fonts.put(name, generator.generateFont(parameter));
		generator.dispose();
	}

	public BitmapFont getFont(String name)
	{
		return fonts.get(name);
	}
}
