/*
 * Checks the game rules by entering the shipped levels directly and moving the thief or calling
 * element methods, then running frames or waiting. Digging, the jewel count and the stars stored
 * in preferences, enemy and shark collisions, water and the snorkel, time-out, guards and the
 * swinging rope are each covered. Elements are found in the level's element list by class and by
 * exact float position.
 */
package melrefen.sekhontech.com.game.jewelcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import melrefen.sekhontech.com.GameTestBase;
import melrefen.sekhontech.com.game.jewelcollector.elements.Bubble;
import melrefen.sekhontech.com.game.jewelcollector.elements.DiggingBlock;
import melrefen.sekhontech.com.game.jewelcollector.elements.Enemey;
import melrefen.sekhontech.com.game.jewelcollector.elements.Guard;
import melrefen.sekhontech.com.game.jewelcollector.elements.Jewel;
import melrefen.sekhontech.com.game.jewelcollector.elements.SwingingRope;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StagePlayAgain;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;

/**
 * The rules the levels rest on, each through the shipped level files.
 */
public class GameRulesTest extends GameTestBase {

    <T extends ElementBase> T find(StageGameView level, Class<T> type, float x) {
        // An x below 0 matches any x; otherwise x must be equal exactly; get throws
        // NoSuchElementException if nothing matches.
        return type.cast(level.elements.stream().filter(e -> type.isInstance(e) && (x < 0 || e.getX() == x)).findFirst().get());
    }

    DiggingBlock block(StageGameView level, float x, float y) {
        // Picks a block by its exact position; get throws if there is none.
        return (DiggingBlock) level.elements.stream().filter(e -> e instanceof DiggingBlock && e.getX() == x && e.getY() == y).findFirst().get();
    }

    @Test
    public void digTakesFiftyFiveTicksThenTheBlocksAboveFallIntoItsPlace() {
        StageGameView level = enterLevel(2);
        // Level 2 has a column of blocks at x 300, 50 apart at y 30, 80 and 130, and each block
        // links to the one above it through topDB.
        DiggingBlock bottom = block(level, 300, 30), middle = block(level, 300, 80), top = block(level, 300, 130);
        assertEquals(middle, bottom.topDB);
        // Ticks 1 to 54 are 54 calls, which must leave the block unfinished; the 55th finishes it.
        for (int tick = 1; tick < 55; tick++)
            bottom.dig(level.thief);
        assertFalse(bottom.dig_finised);
        bottom.dig(level.thief);
        assertTrue(bottom.dig_finised);
        // 25 frames give time for the dug block to be removed and the blocks above to fall.
        device.frames(25);
        assertFalse(level.elements.contains(bottom));
        // Each block above drops by one block height, 80 to 30 and 130 to 80, and the links are
        // rebuilt, so top becomes middle's topDB.
        assertEquals(30, middle.getY(), 0);
        assertEquals(80, top.getY(), 0);
        assertEquals(top, middle.topDB);
    }

    @Test
    public void jewelInABlockIsCollectedOnlyOnceTheBlockIsDugAndTheLastOneWins() {
        StageGameView level = enterLevel(1);
        DiggingBlock right = block(level, 150, 30);
        // The thief stands over the block at x 150, whose jewel is not collected while the block
        // is still whole.
        level.thief.setLocation(160, 35);
        device.frames(5);
        assertEquals("still inside its block", 2, level.jewelsLeft);
        // Ticks 0 to 54 are the 55 calls needed to finish the dig.
        for (int tick = 0; tick < 55; tick++)
            right.dig(level.thief);
        device.frames(2);
        assertEquals(1, level.jewelsLeft);
        assertTrue(stage() == level);

        // Digging the other block at x 100 frees the last jewel, after which the level must leave
        // within 2000 ms.
        level.thief.setLocation(115, 80);
        for (int tick = 0; tick < 55; tick++)
            block(level, 100, 30).dig(level.thief);
        assertTrue(device.waitFor(() -> stage() != level, 2000));
        // The win stores 4 under Level1.
        assertEquals(4, melrefen.sekhontech.com.ge.core.data.GlobalVars.ge.getPrefs().getInteger("Level1"));
    }

