/*
 * Static values shared by level selection: scale factors from a 1024 by 640 layout, the total
 * level count and the chosen level.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import com.badlogic.gdx.Gdx;

public class LevelInfo {

    public static final int GAME_FAILED = 1;
    public static final int GAME_WIN = 2;

    public static float ratioX = Gdx.graphics.getWidth() / 1024.0F;
    public static float ratioY = Gdx.graphics.getHeight() / 640.0F;
    public static int levelNumber = 20;
    public static int currentLevelNumber = 0;

}
