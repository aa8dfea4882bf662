/*
 * Button that calls GameApplication.application.open when a tap hits it.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.ge.pw.GameApplication;
import melrefen.sekhontech.com.ge.core.renderer.Point;

/**
 * Opens the wallet, where points are earned.
 */
public class ButtonYiqibi extends Button {

    public ButtonYiqibi(float x, float y, float width, float height, int zIndex, String imagePath) {
        super(x, y, width, height, zIndex, imagePath);
    }

    @Override
    public void onEvent(Point hitPoint) {
        // Events that checkHit rejects are ignored; a hit changes no stage.
        if (checkHit(hitPoint)) {
            GameApplication.application.open();
        }
    }
}
