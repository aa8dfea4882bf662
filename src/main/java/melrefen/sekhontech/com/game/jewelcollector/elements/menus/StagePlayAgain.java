/*
 * The retry prompt stage. Its setup matches the main menu: a fresh touch interaction becomes the
 * sole input processor, and a background and two subscribed buttons are added. Yes rebuilds the
 * game stage for the static StageGameView.currentLevelNumber. No returns to the level menu at the
 * static StageJewelLevelMenu.pageIndex, so the player lands on the page last shown.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouch;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.selectlevel.StageJewelLevelMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

public class StagePlayAgain extends StageBase {


    private InputMultiplexer inputMultiplexer;
    InteractionTouch touchInteraction;

    @Override
    public void loadElements() {

	touchInteraction = new InteractionTouch();
	interactions.add(touchInteraction);

	inputMultiplexer = new InputMultiplexer();
	inputMultiplexer.addProcessor(touchInteraction);
	// Replaces the previous stage's input processor so only these buttons react.
	Gdx.input.setInputProcessor(inputMultiplexer);

	// Background at z 0, behind both buttons.
	addElementZSorted(new Background(AssetConstants.againBg, 0));

	Button yesButton = new Button(259,181,292,100,1, AssetConstants.againYes)
	{
	    @Override
	    public void onEvent(Point htiPoint) {
		if( checkHit(htiPoint))
		{
		    // A new StageGameView is constructed for the same level number.
		    GlobalVars.ge.loadStageWithoutLoadingScreen(new StageGameView(StageGameView.currentLevelNumber));
		}
	    }

	};
	addElementZSorted(yesButton);
	touchInteraction.subscribe(yesButton);


	Button noButton = new Button(287,74,238,100,1,AssetConstants.againNo)
	{
	    @Override
	    public void onEvent(Point htiPoint) {
		if( checkHit(htiPoint))
		{
		    // Reopens the level menu at its remembered page rather than page 0.
		    GlobalVars.ge.loadStageWithoutLoadingScreen(new StageJewelLevelMenu(StageJewelLevelMenu.pageIndex));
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
	// Returns the pack unchanged, with no assets queued here.
	return assetPack;
    }

}