    @Test
    public void stompKillsAnEnemyASideHitHurtsAndSharksKill() {
        StageGameView level = enterLevel(2);
        Enemey spider = find(level, Enemey.class, -1);
        Thief thief = level.thief;
        // Not falling counts as a side hit, which must take health below 100.
        thief.falling = false;
        thief.setLocation(spider.getX() - 20, spider.getY());
        spider.onCollision(thief);
        assertTrue(thief.health < 100);
        float health = thief.health;

        // Falling onto the spider just below its top counts as a stomp: health stays the same and
        // the spider is removed.
        thief.falling = true;
        thief.setLocation(spider.getX() + 15, spider.getTop() - 3);
        spider.onCollision(thief);
        assertEquals("no damage from a stomp", health, thief.health, 0);
        assertTrue(device.waitFor(() -> !level.elements.contains(spider), 2000));

        StageGameView pool = enterLevel(5);
        Enemey shark = find(pool, Enemey.class, -1);
        assertEquals(Enemey.EnumEnemeyType.shark, shark.type);
        // A shark collision is a loss, ending on the play-again screen.
        shark.onCollision(pool.thief);
        assertTrue(shark.isCollided());
        waitForStage(StagePlayAgain.class);
    }

    @Test
    public void waterDrownsAThiefWithoutSnorkelAndASnorkelSwimsWithBubbles() {
        StageGameView pool = enterLevel(5);
        // In level 5 the thief at (450, 30) must reach the snorking state, and bubbles must then
        // appear among the elements.
        pool.thief.setLocation(450, 30);
        assertTrue(device.waitFor(() -> pool.thief.state == pool.thief.stateThiefSnorking, 1000));
        assertTrue(device.waitFor(() -> pool.elements.stream().anyMatch(e -> e instanceof Bubble), 2000));

        StageGameView level = enterLevel(1);
        // With a snorkel the thief survives 20 frames at this spot in level 1; taking the snorkel
        // away then leads to the play-again screen.
        level.thief.hasSnorkel = true;
        level.thief.setLocation(45, 30);
        device.frames(20);
        assertTrue(stage() == level);
        level.thief.hasSnorkel = false;
        waitForStage(StagePlayAgain.class);
    }

    @Test
    public void timeOutLoses() {
        StageGameView level = enterLevel(3);
        // Cutting the remaining time forces a time-out, and the loss leaves 0 under Level3.
        level.timeLeft = 100;
        waitForStage(StagePlayAgain.class);
        assertEquals(0, melrefen.sekhontech.com.ge.core.data.GlobalVars.ge.getPrefs().getInteger("Level3"));
    }

    @Test
    public void guardDiesOnTheBulletButCatchesTheThief() {
        StageGameView level = enterLevel(4);
        Guard guard = find(level, Guard.class, -1);
        // Nothing in the test fires: the guard in level 4 must die by a bullet within 3000 ms of
        // normal play.
        assertTrue(device.waitFor(() -> !level.elements.contains(guard), 3000));
        assertEquals(Guard.enumDie.bullet, guard.diedBy);

        StageGameView again = enterLevel(10);
        Guard other = find(again, Guard.class, -1);
        // In level 10, a thief placed 10 units left of the guard is caught, ending on the
        // play-again screen.
        again.thief.setLocation(other.getX() - 10, 30);
        waitForStage(StagePlayAgain.class);
    }

    @Test
    public void thiefSwingsOnTheRopeUntilHeJumpsOffThenStandsWhereHeLands() {
        StageGameView level = enterLevel(6);
        SwingingRope rope = find(level, SwingingRope.class, -1);
        // In level 6 the thief starts attached to the rope.
        assertEquals(rope, level.thief.rope);
        float angle = rope.getRotateAngle(), x = level.thief.getX();
        device.frames(10);
        // Ten frames must change both the rope's angle and the thief's x.
        assertTrue(rope.getRotateAngle() != angle && level.thief.getX() != x);

        // A tap at this point, run through one frame, must detach the thief and remove the rope
        // from the level.
        tap(155, 445);
        device.frame();
        assertNull(level.thief.rope);
        assertFalse(level.elements.contains(rope));
        float letGo = level.thief.getX();
        // The thief counts as landed once he walks and is no longer falling; his rotation is then
        // reset to 0.
        assertTrue(device.waitFor(() -> level.thief.state == level.thief.stateThiefWalk && !level.thief.falling, 3000));
        assertEquals(0, level.thief.getRotateAngle(), 0);
        float landed = level.thief.getX();
        assertTrue("jumps the way the rope swings", landed != letGo);
        // With no control held, 30 more frames must leave his x unchanged.
        device.frames(30);
        assertEquals("no button held", landed, level.thief.getX(), 0);
    }

    @Test
    public void everyLevelLoadsWithAThiefAndJewels() {
        // Levels 1 to 20 are each entered in turn.
        for (int n = 1; n <= 20; n++) {
            StageGameView level = enterLevel(n);
            assertNotNull(level.thief);
            assertTrue(level.jewelsLeft > 0);
            assertTrue(level.elements.stream().anyMatch(e -> e instanceof Jewel));
        }
    }
}
