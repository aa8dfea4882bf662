/*
 * A toggle that pauses and resumes the current stage when a touch is released over it, showing the
 * resume image while paused and the pause image otherwise. Each constructor subscribes it to the
 * current stage's touch interaction, so a stage must be current when it is built. When a label
 * path is given, a full-screen label is drawn over the camera view while paused, and with
 * resumeOnTouch set, any release anywhere resumes.
 */
package melrefen.sekhontech.com.game.entity.elements.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouch;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouchCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class ButtonPause extends ElementBase implements InteractionTouchCallbacks {
    /**
     * state holds one of these two values, and the constructor's state argument picks the starting
     * one.
     */
    public static final int PAUSED = 0,RESUMED=1;
    protected int state = RESUMED;
    protected boolean resumeOnTouch=false;
    protected String imagePausePath,imageResumePath,imagelabelPausePath;
    float t;
    protected TextureRegion imageLabelPaused;
    public ButtonPause(float x, float y, float width, float height, int zIndex, String imagePausePath,String imageResumePath,int state) {
        super(x, y, width, height, zIndex);
        this.imagePausePath = imagePausePath;
        this.imageResumePath = imageResumePath;
        this.state=state;
		GlobalVars.ge.getCurrentStage().subscribeToControllingInteraction(this, InteractionTouch.class);
    }

    public ButtonPause(float x, float y, float width, float height, int zIndex, String imagePausePath,String imageResumePath,String imageLabelPausedPath,int state) {
        super(x, y, width, height, zIndex);
        this.imagePausePath = imagePausePath;
        this.imageResumePath = imageResumePath;
        this.imagelabelPausePath=imageLabelPausedPath;
        this.state=state;
		GlobalVars.ge.getCurrentStage().subscribeToControllingInteraction(this, InteractionTouch.class);
    }

    @Override
    public void render() {
        // The image is looked up again every frame, so it follows state changes made by onEvent.
        if(state==PAUSED)
        	image=Helper.getImageFromAssets(imageResumePath);
        else
        	image=Helper.getImageFromAssets(imagePausePath);
        super.render();
        // The label covers the camera's visible area, from its left-bottom corner at screen size.
        if(imageLabelPaused!=null && state == PAUSED)
            GlobalVars.ge.getRenderer().render(imageLabelPaused,Helper.getCameraLeft(),Helper.getCameraBottom(),Helper.getScreenWidth(),Helper.getScreenHeight());
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        assetPack.addTexture(imagePausePath);
        assetPack.addTexture(imageResumePath);
        if(imagelabelPausePath!=null)
            assetPack.addTexture(imagelabelPausePath);
    }

    @Override
    public void init() {
        // Loads the image for the starting state so it is ready before the first render; the label
        // is loaded only if a path was given.
        if(state==PAUSED)
        	image=Helper.getImageFromAssets(imageResumePath);
        else
        	image=Helper.getImageFromAssets(imagePausePath);
        if(imagelabelPausePath!=null)
        	imageLabelPaused=Helper.getImageFromAssets(imagelabelPausePath);
    }

    @Override
    public void step(long stepTime) {

    }

    @Override
    public void onEvent(Point hitPoint) {
        // With resumeOnTouch, a release anywhere resumes a paused stage without a hit test;
        // otherwise only a release inside the button toggles, and the stage is paused or resumed
        // to match.
        if(state==PAUSED && resumeOnTouch) {
            state = RESUMED;
            GlobalVars.ge.getCurrentStage().resume();
        }
        else
	    	if(checkHit(hitPoint))
	        {
	            if(state==PAUSED)
	            {
                    state=RESUMED;
	                GlobalVars.ge.getCurrentStage().resume();
	            }
	            else
	            {
	                state=PAUSED;
	                GlobalVars.ge.getCurrentStage().pause();
	            }
	        }
    }

    protected boolean checkHit(Point p) {
        return getLeft() <= p.x && getRight() >= p.x && getTop() >= p.y && getBottom() <= p.y;
    }

    public void setResumeOnTouch(boolean resume)
    {
        resumeOnTouch=resume;
    }

    @Override
    public void onTouchDown(Point hitPoint) {
    }

    @Override
    public void onTouchUp(Point hitPoint) {
        // Acts on release rather than press, since touch down does nothing.
        onEvent(hitPoint);
    }
}
