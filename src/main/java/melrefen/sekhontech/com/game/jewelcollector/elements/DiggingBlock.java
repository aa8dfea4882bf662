/*
 * A diggable ground tile that can hold a jewel and is linked to the tiles above and below it
 * through topDB and bottomDB, forming a column. A touch on the tile, when the thief stands close
 * enough below it, to its right or to its left, points the thief's digging state at this tile and
 * sends a DIG input; dig is then called repeatedly. Each call advances a crack counter. Once the
 * last stage is passed, the jewel becomes consumable, the tile is queued for destruction, and the
 * tiles above fall one slot through getDown and step. The tile is drawn 7 units higher than its
 * logical y.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouchCallbacks;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class DiggingBlock extends Background implements ICSingleCollisionCallbacks, InteractionTouchCallbacks {

    /**
     * Set once digging completes; later calls are stopped by dig_finised.
     */
    boolean digged = false;
    boolean small = false;
    DiggingBlockConsumable jewel;
    /**
     * Five crack frames, filled in init from frames 1 to 5 of the dig-stone folder; the value of
     * dig selects the current one.
     */
    TextureRegion[] images;
    /**
     * dig is the crack stage from 0 to 5. sub_dig counts calls within the current stage and rolls
     * over after 11 calls.
     */
    int dig = 0;
    int sub_dig = 0;
    public boolean dig_finised = false;
    /**
     * Fall speed in units per step, set to 3 by both constructors.
     */
    float dy;
    Thief thief;
    /**
     * True while the tile is falling toward originalY after a tile below it was dug out.
     */
    private boolean down;
    /**
     * cy accumulates the distance fallen; originalY is the landing y, taken from the bottom
     * neighbour in getDown.
     */
    float cy, originalY;
    public boolean shallStand = true;
    /**
     * Neighbours in the column, null at either end. getDown reads bottomDB without a null check.
     */
    public DiggingBlock topDB, bottomDB;
    /**
     * Small mode finishes digging on the first dig call and uses tighter touch ranges.
     */
    boolean modeSmall = false;
    /**
     * Scratch thresholds, recomputed on every touch.
     */
    float dist, gap;

    /**
     * Leaves small false, so a jewel passed here is centred with no extra offset. setConsumable
     * adds the jewel to the current stage, so a stage must already be active when a jewel is
     * passed.
     */
    public DiggingBlock(float x, float y, float width, float height, int zIndex, String imagepath, Jewel jewel, DiggingBlock topDB, DiggingBlock bottomDB) {

        super(x, y, width, height, zIndex, imagepath);

        this.down = false;
        dy = 3;
        this.images = new TextureRegion[5];

        this.topDB = topDB;
        this.bottomDB = bottomDB;

        if (jewel != null) setConsumable(jewel);

    }


    /**
     * small is assigned before setConsumable, so a jewel passed here gets the 7-unit small offset.
     */
    public DiggingBlock(float x, float y, float width, float height, int zIndex, String imagepath, Jewel jewel, DiggingBlock topDB, DiggingBlock bottomDB, boolean small) {

        super(x, y, width, height, zIndex, imagepath);

        this.down = false;
        dy = 3;
        this.images = new TextureRegion[5];

        this.topDB = topDB;
        this.bottomDB = bottomDB;

        this.small = small;

        if (jewel != null) setConsumable(jewel);

    }

    /**
     * Lifts only the drawing by 7 units and restores y afterwards, so the positions used for touch
     * ranges and falling stay unshifted.
     */
    @Override
    public void render() {
        y += 7;
        super.render();
        y -= 7;
    }


    public void setMode(boolean modeSmall) {
        this.modeSmall = modeSmall;
    }

    @Override
    public void step(long stepTime) {
        super.step(stepTime);

        // While falling, the block and its jewel move down dy per step and cy tracks the distance.
        // Once it reaches a full block height the block snaps to originalY, e.g. height 50 at dy 3
        // takes 17 steps (51) and is pulled back by 1, and its jewel with it.
        if (down) {

            Helper.printDebug("Down true");

            setY(getY() - dy);

            if (jewel != null) jewel.setY(jewel.getY() - dy);

            cy += dy;

            if (cy >= this.height) {
                // The jewel's correction uses the block's y from before setY runs, so the jewel
                // moves back by the same amount the block is snapped.
                if (jewel != null) jewel.setY(jewel.getY() + originalY - getY());
                setY(originalY);
                down = false;

            }
        }

    }


    @Override
    public void getAssets(AssetPack assetPack) {

        super.getAssets(assetPack);

        Helper.loadAssetsFromFolder(AssetConstants.folder_dig_stone, 1, 5, assetPack);

    }

    @Override
    public void init() {

        super.init();

        Helper.initAssetsFromFolder(AssetConstants.folder_dig_stone, 1, 5, images);

    }

    /**
     * Centres the item inside the tile, locks it as non-consumable until the tile is dug, and adds
     * it to the current stage in z order. For example, a tile at x 100 with width 50 and an item
     * of width 30 puts the item at x 110.
     */
    public void setConsumable(DiggingBlockConsumable jewel) {
        this.jewel = jewel;

        this.jewel.setConsumable(false);

        jewel.setX(x + (width - jewel.getWidth()) / 2);
        if (small)
            jewel.setY(y + (height - jewel.getHeight()) / 2 + 7);
        else
            jewel.setY(y + (height - jewel.getHeight()) / 2);

        GlobalVars.ge.getCurrentStage().addElementZSorted((ElementBase) jewel);

    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {


    }

    @Override
    public boolean isCollided() {
        return false;
    }

    /**
     * Advances digging by one call and does nothing once finished or while the tile is still
     * falling. In normal mode, calls 1 to 10 stay at stage 0 and call 11 moves to stage 1, so the
     * 55th call pushes dig to 5 and completes the tile. In small mode the first call already
     * completes it.
     */
    public void dig(Thief t) {

        if (dig_finised) {
            Helper.printDebug("dig finished", 12);
            return;

        }

        if (!down) {

            sub_dig++;

            if (sub_dig > 10) {

                dig++;

                sub_dig = 0;
            }

            Helper.printDebug("Digging Block Dug by Thief: " + dig, 12);

            if (dig < 5 && !modeSmall)
                setImage(images[dig]);

            else {

                // Completion ends the thief's digging state, marks the tile finished so later
                // calls return early, releases the jewel and queues the tile for destruction.
                digged = true;


                ((StageGameView) GlobalVars.ge.getCurrentStage()).thief.stateThiefDigging.endDigging();

                dig_finised=true;

                if (jewel != null) {
                    jewel.setConsumable(true);
                } else {
                    Helper.printDebug("Jewel null: ",5);
                }

                GlobalVars.ge.getCurrentStage().postDestroyed(this);

                // getDown runs before fixTopDB, so the tile above still has this tile as its
                // bottomDB and takes this tile's y as its landing spot. The links are spliced
                // around this tile only afterwards.
                if (topDB != null) {
                    Helper.printDebug("Calling get down of digged block's topDB:  my Y: " + y, 12);
                    topDB.getDown();
                    fixTopDB();
                }

            }

        }


    }

    /**
     * Removes this tile from the column by linking its bottom and top neighbours directly to each
     * other.
     */
    private void fixTopDB() {
        if (bottomDB != null) {
            if (topDB != null) {

                bottomDB.topDB = topDB;
                topDB.bottomDB = bottomDB;
                Helper.printDebug("Fixed", 12);
            } else {
                bottomDB.topDB = null;
            }
        }
    }


    /**
     * Recurses upward first, so each tile above also starts falling. Every landing y is the y of
     * the tile below, read before any tile moves, so each tile ends where its lower neighbour was.
     */
    public void getDown() {

        if (topDB != null) {
            Helper.printDebug("Calling get down of topDB:  my Y: " + y, 12);
            topDB.getDown();
        }

        down = true;
        cy = 0;

        originalY = bottomDB.getY();

    }

    @Override
    public void onEvent(Point hitPoint) {

    }

    /**
     * A touch counts only if it hits this tile. It is then checked against three layouts in order:
     * tile beneath the thief, tile to the right, tile to the left. An accepted case stores this
     * tile in the thief's digging state, sends DIG to the stage and sets Thief.flippedToRight for
     * the facing.
     */
    @Override
    public void onTouchDown(Point hitPoint) {

        if(Helper.checkHit(hitPoint,this)) {

            thief = ((StageGameView) GlobalVars.ge.getCurrentStage()).thief;

            // Beneath case: the tile's top is less than 10 units above the thief's bottom. For
            // example, a top of 100 and a thief bottom of 95 gives 90 < 95.
            if (getTop() - 10 < thief.getBottom()) {


                if (modeSmall)
                    dist = 35;
                else
                    dist = 60;

                Helper.printDebug("Botttom block Distance: " + getLocation().distancePoint2Point(thief.getLocation()), 12);


                // The distance between the two locations must be under 60, or under 35 in small
                // mode.
                if (getLocation().distancePoint2Point(thief.getLocation()) < dist) {
                    thief.stateThiefDigging.block = this;
                    ((StageGameView) GlobalVars.ge.getCurrentStage()).handleInput(Thief.enumThiefInputs.DIG);
                    Thief.flippedToRight = false;
                }
            } else if (thief.getRight() < getRight()) {
                // Right case: the thief's right edge is left of the tile's right edge.
                Helper.printDebug("Right block Distance: " + (getTop() - thief.getBottom()), 11);
                //Digging the block at right of Thief

                if (modeSmall) {
                    dist = 32;

                    gap = 40;

                } else {
                    dist = 60;

                    gap = 60;
                }

                // Normal-mode example: a tile top of 140 and thief bottom of 100, with right edges
                // at 160 and 110, give 40 < 60 and 50 < 60, so digging starts.
                if (getTop() - thief.getBottom() < dist && getRight() - thief.getRight() < gap) {
                    thief.stateThiefDigging.block = this;
                    ((StageGameView) GlobalVars.ge.getCurrentStage()).handleInput(Thief.enumThiefInputs.DIG);
                    Thief.flippedToRight = true;
                }

            } else if (thief.getLeft() > getLeft()) {
                //Digging the block at left of Thief


                if (modeSmall) {
                    dist = 30;

                    gap = 30;

                } else {
                    dist = 60;

                    gap = 60;
                }

                Helper.printDebug("left block Distance: " + (getTop() - thief.getBottom()), 11);

                // Mirrors the right case using left edges; small mode allows 30 for both the
                // height gap and the edge gap.
                if (getTop() - thief.getBottom() < dist && thief.getLeft() - getLeft() < gap) {

                    thief.stateThiefDigging.block = this;
                    ((StageGameView) GlobalVars.ge.getCurrentStage()).handleInput(Thief.enumThiefInputs.DIG);
                    Thief.flippedToRight = false;
                }

            }
        Helper.printDebug("Imtouched",11);
        }
    }

    @Override
    public void onTouchUp(Point hitPoint) {

    }


}
