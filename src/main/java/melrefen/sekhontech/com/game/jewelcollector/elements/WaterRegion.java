/*
 * A translucent water area drawn at 60% opacity that a Thief can enter. On each collision it
 * checks whether at least half of the thief is below the region's top. If so it links itself as
 * the thief's waterRegion and, for a snorkel wearer, switches the thief into its snorkelling
 * state. It has no per-step behaviour and never reports a collision of its own.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class WaterRegion extends ElementBase implements ICSingleCollisionCallbacks {



    Thief thief;

    public WaterRegion(float x, float y, float width, float height,
            int zIndex) {
        super(x, y, width, height, zIndex);
    }

    @Override
    public void render() {


        GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, 0.6f);
        super.render();
        GlobalVars.ge.getScreen().getBatch().setColor(1,1,1,1);
    }

    @Override
    public void step(long stepTime) {

    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {
        if(collider instanceof Thief)
        {
            thief = (Thief) collider;
            // thief counts as in the water once at least half of him is below the surface
            if(thief.getTop()-thief.getHeight()/2 < this.getTop())
            {
                // The link is set whether or not the thief has a snorkel.
                thief.waterRegion = this;
                if(thief.hasSnorkel)
                    thief.switchState(thief.stateThiefSnorking, this);
            }
        }
    }

    @Override
    public boolean isCollided() {
        return false;
    }

    @Override
    public void init() {

        // getAssets queues nothing, so this background texture has to be loaded by something else.
        this.image = Helper.getImageFromAssets(AssetConstants.background);
    }

    @Override
    public void getAssets(AssetPack assetPack) {

    }

}
