/*
 * Draws one level tile on the level-select grid: an "L" label, the stars earned or a lock icon.
 * Touches either start the level or request an unlock. init() builds the label, loads the images
 * and sets the locked flag from a stored unlock time. render() draws according to that flag, and
 * onUnlock() can clear it later. Stars and unlock time come from the engine preferences under
 * "Level"+n and "unlockLevel"+n.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.game.entity.elements.ui.Text;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.ge.core.controller.FontController;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.pw.GameApplication;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class ButtonLevel extends Button {
    public Text damageText;
    float starHeight;
    TextureRegion imageLock, imageStar;
    /**
     * Number of stars drawn, recomputed every frame from the preferences.
     */
    int starNumber = 0;
    float starWidth;
    boolean locked = false;
    /**
     * Animation counter that starts at 45 and falls toward 0 as stars are drawn, so the stars grow
     * and fade in over successive frames.
     */
    float starSize = 45;
    public boolean showStar = true;
    public int levelNumber = 0;
    /**
     * Hit-area inset on each side, scaled to the screen; see checkHit.
     */
    float padX = 40 * LevelInfo.ratioX;
    float padY = 65 * LevelInfo.ratioY;

    public FontController font;

    public ButtonLevel(float x, float y, float width, float height, int zIndex) {
        super(x, y, width, height, zIndex);
    }

    public ButtonLevel(float x, float y, float width, float height, int zIndex, String imagePath, int levelNumber, FontController font) {
        super(x, y, width, height, zIndex, imagePath);
        this.levelNumber = levelNumber;
        this.font = font;
    }


    @Override
    public void render() {
        if (!locked) {
            super.render();
            if (showStar) {
                // The stored value is one more than the stars shown, so a stored 4 draws 3 stars.
                // A missing key reads as 0 in libGDX preferences, which gives -1 and draws
                // nothing.
                starNumber = GlobalVars.ge.getPrefs().getInteger("Level" + levelNumber) - 1;
                for (int i = 0; i < starNumber; i++) {
                    // The drawn size is 45 minus the counter. With the counter at 20 a star is 25
                    // wide and its alpha (25-20)/45 is about 0.11; alpha reaches 1 once the
                    // counter hits 0.
                    starWidth = 45 - starSize;
                    starHeight = 45 - starSize;
                    GlobalVars.ge.getScreen().getBatch().setColor(1f, 1f, 1f, (starWidth - starSize) / 45);
                    // Stars sit 58 units apart from x offset 77, shifted by half the missing size
                    // so each one grows from its centre.
                    GlobalVars.ge.getRenderer().render2(imageStar, x + (77 + i * 58 + (45 - starWidth) / 2) * LevelInfo.ratioX, y + (64 + (40 - starHeight) / 2) * LevelInfo.ratioY, starWidth * LevelInfo.ratioX, starHeight * LevelInfo.ratioY);
                    // Resets the tint so later draws in the batch are not faded.
                    GlobalVars.ge.getScreen().getBatch().setColor(1f, 1f, 1f, 1f);
                    // The counter drops 0.8 for each star drawn, so more stars reach full size
                    // sooner. Below 2 it snaps to 0 and the stars stay at full size.
                    starSize -= 0.8f;
                    if (starSize <2){
                        starSize = 0;
                    }
                }
            }
        } else {
            super.render();
            GlobalVars.ge.getRenderer().render2(imageLock, x + 108 * LevelInfo.ratioX, y + 112 * LevelInfo.ratioY, 45 * LevelInfo.ratioX, 45 * LevelInfo.ratioY);

            GlobalVars.ge.getScreen().getBatch().setColor(1f, 1f, 1f, 1f);

        }
    }

    @Override
    public void getAssets(AssetPack assetPack) {
        super.getAssets(assetPack);
        if (showStar) {
            assetPack.addTexture(AssetConstants.levelStar);
        }
        assetPack.addTexture(AssetConstants.levelLock);
    }

    @Override
    public void init() {
        // Set before super.init() runs.
        shallShrink = false;

        // Measures the label in the neon font so it can be centred in the button width, which
        // needs the stage to have registered that font already.
        float w = new GlyphLayout(font.getFont(AssetConstants.FONT_NEON), "L" + levelNumber).width;
        Text t = new Text(x + (width - w) / 2, y + 45 * LevelInfo.ratioY, font,AssetConstants.FONT_NEON, "L" + levelNumber);
        t.setColor(1f, 1f, 1f, 1f);
        // The label is its own stage element rather than part of this button's render, so it is
        // drawn whether the tile is locked or not.
        GlobalVars.ge.getCurrentStage().addElementZSorted(t);

        super.init();
        if (showStar) {
            imageStar = Helper.getImageFromAssets(AssetConstants.levelStar);
        }
        imageLock = Helper.getImageFromAssets(AssetConstants.levelLock);
        // Level 1 is never checked and keeps the default unlocked state.
        if (levelNumber > 1) {
            long unlockTime = GlobalVars.ge.getPrefs().getLong("unlockLevel" + levelNumber);
            // an unlock stays valid for one day
            if (System.currentTimeMillis() - unlockTime > 1000 * 3600 * 24) {
                locked = true;
            } else {
                locked = false;
            }
        }
    }

    @Override
    protected boolean checkHit(Point point) {
        // Accepts only a rectangle inset by padX and padY from each edge, with top above bottom in
        // y. At ratio 1, a 250-wide tile takes touches from 40 to 210 units past its left edge.
        if (getLeft() + padX <= point.x && getRight() - padX >= point.x && getTop() - padY >= point.y && getBottom() + padY <= point.y) {
            return true;
        }
        return false;
    }

    public void onUnlock(String itemID) {
        // Only the matching item ID clears the lock, and the change is not written to the
        // preferences here.
        if (("unlockLevel" + levelNumber).equals(itemID)) {
            locked = false;
        }
    }


    @Override
    public void onEvent(Point touchPoint) {
        if (checkHit(touchPoint)) {
            if (locked) {
                // A locked tile asks the application to unlock it; success returns through the
                // stage's listener into onUnlock.
                GameApplication.application.exchange("unlockLevel" + levelNumber);
            } else {
                LevelInfo.currentLevelNumber = levelNumber;

                GlobalVars.ge.loadStageWithoutLoadingScreen(new StageGameView(levelNumber));
            }
        }
    }
}
