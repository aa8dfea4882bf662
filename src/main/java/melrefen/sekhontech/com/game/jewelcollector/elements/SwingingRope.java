/*
 * A pendulum rope built from numberOfSegments copies of one sprite, hanging from a fixed top point
 * and swinging one degree per step between plus and minus swingMaxDegrees. The init method caches
 * the batch and sprite and places the pivot above (x, y). The step method advances the angle and
 * copies it to the attached Thief. The render method walks the segments down from the pivot along
 * that angle and moves the thief to the lowest endpoint, so a thief must be set before render.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ICSingleCollisionCallbacks;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class SwingingRope extends ElementBase implements ICSingleCollisionCallbacks {

    SpriteBatch batch;
    Sprite sprite;
    public Thief thief;
    public int numberOfSegments = 0;
    /**
     * Scratch points reused every frame: point receives each segment's far end and temp holds the
     * near end.
     */
    Point point = new Point(0, 0);
    Point temp = new Point(0, 0);
    /**
     * Pivot, placed in init numberOfSegments * Constants.ropeHeight above (x, y).
     */
    Point topPoint = new Point();
    private boolean swing = true;
    public float swingMaxDegrees = 45;
    /**
     * Current swing direction; it flips at either limit.
     */
    private boolean swingRight = true;

    public SwingingRope(float x, float y, float width, float height,
            int zIndex, int numberOfSegments) {
        super(x, y, width, height, zIndex);
        this.numberOfSegments = numberOfSegments;
    }

    @Override
    public void render() {

        // Every segment gets the same rotation, so the rope is drawn as one straight rigid line.
        sprite.setRotation(rotateAngle);


        temp.setLocation(topPoint.x, topPoint.y);

        // draw segments downward from the top point; the thief hangs at the last one
        for(int i= numberOfSegments-1 ;i>=0; i--){

            // Offsetting the angle by -90 makes angle 0 step each segment straight down by one
            // segment height from the previous end.
            temp.getPointAtDistance(temp, rotateAngle-90, height, point);
            sprite.setPosition(point.x, point.y);
            temp.setLocation(point.x, point.y);
            sprite.draw(batch);

            if(i==0){

                // When i is 0 this is the last and lowest endpoint, where the thief hangs.
                thief.setLocation(point.x, point.y);
            }
        }

    }

    @Override
    public void step(long stepTime) {
        super.step(stepTime);



        if(swing)
        {
            if(swingRight)
            {
                // Starting at 35, the angle reaches 45 after ten steps; on the step that sets
                // swingRight false, the block below also runs and drops the angle to 44, so no
                // step is idle at a limit.
                if(rotateAngle>=swingMaxDegrees)
                {
                    swingRight = false;
                }
                else
                {
                    rotateAngle += 1;
                }
            }
            if(!swingRight)
            {
                if(rotateAngle<=-swingMaxDegrees)
                {
                    swingRight = true;
                }
                else
                {
                    rotateAngle -= 1;
                }
            }
        }

        // The thief tilts with the rope.
        if(thief!=null)thief.setRotateAngle(rotateAngle);



    }

    @Override
    public void init() {
        image = Helper.getImageFromAssets(AssetConstants.rope);
        sprite = new Sprite(image);
        sprite.setSize(width,height);
        batch =GlobalVars.ge.getScreen().getBatch();
        // The swing starts partway to the right, at 35 degrees.
        rotateAngle = 35;
        topPoint.setLocation(x, y+ (numberOfSegments*Constants.ropeHeight));
    }

    @Override
    public void getAssets(AssetPack assetPack) {

        assetPack.addTexture(AssetConstants.rope);
    }

    @Override
    public void onCollision(ICSingleCollisionCallbacks collider) {

    }

    @Override
    public boolean isCollided() {
        // The rope itself never reports a collision.
        return false;
    }

    public void setThief(Thief thief) {
        this.thief = thief;
        this.thief.setLocation(x, y);
        // The swing restarts from vertical; if init runs after this, its 35 replaces the 0.
        this.rotateAngle = 0;

    }

}
