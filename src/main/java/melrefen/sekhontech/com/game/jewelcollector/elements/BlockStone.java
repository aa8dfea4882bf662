/*
 * A background stone tile that is registered for single-collision handling but does nothing when
 * hit and never reports a collision of its own.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;

public class BlockStone extends Background implements ICSingleCollisionCallbacks {
    public boolean shallStand = true;



    public BlockStone(float x, float y, float width, float height, int zIndex, String imagepath) {
        super(x, y, width, height, zIndex, imagepath);
    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {

    }

    @Override
    public boolean isCollided() {
        return false;
    }
}
