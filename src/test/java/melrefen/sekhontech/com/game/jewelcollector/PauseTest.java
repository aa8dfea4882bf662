package melrefen.sekhontech.com.game.jewelcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melrefen.sekhontech.com.GameTestBase;

/**
 * The pause button stops and restarts the level, and shows the paused label.
 */
public class PauseTest extends GameTestBase {

    @Test
    public void pauseStopsTheLevelButNotThePauseButton() {
        StageGameView level = enterLevel(1);
        int background = device.pixel(260, 200);
        tap(765, 445);
        assertTrue(level.isPaused());
        long timeLeft = level.timeLeft;
        press(95, 445, 20);
        device.waitMs(500);
        assertEquals("time stands still", timeLeft, level.timeLeft);
        assertEquals("the controls are off", 118, level.thief.getX(), 0);
        int label = device.pixel(260, 200);
        assertTrue("the paused label shows", label != background);

        tap(765, 445);
        assertFalse(level.isPaused());
        press(95, 445, 10);
        assertTrue(level.thief.getX() > 118);
        assertTrue(level.timeLeft < timeLeft);
        // not the background itself: a twinkling star may pass over the spot
        assertTrue("the paused label is gone", device.pixel(260, 200) != label);
    }
}
