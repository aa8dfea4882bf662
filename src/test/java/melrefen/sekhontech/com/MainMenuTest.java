/*
 * Walks the main menu through taps at fixed layout points: Sound toggles music and effects
 * together, Quit and the back key both lead to the quit screen, and the quit screen can return or
 * exit with status 0. Play then opens the level menu on its first page.
 */
package melrefen.sekhontech.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageQuit;
import melrefen.sekhontech.com.game.jewelcollector.selectlevel.StageJewelLevelMenu;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;

/**
 * Play, Sound, Quit and the back key on the main menu, and the quit screen's answers.
 */
public class MainMenuTest extends GameTestBase {

    @Test
    public void playSoundQuitAndBack() {
        waitForStage(StageMainMenu.class);
        // The Sound button is found by its bottom edge before any tap, so that its geometry can be
        // checked after the two toggles.
        ElementBase sound = stage().elements.stream().filter(e -> e instanceof Button && e.getBottom() == 105).findFirst().get();
        // One tap at this point must turn both music and effects off; a second tap turns both on
        // again.
        tap(400, 185);
        assertFalse("sound off", StartupInfo.sound_handler.is_music_active() || StartupInfo.sound_handler.is_sound_active());
        tap(400, 185);
        assertTrue("sound on", StartupInfo.sound_handler.is_music_active() && StartupInfo.sound_handler.is_sound_active());
        // Expected width 310 and x 240 after both taps.
        assertEquals("taps leave the button its size", 310, sound.getWidth(), 1e-3);
        assertEquals(240, sound.getX(), 1e-3);

        tap(400, 60);
        waitForStage(StageQuit.class);
        // This point on the quit screen returns to the main menu, and the point at x 260 exits the
        // app.
        tap(560, 75);
        waitForStage(StageMainMenu.class);
        device.back();
        waitForStage(StageQuit.class);
        tap(260, 75);
        assertEquals(Integer.valueOf(0), device.exitStatus);

        // The exit status is reset to null so that only a later exit would set it again.
        device.exitStatus = null;
        tap(560, 75);
        waitForStage(StageMainMenu.class);
        tap(392, 280);
        waitForStage(StageJewelLevelMenu.class);
        // Play is expected to open the level menu on page 0.
        assertEquals(0, StageJewelLevelMenu.pageIndex);
    }
}
