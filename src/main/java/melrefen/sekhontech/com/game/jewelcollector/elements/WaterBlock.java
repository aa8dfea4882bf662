/*
 * A water hazard tile drawn at 70% opacity. When a Thief without a snorkel collides, the tile arms
 * sinking. The step method then lowers that thief one unit per step until the thief's top is less
 * than 5 units above the tile's top. At that point it fades the thief, stops its fall and calls
 * gameOver(false) on the current stage. The reset method clears the thief and both flags for a
 * fresh attempt.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class WaterBlock extends ElementBase implements ICSingleCollisionCallbacks {

    Thief thief;
    /**
     * Reported by isCollided; it is set only for a thief without a snorkel and is cleared by
     * reset.
     */
    boolean collided = false;
    boolean sinkThief = false;
    /**
     * Used by both getAssets and init, so the texture is queued and later fetched under the same
     * key.
     */
    String imagePath;

    @Override
    public void render() {
        GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, 0.7f);
        super.render();
        GlobalVars.ge.getScreen().getBatch().setColor(1,1,1,1);
    }

    @Override
    public void step(long stepTime) {
        if(sinkThief && thief!=null)
        {
            Helper.printDebug("Water block sinking thief", 3);
            thief.setY(thief.getY()-1f);
            // With the block top at 100, a thief whose top is 110 keeps sinking (105 is not below
            // 100); it stops once its top reaches 104 (99 < 100).
            if(thief.getTop()-5<this.getTop())
            {
                thief.setAlpha(.3f);
                thief.fall(false);
                // Clearing the flag before the game-over call keeps later steps from repeating the
                // fade and the call unless a new collision re-arms it.
                sinkThief = false;
                ((StageGameView)GlobalVars.ge.getCurrentStage()).gameOver(false);
            }
        }
    }

    public WaterBlock(float x, float y, float width, float height, int zIndex, String imagePath) {
        super(x, y, width, height, zIndex);
        this.imagePath = imagePath;
    }

    @Override
    public void init() {

        image = Helper.getImageFromAssets(imagePath);

    }

    @Override
    public void getAssets(AssetPack assetPack) {
        assetPack.addTexture(imagePath);
    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {

        if(collider instanceof Thief)
        {
            thief = (Thief) collider;

            // A snorkel-wearing thief is stored but nothing else happens here.
            if(!thief.hasSnorkel)
            {
                sinkThief = true;
                collided = true;
                thief = (Thief) collider;
            }
        }
    }

    @Override
    public boolean isCollided() {
        return collided;
    }

    public void reset() {
        collided = false;
        sinkThief = false;
        thief = null;
    }

}
