/*
 * Button that moves the level menu one page on by building a new menu stage.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;

/**
 * Opens the next page of the level menu.
 */
public class ButtonpageIndexForward extends Button {

    public ButtonpageIndexForward(float x, float y, float width, float height, int zIndex, String imagePath) {
        super(x, y, width, height, zIndex, imagePath);
    }

    @Override
    public void onEvent(Point hitPoint) {
        if (checkHit(hitPoint)) {
            // From StageJewelLevelMenu.pageIndex 1 this builds page 2; the engine loads it at its
            // next stage switch.
            GlobalVars.ge.loadStageWithoutLoadingScreen(new StageJewelLevelMenu(StageJewelLevelMenu.pageIndex + 1));
        }
    }
}
