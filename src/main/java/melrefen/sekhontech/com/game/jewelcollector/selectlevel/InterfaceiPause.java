/*
 * Declares a single getter that returns a StageBase.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import melrefen.sekhontech.com.ge.core.stage.StageBase;

public interface InterfaceiPause {
    public StageBase getStage();
}
