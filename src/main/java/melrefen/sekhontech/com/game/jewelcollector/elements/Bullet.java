/*
 * A projectile sized from bulletWidth and bulletHeight that carries the Guard.enumDie value it was
 * fired with. Its texture is registered in getAssets and fetched in init. When collision handling
 * passes it a Guard, the bullet deals 10000 damage tagged with that value and queues itself for
 * destruction. It ignores any other collider and never reports a collision itself.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class Bullet extends ElementBase implements ICSingleCollisionCallbacks {
    boolean directionLeft;
    float dx;
    BlockStone blockStone;

    /**
     * Passed unchanged to the guard's doDamage.
     */
    Guard.enumDie sourceWeapon;

    public Bullet(float x, float y, int zIndex, boolean directionLeft,Guard.enumDie sourceWeapon) {
        super(x, y, Constants.bulletWidth, Constants.bulletHeight, zIndex);

        this.directionLeft = true;
        this.dx = 3f;
        this.directionLeft = directionLeft;
        this.sourceWeapon=sourceWeapon;
    }

    @Override
    public void step(long gameTime) {

    }

    @Override
    public void init() {
        image = Helper.getImageFromAssets(AssetConstants.bullet);

    }


    @Override
    public void getAssets(AssetPack assetPack) {

        assetPack.addTexture(AssetConstants.bullet);

    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {
        if (collider instanceof Guard) {

            ((Guard) (collider)).doDamage(10000, sourceWeapon);

            GlobalVars.ge.getCurrentStage().postDestroyed(this);


        }

    }

    @Override
    public boolean isCollided() {
        return false;
    }

}
