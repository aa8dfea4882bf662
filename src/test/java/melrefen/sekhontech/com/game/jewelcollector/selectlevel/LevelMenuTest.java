/*
 * Checks the level menu against unlock times and stars written to preferences before it opens.
 * Tiles are read from the stage's elements, labels from its Text elements in list order, and six
 * tiles show per page. The next and previous arrows are tapped at layout points scaled by
 * LevelInfo's ratios, and the menu's back tap and the back key both return to the main menu.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import melrefen.sekhontech.com.GameTestBase;
import melrefen.sekhontech.com.game.entity.elements.ui.Text;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;

/**
 * The level menu's pages, tiles, stars, locks and ways back.
 */
public class LevelMenuTest extends GameTestBase {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Labels come in element order, so the list equality below also checks their order.
     */
    List<String> labels() {
        return stage().elements.stream().filter(e -> e instanceof Text).map(e -> ((Text) e).getText()).collect(Collectors.toList());
    }

    ButtonLevel tile(int level) {
        return stage().elements.stream().filter(e -> e instanceof ButtonLevel && ((ButtonLevel) e).levelNumber == level)
                .map(e -> (ButtonLevel) e).findFirst().get();
    }

    @Test
    public void pagesTilesStarsLocksAndBack() {
        waitForStage(StageMainMenu.class);
        // flush writes the values before the menu opens, so the menu reads them when it builds its
        // tiles.
        GlobalVars.ge.getPrefs().putInteger("Level1", 3).putLong("unlockLevel2", System.currentTimeMillis() - 1000)
                .putLong("unlockLevel3", System.currentTimeMillis() - 2 * DAY).flush();
        tap(392, 280);
        waitForStage(StageJewelLevelMenu.class);
        // Two frames let the menu build its tiles before they are read.
        device.frames(2);
        assertEquals(List.of("L1", "L2", "L3", "L4", "L5", "L6"), labels());
        // A stored 3 shows as 2 stars, just as a stored 4 stands for three stars in the level-end
        // test.
        assertEquals(2, tile(1).starNumber);
        assertFalse(tile(1).locked);
        assertFalse("unlocked less than a day ago", tile(2).locked);
        // An unlock stamped two days ago counts as locked again, while one stamped a second ago
        // does not.
        assertTrue("unlocked two days ago", tile(3).locked);
        assertTrue(tile(6).locked);

        // Six tiles per page put levels 1 to 18 on pages 0 to 2, so page 3 holds only L19 and L20.
        for (int page = 1; page <= 3; page++) {
            tap(943 * LevelInfo.ratioX, 280 * LevelInfo.ratioY);
            device.frames(2);
            assertEquals(page, StageJewelLevelMenu.pageIndex);
        }
        assertEquals(List.of("L19", "L20"), labels());
        tap(943 * LevelInfo.ratioX, 280 * LevelInfo.ratioY);
        device.frames(2);
        // Tapping next on the last page leaves the index at 3.
        assertEquals("no page after the last", 3, StageJewelLevelMenu.pageIndex);
        tap(75 * LevelInfo.ratioX, 280 * LevelInfo.ratioY);
        device.frames(2);
        assertEquals(2, StageJewelLevelMenu.pageIndex);
        assertEquals(List.of("L13", "L14", "L15", "L16", "L17", "L18"), labels());

        // This tap returns from the level menu to the main menu.
        tap(400, 50);
        waitForStage(StageMainMenu.class);
        tap(392, 280);
        waitForStage(StageJewelLevelMenu.class);
        device.back();
        waitForStage(StageMainMenu.class);
    }
}
