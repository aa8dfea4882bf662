/*
 * The title-screen stage. The loadElements method installs a new touch interaction as the only
 * input processor and adds a full-screen background and three buttons subscribed to it. Play opens
 * page 0 of the level menu, sound toggles music and effects together, and quit opens the StageQuit
 * confirmation. The tick method also opens that confirmation on the back key.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;

import java.util.Random;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.StartupInfo;
import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouch;
import melrefen.sekhontech.com.game.jewelcollector.selectlevel.StageJewelLevelMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

public class StageMainMenu  extends StageBase {

    /**
     * Static, so it outlives each rebuilt StageMainMenu; it starts true whatever the sound
     * handler's state.
     */
    static boolean soundActive=true;
    private InputMultiplexer inputMultiplexer;
    InteractionTouch touchInteraction;

    @Override
    public void loadElements() {
	 Random random = new Random();


	touchInteraction = new InteractionTouch();
	interactions.add(touchInteraction);

	inputMultiplexer = new InputMultiplexer();
	inputMultiplexer.addProcessor(touchInteraction);
	// Replaces the previous stage's input processor, so only this stage's buttons get touches.
	Gdx.input.setInputProcessor(inputMultiplexer);

	// Fills the 800x480 screen at z 0, behind the buttons at z 1.
	addElementZSorted(new Background(0, 0, 800, 480, 0, AssetConstants.mainBg));

	Button playButton = new Button(273,230,238,100,1, AssetConstants.mainPlay)
	{
	    @Override
	    public void onEvent(Point htiPoint) {
		// Touches reach every subscribed button; checkHit keeps only those inside this button.
		if( checkHit(htiPoint))
		{
		    GlobalVars.ge.loadStageWithoutLoadingScreen(new StageJewelLevelMenu(0));
		}
	    }

	};
	addElementZSorted(playButton);
	// Without subscribing, the button is drawn but never receives onEvent.
	touchInteraction.subscribe(playButton);


	Button soundButton = new Button(240,105,310,137,1,AssetConstants.mainSound)
	{
	    @Override
	    public void onEvent(Point htiPoint) {
		if( checkHit(htiPoint))
		{
		    if(!soundActive)
		    {
			StartupInfo.sound_handler.set_music_active(true);
			StartupInfo.sound_handler.set_sound_active(true);
		    }
		    else
		    {
			StartupInfo.sound_handler.set_music_active(false);
			StartupInfo.sound_handler.set_sound_active(false);
		    }
		    // Flips the flag after the handler has been updated to match it.
		    soundActive = !soundActive?true:false;
		}            }

	};
	addElementZSorted(soundButton);
	touchInteraction.subscribe(soundButton);





	Button quitButton = new Button(262,0,276,127,1, AssetConstants.mainQuit)
	{
	    @Override
	    public void onEvent(Point htiPoint) {
		if( checkHit(htiPoint))
		{
		    // Goes to a confirmation stage rather than exiting directly.
		    GlobalVars.ge.loadStageWithoutLoadingScreen(new StageQuit());
		}
	    }

	};
	addElementZSorted(quitButton);
	touchInteraction.subscribe(quitButton);


    }



    @Override
    public void tick(long stepTime) {
	// The back key is polled every tick; a press opens the quit confirmation once.
	if(Gdx.input.isKeyJustPressed( Keys.BACK) ) {
	    GlobalVars.ge.loadStageWithoutLoadingScreen(new StageQuit());

	}
    }

    @Override
    public AssetPack getAssets(AssetPack assetPack) {
	// Queues nothing extra.
	return assetPack;
    }

}
