/*
 * A jewel counts as collected when the thief touches it while it is consumable. Collecting removes
 * it from the stage and tells StageGameView, whose count decides the win. setConsumable, from
 * DiggingBlockConsumable, is how that flag changes.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

/**
 * A jewel the thief collects by touching it, once it is consumable (one inside a block is not,
 * until the block is dug out).
 */
public class Jewel extends ElementBase implements DiggingBlockConsumable, ICSingleCollisionCallbacks {
    boolean consumable = true;
    boolean collected = false;

    public Jewel(float x, float y, int zIndex) {
        super(x, y, Constants.jewel_width, Constants.jewel_height, zIndex);
    }

    @Override
    public void setConsumable(boolean consumable) {
        this.consumable = consumable;
    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {
        // Other colliders and touches on a non-consumable jewel are ignored, so a hidden jewel
        // stays until it is released.
        if (collider instanceof Thief && consumable) {
            // Set before the stage is told, and reported by isCollided.
            collected = true;
            GlobalVars.ge.getCurrentStage().postDestroyed(this);
            ((StageGameView) GlobalVars.ge.getCurrentStage()).jewelCollected();
        }
    }

    @Override
    public boolean isCollided() {
        return collected;
    }

    @Override
    public void init() {
        image = Helper.getImageFromAssets(AssetConstants.jewel);
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        assetPack.addTexture(AssetConstants.jewel);
    }
}
