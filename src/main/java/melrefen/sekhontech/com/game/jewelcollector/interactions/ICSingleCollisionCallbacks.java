package melrefen.sekhontech.com.game.jewelcollector.interactions;

import melrefen.sekhontech.com.ge.core.interactions.InteractionCallbacks;

/**
 * An element that ISingleCollision tells of the elements it overlaps.
 */
public interface ICSingleCollisionCallbacks extends InteractionCallbacks {

    public void onCollision(ICSingleCollisionCallbacks collider);

    /**
     * true once the element is done with collisions; it is not told of any more.
     */
    public boolean isCollided();
}
