/*
 * A translucent bubble that rises through a WaterRegion and is removed when it reaches the
 * surface. Each step moves it by dx and dy, which default to 0 and 0.5. render draws it at 30%
 * alpha and then resets the batch colour to opaque white so later elements are unaffected.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class Bubble extends ElementBase {

    WaterRegion waterRegion;


    public float dx, dy;

    @Override
    public void render() {
       GlobalVars.ge.getScreen().getBatch().setColor(1,1,1,0.3f);

       super.render();

       GlobalVars.ge.getScreen().getBatch().setColor(1,1,1,1f);

    }

    @Override
    public void step(long stepTime) {

        super.step(stepTime);


        x += dx;
        y += dy;

        // With a water top of 400 and a height of 20, the bubble is queued for destruction once
        // its top passes 375, after being set to y 380.
        if (getTop() > waterRegion.getTop() -  this.height - 5) {

            setY(waterRegion.getTop() - this.height);

            GlobalVars.ge.getCurrentStage().postDestroyed(this);
        }

    }

    public Bubble(float x, float y, float width, float height, int zIndex,WaterRegion waterRegion) {
        super(x, y, width, height, zIndex);

        this.waterRegion = waterRegion;

        dx = 0f;
        dy = .5f;

    }

    @Override
    public void init() {
        this.image= Helper.getImageFromAssets(AssetConstants.bubble);
    }

    @Override
    public void getAssets(AssetPack assetPack) {

    }
}
