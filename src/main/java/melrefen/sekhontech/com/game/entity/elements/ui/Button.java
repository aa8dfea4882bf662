/*
 * A pressable image that shrinks toward its centre while held and springs back on release.
 * onTouchDown starts the press only if the point is inside, and render then shrinks it a little
 * each frame down to about minShrink. onTouchUp restores the size and calls onEvent, which
 * subclasses override to act.
 */
package melrefen.sekhontech.com.game.entity.elements.ui;

import melrefen.sekhontech.com.StartupInfo;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouchCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.ge.pw.sound.SoundHandler;
import melrefen.sekhontech.com.helpers.Helper;

public class Button extends ElementBase implements InteractionTouchCallbacks {
    float delShrink = 0.05f;
    protected boolean shallShrink = true;
    boolean shrunk = false;
    float shrinkPercentage = 1;
    float minShrink = 0.9f;
    protected String imagePath;

    public Button(float x, float y, float width, float height, int zIndex) {
        super(x, y, width, height, zIndex);
    }

    public Button(float x, float y, float width, float height, int zIndex,String imagePath) {
        super(x, y, width, height, zIndex);
        this.imagePath=imagePath;
    }

    @Override
    public void render() {
        if (shrunk)
            GlobalVars.ge.getScreen().getBatch().setColor(.8f, .8f, .9f, 1);
        // Each frame scales the current size by 0.95, so after two frames it is 0.95 × 0.95 =
        // 0.9025 of the original, while shrinkPercentage counts down in steps of delShrink.
        if (shrunk && shallShrink && shrinkPercentage > minShrink) {
            shrink(1 - delShrink);
            shrinkPercentage -= delShrink;
        }
        super.render();
        if (shrunk)
            GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, 1);
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        assetPack.addTexture(imagePath);
    }

    @Override
    public void init() {
        if (imagePath != null)
            image = Helper.getImageFromAssets(imagePath);
        Helper.printDebug("ImagePath: "+imagePath);
    }

    @Override
    public void step(long stepTime) {

    }

    @Override
    public void onEvent(Point htiPoint) {

    }

    protected boolean checkHit(Point p) {
        // Edges are inclusive, and Y grows upward, with top above bottom.
        return getLeft() <= p.x && getRight() >= p.x && getTop() >= p.y && getBottom() <= p.y;
    }

    @Override
    public void onTouchDown(Point hitPoint) {
        if (checkHit(hitPoint)) {
            shrinkPercentage = 1;
            shrunk = true;
            StartupInfo.sound_handler.playSound(SoundHandler.soundType.click1);
        }
    }

    public void shrink(float shrinkPercentage) {
        // Position moves by half the lost size before setSize, using the old width, so the centre
        // stays put: width 100 at 0.95 moves x by 2.5 and leaves a width of 95.
        setX(x + width * ((1 - shrinkPercentage) / 2));
        setY(y + height * ((1 - shrinkPercentage) / 2));
        setSize((width * (shrinkPercentage)), (height * (shrinkPercentage)));
    }

    @Override
    public void onTouchUp(Point hitPoint) {
        if (shrunk) {
            StartupInfo.sound_handler.playSound(SoundHandler.soundType.click2);
            shrunk = false;
            // The size now is (1 - delShrink) to the power of the frames that shrank it.
            shrinkPercentage = (float) Math.pow(1 - delShrink, Math.round((1 - shrinkPercentage) / delShrink));
            if (shallShrink) {
                setX(x - width/shrinkPercentage * ((1 - shrinkPercentage) / 2));
                setY(y - height/shrinkPercentage * ((1 - shrinkPercentage) / 2));
                setSize((width/shrinkPercentage), (height/shrinkPercentage));
            }
            // Fires on release even if the finger has moved off the button, so onEvent decides
            // whether the point counts.
            onEvent(hitPoint);
        }
    }
}
