package melrefen.sekhontech.com.game.jewelcollector.elements.thief;

import melrefen.sekhontech.com.AssetConstants;

/**
 * A jump: up at JUMP_SPEED, slowed by GRAVITY each step, then down until something is below.
 */
public class StateThiefJump extends StateThief {
    static final float JUMP_SPEED = 7, GRAVITY = 0.35f;
    public boolean jump_direction_up;
    float speed;
    /**
     * The way a jump off the rope goes while no button is held; 0 for other jumps.
     */
    int drift;

    StateThiefJump(Thief thief) {
        super(thief, AssetConstants.thiefJump);
    }

    @Override
    void enter(Object arg) {
        speed = JUMP_SPEED;
        jump_direction_up = true;
        thief.falling = false;
        drift = arg == null ? 0 : (Integer) arg;
    }

    @Override
    void step(long stepTime) {
        int way = thief.direction != 0 ? thief.direction : drift;
        if (way != 0)
            thief.moveX(way * Thief.WALK_SPEED);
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
