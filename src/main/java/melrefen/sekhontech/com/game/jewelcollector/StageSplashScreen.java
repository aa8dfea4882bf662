/*
 * Keeps the splash image up by summing frame times, and switches to the main menu once SHOW_TIME
 * ms have built up.
 */
package melrefen.sekhontech.com.game.jewelcollector;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

/**
 * Shows the splash image for SHOW_TIME ms, then the main menu.
 */
public class StageSplashScreen extends StageBase {
    static final long SHOW_TIME = 2000;
    long shown = 0;

    @Override
    public void loadElements() {
        // Full 800x480 layout at z-index 0, through Background's short constructor.
        addElementZSorted(new Background(AssetConstants.splash, 0));
    }

    @Override
    public void tick(long stepTime) {
        shown += stepTime;
        // Checks the running sum, so a single 2500 ms frame also switches.
        if (shown >= SHOW_TIME) {
            GlobalVars.ge.loadStageWithoutLoadingScreen(new StageMainMenu());
        }
    }

    @Override
    public AssetPack getAssets(AssetPack assetPack) {
        return assetPack;
    }
}
