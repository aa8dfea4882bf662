/*
 * The exit confirmation stage, reached from the main menu's quit button and its back key. It
 * installs its own touch interaction as the sole input processor and shows a background and two
 * buttons. Yes terminates the process and No loads a new StageMainMenu.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouch;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

public class StageQuit extends StageBase {


    static boolean soundActive=true;
    private InputMultiplexer inputMultiplexer;
    InteractionTouch touchInteraction;

    @Override
    public void loadElements() {
	touchInteraction = new InteractionTouch();
	interactions.add(touchInteraction);

	inputMultiplexer = new InputMultiplexer();
	inputMultiplexer.addProcessor(touchInteraction);
	// Takes over input from the main menu, whose buttons stop responding.
	Gdx.input.setInputProcessor(inputMultiplexer);

	addElementZSorted(new Background(AssetConstants.quitBg, 0));

	Button yesButton = new Button(141,25,238,100,1, AssetConstants.quitYes)
	{
	    @Override
	    public void onEvent(Point htiPoint) {
		if( checkHit(htiPoint))
		{
		    // Ends the JVM immediately with status 0; nothing after this line runs.
		    System.exit(0);
		}
	    }

	};
	addElementZSorted(yesButton);
	touchInteraction.subscribe(yesButton);


	Button noButton = new Button(450,25,238,100,1,AssetConstants.quitNo)
	{
	    @Override
	    public void onEvent(Point htiPoint) {
		if( checkHit(htiPoint))
		{
		    // A new main menu instance is built; its static soundActive keeps the last sound
		    // setting.
		    GlobalVars.ge.loadStageWithoutLoadingScreen(new StageMainMenu());
		}
	    }

	};
	addElementZSorted(noButton);
	touchInteraction.subscribe(noButton);
    }

    @Override
    public void tick(long stepTime) {

    }

    @Override
    public AssetPack getAssets(AssetPack assetPack) {
	// Queues no assets.
	return assetPack;
    }

}
