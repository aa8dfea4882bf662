/*
 * Enters level 1 through the menus and digs the block below the thief with one tap, then checks
 * that the block is gone, one jewel is left and the thief has dropped into the hole.
 */
package melrefen.sekhontech.com.game.jewelcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melrefen.sekhontech.com.GameTestBase;
import melrefen.sekhontech.com.game.jewelcollector.elements.DiggingBlock;
import melrefen.sekhontech.com.game.jewelcollector.elements.Jewel;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.game.jewelcollector.selectlevel.StageJewelLevelMenu;

/**
 * Level 1 from the level menu; the thief digs the tapped block and takes its jewel.
 */
public class PlayLevelTest extends GameTestBase {

    @Test
    public void tappedBlockIsDugAndItsJewelCollected() {
        waitForStage(StageMainMenu.class);
        tap(392, 280);
        waitForStage(StageJewelLevelMenu.class);
        // This tap hits the L1 tile on the level menu's first page.
        tap(205, 266);
        StageGameView level = waitForStage(StageGameView.class);
        assertEquals(1, StageGameView.currentLevelNumber);
        assertEquals(2, level.jewelsLeft);
        // The block is found by x alone, taking the first block with x 100.
        DiggingBlock below = (DiggingBlock) level.elements.stream()
                .filter(e -> e instanceof DiggingBlock && e.getX() == 100).findFirst().get();

        // A tap below the thief digs the block under him.
        tap(125, 55);
        assertTrue(device.waitFor(() -> below.dig_finised, 3000));
        assertFalse(level.elements.contains(below));
        assertTrue(device.waitFor(() -> level.jewelsLeft == 1, 1000));
        device.frames(10);
        // The thief ends at the bottom row's y of 30.
        assertEquals("the thief fell into the hole", 30, level.thief.getY(), 0);
        assertEquals(1, level.elements.stream().filter(e -> e instanceof Jewel).count());
    }
}
