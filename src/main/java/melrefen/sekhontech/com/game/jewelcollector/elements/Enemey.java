/*
 * An enemy sprite that loops through its animation frames, hurts the thief or is killed by it on
 * collision, and fades out after death. The constructor picks a frame range and folder for the
 * type; getAssets and init both read those fields, so the type is fixed from construction. Each
 * step advances the AniLoop. render applies a tint, mirrors the frame for the current direction
 * and, once dead, lowers alpha until the stage is asked to destroy the enemy. Horizontal-scroll
 * data is stored through move and exposed through getHSInfo.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.StartupInfo;
import melrefen.sekhontech.com.game.entity.animations.common.AniLoop;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.StateThiefJump;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.game.jewelcollector.interactions.IHorizontalScroller;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.ge.pw.sound.SoundHandler;
import melrefen.sekhontech.com.helpers.Helper;

public class Enemey extends ElementBase implements ICSingleCollisionCallbacks, IHorizontalScroller.ICHorizontalScroller {
    /**
     * Lobster is accepted here, but the constructor stores it as crab.
     */
    public enum EnumEnemeyType {spider, crab, lobster, alliegator, snake, shark}
    ;

    /**
     * Frame range and count for the type's folder; getAssets loads frames start to end, and init
     * reads the same range.
     */
    int start, end;

    TextureRegion[] images;

    AniLoop aniLoop;

    String folderPath;


    Rectangle thiefR, enemeyR;
    Thief thief;

    /**
     * Tint used while alive, set through setColor.
     */
    float red = 1;
    float green = 1;
    float blue = 1;
    float alpha = 1;
    boolean flipped = false;

    /**
     * Alpha used only while dead; each render lowers it by 0.05.
     */
    float curAlpha = 1;

    boolean dead = false;

    /**
     * Set only when an alligator or shark reaches the thief, and reported by isCollided.
     */
    boolean collided = false;

    IHorizontalScroller.HSInfo hsInfo;

    boolean directionLeft;
    public boolean imageFlippedToLeft;

    public EnumEnemeyType type;

    /**
     * Maps lobster to crab before choosing frames, so a lobster takes the crab's frames, size and
     * starting direction.
     */
    public Enemey(float x, float y, float width, float height, int zIndex, EnumEnemeyType type) {
        super(x, y, width, height, zIndex);

        hsInfo = null;
        this.directionLeft = false;

        this.type= type;

        if (type==EnumEnemeyType.lobster) this.type=EnumEnemeyType.crab;



        setImageParams(this.type);

    }

    public void setColor(float r, float g, float b, float a) {
        this.red = r;
        this.green = g;
        this.blue = b;
        this.alpha = a;
    }

    /**
     * The frame is mirrored before drawing and mirrored back afterwards, so its stored orientation
     * is unchanged for the next call. Spider frames are mirrored when heading left; all other
     * types are mirrored when heading right.
     */
    @Override
    public void render() {

        if (type == EnumEnemeyType.spider) {
            if (directionLeft) image.flip(true, false);

        } else {

            if (!directionLeft) image.flip(true, false);

        }

        // After death, alpha falls from 1 by 0.05 per render and reaches zero after about 20
        // renders; the value sent to the batch is clamped at 0.
        if (dead) {
            curAlpha -= 0.05f;
            GlobalVars.ge.getScreen().getBatch().setColor(red, green, blue, curAlpha >= 0 ? curAlpha : 0);
        } else GlobalVars.ge.getScreen().getBatch().setColor(red, green, blue, alpha);

        // Destruction is only queued, so this call still draws the frame once more.
        if (curAlpha <= 0) GlobalVars.ge.getCurrentStage().postDestroyed(this);

        // Draws at x + width with width and height swapped and 90 degrees added to the rotation.
        GlobalVars.ge.getRenderer().render(image, x + width, y, height, width, rotateAngle + 90);

        // Resets the batch tint so later elements draw untinted.
        GlobalVars.ge.getScreen().getBatch().setColor(1, 1, 1, 1);

        if (type == EnumEnemeyType.spider) {
            if (directionLeft) image.flip(true, false);

        } else {

            if (!directionLeft) image.flip(true, false);

        }

    }

    /**
     * Advances the animation with the same step time as the element.
     */
    @Override
    public void step(long stepTime) {

        super.step(stepTime);

        aniLoop.step(stepTime);


    }

    private void setImageParams(EnumEnemeyType type) {
        if (type == EnumEnemeyType.alliegator) {
            start = 1;
            end = 2;
            images = new TextureRegion[2];
            folderPath = AssetConstants.folder_enemey_alliegator;
        } else if (type == EnumEnemeyType.crab) {
            start = 1;
            end = 4;
            images = new TextureRegion[4];
            folderPath = AssetConstants.folder_enemey_crab;
        } else if (type == EnumEnemeyType.lobster) {
            start = 1;
            end = 4;
            images = new TextureRegion[4];
            folderPath = AssetConstants.folder_enemey_lobster;
        } else if (type == EnumEnemeyType.spider) {
            start = 1;
            end = 4;
            images = new TextureRegion[4];
            folderPath = AssetConstants.folder_enemey_spider;
        } else if (type == EnumEnemeyType.snake) {
            start = 1;
            end = 1;
            images = new TextureRegion[1];
            folderPath = AssetConstants.folder_enemey_snake;
        } else if (type == EnumEnemeyType.shark) {
            start = 1;
            end = 12;
            images = new TextureRegion[12];
            folderPath = AssetConstants.folder_enemey_shark;

        }

    }


    @Override
    public void init() {

        // Uses the frame range picked in the constructor. The AniLoop gets a step time of 300, or
        // 80 for the shark.
        Helper.initAssetsFromFolder(folderPath, start, end, images);

        aniLoop = new AniLoop(this, images, true);
        aniLoop.init();

        aniLoop.setStepTime(300);

        if (type == EnumEnemeyType.lobster) {
            setSize(50, 40);
        } else if (type == EnumEnemeyType.snake) {

            setSize(50, 32);

        } else if (type == EnumEnemeyType.crab) {

            setSize(35, 28);

        } else if (type == EnumEnemeyType.spider) {

            setSize(50, 50);

        } else if (type == EnumEnemeyType.shark) {

            // The shark is lowered 25 units before its larger size is applied.
            setY(getY() - 25);

            setSize(150, 80);

            aniLoop.setStepTime(80);

        } else if (type == EnumEnemeyType.alliegator) {
            setSize(140, 60);

        }


        // Snakes, alligators, crabs and sharks start facing left; only spiders start facing right.
        setInitDirection();

    }

    private void setInitDirection() {
        if (type == EnumEnemeyType.snake) {
            directionLeft = true;
            imageFlippedToLeft = true;
        } else if (type == EnumEnemeyType.alliegator) {
            directionLeft = true;
            imageFlippedToLeft = true;
        } else if (type == EnumEnemeyType.spider) {
            directionLeft = false;
            imageFlippedToLeft = false;
        } else {
            directionLeft = true;
            imageFlippedToLeft = true;
        }

    }


    @Override
    public void getAssets(AssetPack assetPack) {

        Helper.loadAssetsFromFolder(folderPath, start, end, assetPack);

    }

    /**
     * Only the thief matters here. Alligators and sharks kill the thief outright. Other types hurt
     * the thief on every call, scaled by the engine step time. The exception is when the thief
     * comes down on the enemy, either falling or in the downward part of a jump, and the trimmed
     * boxes overlap with the thief's bottom above the enemy's top minus 5; then the enemy dies.
     */
    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {
        if (collider instanceof Thief) {

            if (type==EnumEnemeyType.alliegator ||type==EnumEnemeyType.shark)
            {

                //Eat the thief...


                ((Thief) collider).updateHealth(-10000);

                collided=true;

                return;

            }

            thief = (Thief) collider;

            if (!(thief.state instanceof StateThiefJump)) {
                // Not jumping and not falling: damage and stop.
                if (thief.falling == false) {
                    ((Thief) collider).updateHealthWithoutReposition(-Constants.damageEnemey * GlobalVars.ge.stepTime);
                    return;
                }

            } else {

                // Rising part of a jump: damage and stop.
                if (thief.stateThiefJump.jump_direction_up) {
                    ((Thief) collider).updateHealthWithoutReposition(-Constants.damageEnemey * GlobalVars.ge.stepTime);
                    return;
                }

            }


            // Both boxes are trimmed to their right two thirds; for example, x 0 with width 60
            // becomes x 20 with width 40.
            thiefR = ((Thief) collider).getBoundingRectangle();
            thiefR.x += thiefR.width / 3;
            thiefR.width = thiefR.width - (thiefR.width / 3);

            enemeyR = getBoundingRectangle();
            enemeyR.x += enemeyR.width / 3;
            enemeyR.width = enemeyR.width - (enemeyR.width / 3);


            if (!thiefR.overlaps(enemeyR))
                ((Thief) collider).updateHealthWithoutReposition(-Constants.damageEnemey * GlobalVars.ge.stepTime);
            else {

                // A stomp needs the thief's bottom above the enemy's top minus 5; otherwise the
                // thief is hurt.
                if (((Thief) collider).getBottom() > getTop() - 5) {

                    die();

                } else
                    ((Thief) collider).updateHealthWithoutReposition(-Constants.damageEnemey * GlobalVars.ge.stepTime);

            }

        }

    }


    /**
     * Plays the kill sound, unsubscribes from the stage's single-collision handler, and starts the
     * fade that render runs from alpha 1.
     */
    public void die() {
        StartupInfo.sound_handler.playSound(SoundHandler.soundType.smallEnemeyKilled);

        ((StageGameView) GlobalVars.ge.getCurrentStage()).iSingleCollision.unSubscribe(this);

        // Tint alpha becomes 0, but while dead render uses curAlpha instead.
        setColor(1, 1, 1, 0);

        curAlpha = 1;

        dead = true;
    }


    @Override
    public boolean isCollided() {
        return collided;
    }

    /**
     * Stores the scroll data as given; getHSInfo returns the same object.
     */
    public void move(IHorizontalScroller.HSInfo hsinfo) {

        hsInfo = hsinfo;

    }

    @Override
    public IHorizontalScroller.HSInfo getHSInfo() {
        return hsInfo;
    }

    /**
     * Changes which way render mirrors the frame.
     */
    @Override
    public void setDirection(boolean directionLeft) {
        this.directionLeft = directionLeft;
        setImageFlip();

    }

    private void setImageFlip() {

    }
}
