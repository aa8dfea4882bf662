/*
 * Listener contract that adds one callback receiving an integer event code.
 */
package melrefen.sekhontech.com.game.interactions.inputs;

import melrefen.sekhontech.com.ge.core.interactions.InteractionCallbacks;

public interface InteractionLeftRightCallbacks extends InteractionCallbacks {

   public void onEvent(int code);

}
