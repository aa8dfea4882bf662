/*
 * While the thief digs, the block's dig runs once each step; endDigging, or a block left null,
 * puts him back in the walk state.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements.thief;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.jewelcollector.elements.DiggingBlock;

/**
 * Digs the block that was tapped, one dig tick a step, until the block ends it.
 */
public class StateThiefDigging extends StateThief {
    public DiggingBlock block;

    StateThiefDigging(Thief thief) {
        super(thief, AssetConstants.thiefDig);
    }

    @Override
    void enter(Object arg) {
        // Clears the shared walking direction, so the walk state does not resume an earlier left
        // or right move after digging.
        thief.direction = 0;
    }

    @Override
    void step(long stepTime) {
        if (block != null)
            block.dig(thief);
        else
            thief.switchState(thief.stateThiefWalk, null);
    }

    @Override
    void handleInput(Thief.enumThiefInputs input) {
    }

    public void endDigging() {
        block = null;
        thief.switchState(thief.stateThiefWalk, null);
    }
}
