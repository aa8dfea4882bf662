/*
 * A control image that fills with a highlight from bottom to top over a fixed activation time and
 * then stays highlighted as active. startActivate records the start time, and each render works
 * out the filled fraction from the clock, so the fill only shows progress while the element is
 * rendered. It implements InputProcessor but consumes no input events.
 */
package melrefen.sekhontech.com.game.entity.elements.ui;

import com.badlogic.gdx.InputProcessor;

import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class ButtonControl extends ElementBase implements InputProcessor {
    public boolean active = false;
    public boolean activating = false;
    int prevR;
    float r;
    long startTime;
    protected String imagePath;

    public ButtonControl(float x, float y, float width, float height, int zIndex) {
        super(x, y, width, height, zIndex);
    }

    public ButtonControl(float x, float y, float width, float height, int zIndex, String imagePath) {
        super(x, y, width, height, zIndex);
        this.imagePath = imagePath;
    }

    public void startActivate() {
        activating = true;
        startTime = System.currentTimeMillis();
        // A prevR of -1 lets the first computed fraction be accepted whatever its size.
        prevR = -1;
    }

    public void deActivate() {
        active = false;
    }

    public void reActivate() {
        // Drops the active state and starts the fill again from empty.
        active = false;
        startActivate();
    }

    @Override
    public void render() {

        if (active)
            GlobalVars.ge.getScreen().getBatch().setColor(1, 1, .5f, 1);
        else
            GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, .3f);
        super.render();

        GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, 1);
        if (activating) {
            // The fraction is elapsed time over Constants.buttonActivationTime, and prevR keeps it
            // from falling below the whole part of the last value seen.
            r = (System.currentTimeMillis() - startTime) / Constants.buttonActivationTime;
            if (r < prevR)
                r = prevR;
            else
                prevR = (int) r;
            // Reaching 1 ends the fill and switches to active, so from the next frame the whole
            // image gets the active tint.
            if (r >= 1) {
                activating = false;
                active = true;
            }

            // Draw the highlighted part of the image growing from the bottom
            GlobalVars.ge.getScreen().getBatch().setColor(1, 1, .5f, 1);

            // The source rectangle is the bottom r of the region and the target is r of the
            // height: with r at 0.25 and a 64-pixel region, srcY is 48 and 16 rows are drawn at a
            // quarter of the height.
            GlobalVars.ge.getScreen().getBatch().draw(image.getTexture(), getX() * Constants.ratioX, getY() * Constants.ratioY,
                    getWidth() * Constants.ratioX, getHeight() * Constants.ratioY * r, 0, image.getRegionHeight() - (int) (image.getRegionHeight() * r),
                    image.getRegionWidth(), (int) (image.getRegionHeight() * r), false, false);

            GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, 1);
        }
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        assetPack.addTexture(imagePath);
    }

    @Override
    public void init() {
        if (imagePath != null)
            image = Helper.getImageFromAssets(imagePath);
        Helper.printDebug("ImagePath: " + imagePath);
    }

    @Override
    public void step(long stepTime) {

    }

    protected boolean checkHit(Point p) {
        return getLeft() <= p.x && getRight() >= p.x && getTop() >= p.y && getBottom() <= p.y;
    }

    /**
     * Every input method returns false, so events are never consumed and go on to any later
     * processor.
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

}
