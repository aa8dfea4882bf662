package melrefen.sekhontech.com.game.jewelcollector.elements.thief;

import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.elements.BlockStone;
import melrefen.sekhontech.com.game.jewelcollector.elements.DiggingBlock;
import melrefen.sekhontech.com.game.jewelcollector.elements.SwingingRope;
import melrefen.sekhontech.com.game.jewelcollector.elements.WaterRegion;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

/**
 * The player. Its state (walking, jumping, digging, snorkelling) takes the inputs and moves it;
 * stones and undug blocks stop it. On a rope it only swings until it jumps off.
 */
public class Thief extends ElementBase implements ICSingleCollisionCallbacks {
    public enum enumThiefInputs {LEFT, RIGHT, STOP, JUMP, DIG}

    /**
     * Which way the thief faces.
     */
    public static boolean flippedToRight = true;
    static final float WALK_SPEED = 2;

    public final StateThiefWalk stateThiefWalk = new StateThiefWalk(this);
    public final StateThiefJump stateThiefJump = new StateThiefJump(this);
    public final StateThiefDigging stateThiefDigging = new StateThiefDigging(this);
    public final StateThiefSnorking stateThiefSnorking = new StateThiefSnorking(this);
    public StateThief state = stateThiefWalk;
    public boolean falling = false;
    public boolean hasSnorkel;
    public WaterRegion waterRegion;
    public SwingingRope rope;
    boolean jumpOffRope = false;
    public float health = Constants.thief_health;
    /**
     * -1 walking left, 1 walking right, 0 standing.
     */
    int direction = 0;
    float alpha = 1;
    final float startX, startY;

    public Thief(float x, float y, int zIndex, boolean hasSnorkel) {
        super(x, y, Constants.player_width, Constants.player_height, zIndex);
        this.hasSnorkel = hasSnorkel;
        startX = x;
        startY = y;
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        for (StateThief s : new StateThief[]{stateThiefWalk, stateThiefJump, stateThiefDigging, stateThiefSnorking})
            assetPack.addTexture(s.imagePath);
    }

    @Override
    public void init() {
        image = Helper.getImageFromAssets(state.imagePath);
    }

    /**
     * On a rope the thief moves with it; he lets go in his own step, after the rope's.
     */
    @Override
    public void step(long stepTime) {
        if (rope != null) {
            if (!jumpOffRope)
                return;
            leaveRope();
        }
        state.step(stepTime);
    }

    @Override
    public void render() {
        GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, alpha);
        super.render();
        GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, 1);
    }

    public void handleInput(enumThiefInputs input) {
        if (rope != null) {
            if (input == enumThiefInputs.JUMP)
                jumpOffRope = true;
        } else {
            state.handleInput(input);
        }
    }

    /**
     * Lets go of the rope, which leaves the stage, and jumps the way it swings.
     */
    void leaveRope() {
        GlobalVars.ge.getCurrentStage().postDestroyed(rope);
        int swing = rope.getRotateAngle() >= 0 ? 1 : -1;
        rope = null;
        rotateAngle = 0;
        switchState(stateThiefJump, swing);
    }

    /**
     * Enters the state, unless the thief is in it already.
     */
    public void switchState(StateThief newState, Object arg) {
        if (state == newState)
            return;
        state = newState;
        image = Helper.getImageFromAssets(newState.imagePath);
        newState.enter(arg);
    }

    public void fall(boolean falling) {
        this.falling = falling;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Health gone ends the level as lost.
     */
    public void updateHealthWithoutReposition(float change) {
        health += change;
        if (health <= 0) {
            health = 0;
            ((StageGameView) GlobalVars.ge.getCurrentStage()).gameOver(false);
        }
    }

    /**
     * As updateHealthWithoutReposition; a thief that survives starts again where the level put him.
     */
    public void updateHealth(float change) {
        updateHealthWithoutReposition(change);
        if (health > 0) {
            setLocation(startX, startY);
            switchState(stateThiefWalk, null);
        }
    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {
    }

    @Override
    public boolean isCollided() {
        return false;
    }

    /**
     * Whether the thief's box at (nx, ny) would overlap a stone, an undug block or the screen's side.
     */
    boolean blockedAt(float nx, float ny) {
        if (nx < 0 || nx + width > 800)
            return true;
        for (ElementBase e : GlobalVars.ge.getCurrentStage().elements) {
            boolean solid = e instanceof BlockStone && ((BlockStone) e).shallStand
                    || e instanceof DiggingBlock && ((DiggingBlock) e).shallStand && !((DiggingBlock) e).dig_finised;
            if (solid && nx < e.getRight() && nx + width > e.getLeft() && ny < e.getTop() && ny + height > e.getBottom())
                return true;
        }
        return false;
    }

    void moveX(float dx) {
        if (!blockedAt(x + dx, y))
            x += dx;
    }

    /**
     * Moves by dy (up when positive) in steps of at most one unit, until something is in the way.
     *
     * @return whether it moved the whole way
     */
    boolean moveY(float dy) {
        float left = Math.abs(dy), sign = Math.signum(dy);
        while (left > 0) {
            float d = Math.min(1, left);
            if (blockedAt(x, y + sign * d))
                return false;
            y += sign * d;
            left -= d;
        }
        return true;
    }
}
