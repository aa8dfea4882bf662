/*
 * Touch listener contract with callbacks for press, release and a general event, each given the
 * hit point.
 */
package melrefen.sekhontech.com.game.interactions.inputs;

import melrefen.sekhontech.com.ge.core.interactions.InteractionCallbacks;
import melrefen.sekhontech.com.ge.core.renderer.Point;

public interface InteractionTouchCallbacks extends InteractionCallbacks {

   public void onTouchDown(Point hitPoint);
   public void onTouchUp(Point hitPoint);
   public void onEvent(Point hitPoint);

}
