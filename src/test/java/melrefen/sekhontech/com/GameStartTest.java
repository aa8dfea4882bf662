/*
 * Checks the first stages after launch: the splash must be current at once and still be current
 * after one second, after which the main menu must follow. Each stage is also checked by one
 * expected pixel value read from the device.
 */
package melrefen.sekhontech.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melrefen.sekhontech.com.game.jewelcollector.StageSplashScreen;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.ge.pw.GameApplication;

/**
 * The app opens on the splash, then the main menu.
 */
public class GameStartTest extends GameTestBase {

    @Test
    public void splashThenMainMenu() throws Exception {
        assertTrue(stage() instanceof StageSplashScreen);
        assertEquals(device.activity, GameApplication.application);
        // The device pixel at this point must have this exact expected value while the splash
        // shows.
        assertEquals("the splash is drawn", 0x0d47a1, device.pixel(400, 240));
        device.waitMs(1000);
        // Still on the splash after one second, so the splash lasts longer than that.
        assertTrue(stage() instanceof StageSplashScreen);
        // waitForStage allows up to 5000 ms for the main menu to appear.
        waitForStage(StageMainMenu.class);
        assertEquals("the menu is drawn", 0x311b92, device.pixel(20, 20));
    }
}
