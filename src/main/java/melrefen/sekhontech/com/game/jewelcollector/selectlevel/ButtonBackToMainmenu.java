/*
 * Button that leaves for the main menu when a tap hits it.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;

/**
 * Returns to the main menu.
 */
public class ButtonBackToMainmenu extends Button {

    public ButtonBackToMainmenu(float x, float y, float width, float height, int zIndex, String imagePath) {
        super(x, y, width, height, zIndex, imagePath);
    }

    @Override
    public void onEvent(Point hitPoint) {
        if (checkHit(hitPoint)) {
            // The engine only records the new stage here; it is loaded, and this stage finished,
            // at the engine's next stage switch, so the current update completes first.
            GlobalVars.ge.loadStageWithoutLoadingScreen(new StageMainMenu());
        }
    }
}
