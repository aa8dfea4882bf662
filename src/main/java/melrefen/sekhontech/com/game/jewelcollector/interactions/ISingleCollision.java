package melrefen.sekhontech.com.game.jewelcollector.interactions;

import java.util.List;

import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.interactions.InteractionBase;
import melrefen.sekhontech.com.ge.core.interactions.InteractionCallbacks;

/**
 * Each step, every two subscribed elements whose boxes overlap are told of each other, each in its
 * onCollision. An element that reports isCollided is told of nothing more.
 */
public class ISingleCollision extends InteractionBase {

    @Override
    public void step(long stepTime) {
        List<InteractionCallbacks> all = current();
        for (int i = 0; i < all.size(); i++) {
            for (int j = i + 1; j < all.size(); j++) {
                ICSingleCollisionCallbacks a = (ICSingleCollisionCallbacks) all.get(i);
                ICSingleCollisionCallbacks b = (ICSingleCollisionCallbacks) all.get(j);
                if (subscribers.contains(a) && subscribers.contains(b)
                        && ((ElementBase) a).getBoundingRectangle().overlaps(((ElementBase) b).getBoundingRectangle())) {
                    if (!a.isCollided())
                        a.onCollision(b);
                    if (!b.isCollided())
                        b.onCollision(a);
                }
            }
        }
    }
}
