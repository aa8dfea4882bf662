/*
 * A decorative sparkle that keeps jumping to a random spot on the 800x480 screen and pulses while
 * it stays there. Each period-long cycle it grows for the first half and shrinks for the second,
 * then relocates with a new image, size and period. The render method tints the shared batch with
 * a random colour and alpha on every frame and then restores white. The init method must run
 * before step, which indexes images, and getAssets queues the same five files that init reads.
 */
package melrefen.sekhontech.com.game.jewelcollector.elements;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.Random;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.entity.animations.common.AniLoop;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.entity.elements.ElementBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class Star extends ElementBase{

    AniLoop aniLoop;
    TextureRegion[] images;
    int size;
    /**
     * Wall-clock milliseconds when the current cycle began; init sets it and each relocation
     * resets it.
     */
    long lastChangeTime;

    Random random = new Random();
    /**
     * Length of the current cycle in ms: 800 for the first cycle, then re-rolled to 300..1799 at
     * each jump.
     */
    long period = 800;
    /**
     * Pixels added or removed per step on each axis; the matching half-shift of the location keeps
     * the centre fixed.
     */
    float dSize = .3f;

    @Override
    public void render() {
        // Alpha falls in [0, 0.83) because nextFloat is below 1 and is divided by 1.2; the batch
        // is reset to white afterwards so later draws are not tinted.
        GlobalVars.ge.getScreen().getBatch().setColor(random.nextFloat(), random.nextFloat() ,random.nextFloat(), random.nextFloat()/1.2f);
        super.render();
        GlobalVars.ge.getScreen().getBatch().setColor(1,1,1,1);
    }

    public Star(float x, float y, float width, float height, int zIndex) {
        super(x, y, width, height, zIndex);
    }

    @Override
    public void step(long stepTime) {
        if(System.currentTimeMillis() - lastChangeTime > period){
            // jump to a new random spot with a new image, size and twinkle period
            image = images[random.nextInt(5)];
            lastChangeTime = System.currentTimeMillis();
            setLocation(random.nextInt(800), random.nextInt(480));
            // Gives 10..29 pixels square.
            size = random.nextInt(20)+10;
            setSize(size, size);
            period = random.nextInt(1500) + 300;
        } else if(System.currentTimeMillis() - lastChangeTime < period/2){
            setSize(getWidth()+dSize,getHeight()+dSize);
            setLocation(getX()-dSize/2, getY()-dSize/2);
        } else if(System.currentTimeMillis() - lastChangeTime > period/2){
            setSize(getWidth()-dSize,getHeight()-dSize);
            setLocation(getX()+dSize/2, getY()+dSize/2);
        }
    }

    @Override
    public void init() {
        // Random picks only ever read slots 0 to 4.
        images = new TextureRegion[8];
        Helper.initAssetsFromFolder(AssetConstants.folderStar, 1, 5, images);
        image = images[random.nextInt(5)];
        lastChangeTime = System.currentTimeMillis();
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        // Queues the same 1..5 range that init reads, so those textures are loaded before init
        // fetches them.
        Helper.loadAssetsFromFolder(AssetConstants.folderStar, 1, 5, assetPack);
    }

}
