/*
 * Slides an element leftwards across the screen by a fixed distance on every step, starting at the
 * right edge of the screen and holding the element's Y from when init ran.
 */
package melrefen.sekhontech.com.game.entity.animations.common;

import com.badlogic.gdx.Gdx;

import java.util.Random;

import melrefen.sekhontech.com.ge.core.entity.animations.AnimationBase;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;

public class AniDrag extends AnimationBase {
    Random rand;
    float currentX = 0;
    float currentY = 0;

    long waitTime = 10000;
    long elapsedTime = 0;
    private float stepScrollX = 3;

    public AniDrag(ElementBase elementBase) {
        super(elementBase);
        element.setX(1.5f * Gdx.graphics.getWidth());
    }

    public AniDrag(ElementBase elementBase, float stepScrollX) {
        super(elementBase);
        this.stepScrollX=stepScrollX;
    }

    public float getStepScrollX() {
        return stepScrollX;
    }

    public void setStepScrollX(float stepScrollX) {
        this.stepScrollX = stepScrollX;
    }

    @Override
    public void pause() {
    }

    @Override
    public void step(long stepTime) {
        currentX -= stepScrollX;
        getElement().setX(currentX);
        getElement().setY(currentY);
    }

    @Override
    public void init() {
        // X restarts at the screen width, and Y is captured here and written back on every step.
        currentX = Gdx.graphics.getWidth();
        currentY = element.getY();
        rand = new Random();
        waitTime = 1000;
    }

    @Override
    public void reset() {
        currentX = 0;
    }
}
