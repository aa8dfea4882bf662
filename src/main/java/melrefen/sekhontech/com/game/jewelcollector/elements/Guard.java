/*
 * A patrolling guard. The horizontal scroller moves it through hsInfo, and the single-collision
 * interaction reports its contacts. doDamage counts health down until the guard unsubscribes from
 * both and asks the current stage to remove it.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.game.jewelcollector.interactions.IHorizontalScroller;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

/**
 * A patrolling guard who catches the thief on contact. Damage that uses up his health kills him,
 * and he leaves the level.
 */
public class Guard extends ElementBase implements ICSingleCollisionCallbacks, DamagableByThief, IHorizontalScroller.ICHorizontalScroller {
    /**
     * StageGameView also gives enumDie.bullet to each Bullet it creates.
     */
    public enum enumDie {bullet, sword, smoke}

    float health = Constants.guardHealth;
    /**
     * Null while the guard is alive; it is set on death and then read as the collided flag.
     */
    public enumDie diedBy;
    IHorizontalScroller.HSInfo hsInfo;

    public Guard(float x, float y, int zIndex, IHorizontalScroller.HSInfo hsInfo) {
        super(x, y, Constants.guard_width, Constants.guard_height, zIndex);
        this.hsInfo = hsInfo;
    }

    @Override
    public void doDamage(float damage, enumDie sourceWeapon) {
        // Damage after death is ignored, so the death steps run at most once.
        if (diedBy != null)
            return;
        health -= damage;
        // Zero counts as dead: a guard with 10 health dies on the second hit of 5.
        if (health <= 0) {
            diedBy = sourceWeapon;
            // The cast requires the guard to be in a StageGameView, whose public fields give the
            // interactions.
            StageGameView stage = (StageGameView) GlobalVars.ge.getCurrentStage();
            stage.iSingleCollision.unSubscribe(this);
            stage.horizontalScroller.unSubscribe(this);
            // Unsubscribed before removal, so neither interaction calls it again.
            stage.postDestroyed(this);
        }
    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {
        // Each call with the thief takes damageGuard from the thief as a negative health change.
        if (collider instanceof Thief)
            ((Thief) collider).updateHealth(-Constants.damageGuard);
    }

    @Override
    public boolean isCollided() {
        return diedBy != null;
    }

    @Override
    public IHorizontalScroller.HSInfo getHSInfo() {
        return hsInfo;
    }

    @Override
    public void setDirection(boolean directionLeft) {
        // the guard's image looks the same either way
    }

    @Override
    public void init() {
        image = Helper.getImageFromAssets(AssetConstants.guard);
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        assetPack.addTexture(AssetConstants.guard);
    }
}
