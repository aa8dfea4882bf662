package melrefen.sekhontech.com.ge.pw.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads textures from the assets. Each path is loaded once and kept for the rest of the game.
 */
public class AssetPack
{
	private static final Map<String, Texture> textures = new HashMap<String, Texture>();

	public void addTexture(String path)
	{
		if (path != null && !textures.containsKey(path))
			textures.put(path, new Texture(Gdx.files.internal(path)));
	}

	public static Texture getTexture(String path)
	{
		Texture texture = textures.get(path);
		if (texture == null)
			throw new IllegalStateException("texture not loaded: " + path);
		return texture;
	}
}
