package melrefen.sekhontech.com.game.jewelcollector.elements.thief;

import melrefen.sekhontech.com.AssetConstants;

/**
 * A jump: up at JUMP_SPEED, slowed by GRAVITY each step, then down until something is below.
 */
public class StateThiefJump extends StateThief {
    static final float JUMP_SPEED = 7, GRAVITY = 0.35f;
    public boolean jump_direction_up;
    float speed;

    StateThiefJump(Thief thief) {
        super(thief, AssetConstants.thiefJump);
    }

    @Override
    void enter(Object arg) {
        speed = JUMP_SPEED;
        jump_direction_up = true;
        thief.falling = false;
    }

    @Override
    void step(long stepTime) {
        if (thief.direction != 0)
            thief.moveX(thief.direction * Thief.WALK_SPEED);
        if (!thief.moveY(speed)) {
            if (speed <= 0) {
                thief.switchState(thief.stateThiefWalk, null);
                return;
            }
            speed = 0;
        }
        speed -= GRAVITY;
        jump_direction_up = speed > 0;
    }
}
