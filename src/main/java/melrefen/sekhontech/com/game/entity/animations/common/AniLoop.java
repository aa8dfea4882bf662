/*
 * Cycles an element through an array of texture regions, showing the next one each time the
 * accumulated step time passes stepTime. With repeat set, the sequence wraps forever; without it,
 * the last image stays and isFinished turns true. reset rewinds to the first image.
 */
package melrefen.sekhontech.com.game.entity.animations.common;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import melrefen.sekhontech.com.ge.core.entity.animations.AnimationBase;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;

public class AniLoop extends AnimationBase {
    private TextureRegion[] images;
    private boolean isFinished;
    private boolean repeat = true;
    private int currentIndex = 0;
    private long stepTime = 100, cumStepTime = 0;

    public AniLoop(ElementBase elementBase) {
        super(elementBase);
    }

    public AniLoop(ElementBase elementBase, TextureRegion[] images, boolean repeat) {
        super(elementBase);
        setImages(images);
        setRepeat(repeat);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        // An index past the last image wraps to 0 instead of failing later in step, and images
        // must be set first.
        if (currentIndex > images.length - 1)
            this.currentIndex = 0;
        else
            this.currentIndex = currentIndex;
    }

    public long getCumStepTime() {
        return cumStepTime;
    }

    public void setCumStepTime(long cumStepTime) {
        this.cumStepTime = cumStepTime;
    }

    public long getStepTime() {
        return stepTime;
    }

    public void setStepTime(long stepTime) {
        this.stepTime = stepTime;
    }

    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    @Override
    public void pause() {
    }

    @Override
    public void step(long stepTime) {
        // When repeat is off and the sequence has finished, calls do nothing, so the last image
        // stays on screen.
        if ((repeat || !isFinished) && images != null) {
            // The switching call adds no time: with stepTime 100 and 16 ms steps, cumStepTime
            // reaches 112 after seven calls and the eighth shows the next image, so each image
            // lasts eight calls.
            if (cumStepTime < this.stepTime)
                cumStepTime += stepTime;
            else {
                cumStepTime = 0;
                element.setImage(images[currentIndex++]);
                if (currentIndex == images.length) {
                    if (repeat)
                        currentIndex = 0;
                    else
                        isFinished = true;
                }
            }
        }
    }

    @Override
    public void init() {
        if (images != null)
            if (images.length > 0)
                element.setImage(images[0]);
    }

    @Override
    public void reset() {
        // Needs a non-empty images array, unlike init, which checks.
        element.setImage(images[0]);
        currentIndex = 0;
        isFinished = false;
    }

    public void setImages(TextureRegion[] images) {
        this.images = images;
    }

    public TextureRegion[] getImages() {
        return images;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isFinished() {
        return isFinished;
    }
}
