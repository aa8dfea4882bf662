package melrefen.sekhontech.com.game.jewelcollector.interactions;

import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.interactions.InteractionBase;
import melrefen.sekhontech.com.ge.core.interactions.InteractionCallbacks;

/**
 * Moves each subscribed element back and forth between the left and right ends of its HSInfo,
 * turning it round at each end.
 */
public class IHorizontalScroller extends InteractionBase {

    /**
     * Where an element patrols: from left to right (its left edge), speed units per step.
     */
    public static class HSInfo {
        public float left, right, speed;
        public boolean directionLeft = true;

        public HSInfo(float left, float right, float speed) {
            this.left = left;
            this.right = right;
            this.speed = speed;
        }
    }

    public interface ICHorizontalScroller extends InteractionCallbacks {
        public HSInfo getHSInfo();

        public void setDirection(boolean directionLeft);
    }

    @Override
    public void step(long stepTime) {
        for (InteractionCallbacks c : current()) {
            ICHorizontalScroller scroller = (ICHorizontalScroller) c;
            HSInfo info = scroller.getHSInfo();
            if (info == null)
                continue;
            ElementBase element = (ElementBase) scroller;
            float x = element.getX() + (info.directionLeft ? -info.speed : info.speed);
            if (x <= info.left || x >= info.right) {
                x = Math.max(info.left, Math.min(info.right, x));
                info.directionLeft = !info.directionLeft;
                scroller.setDirection(info.directionLeft);
            }
            element.setX(x);
        }
    }
}
