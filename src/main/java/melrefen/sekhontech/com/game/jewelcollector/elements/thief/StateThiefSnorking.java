/*
 * Swims the thief through the WaterRegion given to enter: sideways at half walking speed, sinking
 * SINK a step unless a jump has queued upward distance, and adding a bubble to the stage on a
 * timer; he returns to walking once out of the region.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements.thief;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.jewelcollector.elements.Bubble;
import melrefen.sekhontech.com.game.jewelcollector.elements.WaterRegion;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;

/**
 * Snorkelling in a water region: slow swimming, a slow sink, jump swims up (and out at the
 * surface), and a bubble rises every BUBBLE_TIME ms.
 */
public class StateThiefSnorking extends StateThief {
    static final long BUBBLE_TIME = 600;
    static final float SINK = 0.5f, SWIM_UP = 1.5f, SWIM_UP_DISTANCE = 40;
    WaterRegion region;
    long sinceBubble;
    float swimUp;

    StateThiefSnorking(Thief thief) {
        super(thief, AssetConstants.thiefSnorkel);
    }

    @Override
    void enter(Object arg) {
        // The argument must be a WaterRegion; step and handleInput read its edges every step.
        region = (WaterRegion) arg;
        sinceBubble = 0;
        swimUp = 0;
        thief.falling = false;
    }

    @Override
    void step(long stepTime) {
        if (thief.direction != 0)
            thief.moveX(thief.direction * Thief.WALK_SPEED / 2);
        // A jump queues 40 units, spent 1.5 a step: the count stays above zero for 27 steps, so he
        // rises about 40.5 units unless something stops him.
        if (swimUp > 0) {
            thief.moveY(SWIM_UP);
            swimUp -= SWIM_UP;
        } else {
            thief.moveY(-SINK);
        }
        // The timer restarts at zero and drops the overshoot: with 16 ms steps a bubble comes
        // every 38 steps, 608 ms.
        sinceBubble += stepTime;
        if (sinceBubble >= BUBBLE_TIME) {
            sinceBubble = 0;
            GlobalVars.ge.getCurrentStage().addElementZSorted(new Bubble(thief.getX() + thief.getWidth() / 2,
                    thief.getTop(), Constants.bubbleWidth, Constants.bubbleHeight, Constants.layer_Thief, region));
        }
        // out of the water once more than half of him is above it, or off its sides
        if (thief.getTop() - thief.getHeight() / 2 >= region.getTop() || thief.getRight() < region.getLeft()
                || thief.getLeft() > region.getRight()) {
            thief.waterRegion = null;
            thief.switchState(thief.stateThiefWalk, null);
        }
    }

    @Override
    void handleInput(Thief.enumThiefInputs input) {
        if (input == Thief.enumThiefInputs.JUMP) {
            // Only at or above the surface does a jump leave the water.
            if (thief.getTop() >= region.getTop())
                thief.switchState(thief.stateThiefJump, null);
            else
                swimUp = SWIM_UP_DISTANCE;
        } else {
            super.handleInput(input);
        }
    }
}
