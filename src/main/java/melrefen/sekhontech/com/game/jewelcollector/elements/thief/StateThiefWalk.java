/*
 * Moves the walking thief sideways by the input direction and pulls him down fallRate each step,
 * keeping falling true only while he actually drops.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements.thief;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;

/**
 * Walking or standing; with nothing below, the thief falls.
 */
public class StateThiefWalk extends StateThief {

    StateThiefWalk(Thief thief) {
        super(thief, AssetConstants.thiefWalk);
    }

    @Override
    void step(long stepTime) {
        if (thief.direction != 0)
            thief.moveX(thief.direction * Thief.WALK_SPEED);
        // falling comes from the y change: standing on a stone, moveY stops at the first unit and
        // y is unchanged.
        float y = thief.getY();
        thief.moveY(-Constants.fallRate);
        thief.falling = thief.getY() < y;
    }

    @Override
    void handleInput(Thief.enumThiefInputs input) {
        if (input == Thief.enumThiefInputs.JUMP) {
            // No jump starts mid-fall.
            if (!thief.falling)
                thief.switchState(thief.stateThiefJump, null);
        } else if (input == Thief.enumThiefInputs.DIG) {
            if (thief.stateThiefDigging.block != null)
                thief.switchState(thief.stateThiefDigging, null);
        } else {
            super.handleInput(input);
        }
    }
}
