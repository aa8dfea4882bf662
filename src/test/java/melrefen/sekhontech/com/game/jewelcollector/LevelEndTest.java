/*
 * Plays level 1 to a loss twice and then to a win, checking what is stored under Level1 and where
 * each play-again choice leads. A loss stores 0; one answer returns to the level menu on its saved
 * page, and the other replays the same level. The replay is then won by digging and walking, which
 * stores 4.
 */
package melrefen.sekhontech.com.game.jewelcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melrefen.sekhontech.com.GameTestBase;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StagePlayAgain;
import melrefen.sekhontech.com.game.jewelcollector.selectlevel.StageJewelLevelMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;

/**
 * All jewels is a win with stars; drowning is a loss, and the play-again screen replays
 * the level or returns to the level menu page.
 */
public class LevelEndTest extends GameTestBase {

    @Test
    public void lossOffersPlayAgainAndWinStoresStars() {
        // pageIndex is static, so it keeps its value between tests and is reset here first.
        StageJewelLevelMenu.pageIndex = 0;
        enterLevel(1);
        // Holding this point for 30 frames leads to a loss.
        press(35, 445, 30);
        waitForStage(StagePlayAgain.class);
        assertEquals("no stars for a loss", 0, GlobalVars.ge.getPrefs().getInteger("Level1"));
        // The tap points are written as an offset plus a width, here 406,124 and later 405,231,
        // for the two play-again answers.
        tap(287 + 119, 124);
        waitForStage(StageJewelLevelMenu.class);
        assertEquals(0, StageJewelLevelMenu.pageIndex);

        enterLevel(1);
        press(35, 445, 30);
        waitForStage(StagePlayAgain.class);
        tap(259 + 146, 231);
        StageGameView level = waitForStage(StageGameView.class);
        assertEquals(1, StageGameView.currentLevelNumber);

        // The same dig tap used in the level-play test frees the first jewel.
        tap(125, 55);
        assertTrue(device.waitFor(() -> level.jewelsLeft == 1, 3000));
        tap(175, 55);
        device.waitMs(1500);
        // After the second tap and the 1.5 s wait, holding this point for 15 frames completes the
        // level.
        press(95, 445, 15);
        waitForStage(StageJewelLevelMenu.class);
        assertEquals("three stars", 4, GlobalVars.ge.getPrefs().getInteger("Level1"));
    }
}
