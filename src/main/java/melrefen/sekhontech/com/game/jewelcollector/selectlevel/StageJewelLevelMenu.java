/*
 * Builds one page of the level-select screen: a background, page arrows, a back button, one more
 * button and up to six ButtonLevel tiles in a three-by-two grid. The constructor works out the
 * page count from the total level count and registers an unlock listener. loadElements then
 * creates the elements and touch input, and finish turns off the ratio setting that loadElements
 * switched on. Successful unlocks reach the tiles through buttonList.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouch;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.GameApplication;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

public class StageJewelLevelMenu extends StageBase {

    public static int pageIndex = 0;
    private InputMultiplexer inputMultiplexer;
    public int levelNumber = 0;
    /**
     * Number of levels per page.
     */
    public int LN = 6;
    /**
     * Starts at LN and is cut to the remainder only when the last page is built.
     */
    public int currentpageLevelnumber = LN;
    public int tpageNumber = 0;
    public int valI = 0;
    public int currentLevel = 0;

    @Override
    public void finish() {
        Constants.setRatioToOne(false);
    }

    private List<ButtonLevel> buttonList = new ArrayList<>();

    /**
     * buttonList and listener are field initializers, so both already exist when this body runs
     * and passes the listener on.
     */
    public StageJewelLevelMenu(int pageIndexLevel) {
        this.levelNumber = LevelInfo.levelNumber;
        this.pageIndex = pageIndexLevel;
        // With 20 levels and 6 per page the remainder is 2 and there are 3 full pages, so the
        // count becomes 4.
        valI = levelNumber % currentpageLevelnumber;
        tpageNumber = levelNumber / currentpageLevelnumber;
        if (valI > 0)
            tpageNumber++;

        Helper.println("pagenumber = " + tpageNumber);

        GameApplication.application.setListener(listener);
    }

    @Override
    public AssetPack getAssets(AssetPack assetPack) {
        // Returns the pack unchanged; the elements add their own assets.
        return assetPack;
    }

    @Override
    public void loadElements() {

        // Fonts come first because every ButtonLevel uses the neon font in its init.
        loadFonts();

        InteractionTouch it = new InteractionTouch();
        interactions.add(it);

        InteractionTouch cit = new InteractionTouch();
        gameControlInteractions.add(cit);

        // The multiplexer passes the same input events to both touch interactions.
        inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(it);
        inputMultiplexer.addProcessor(cit);

        Gdx.input.setInputProcessor(inputMultiplexer);


        Background bg = new Background(0.f, 0.f, Helper.getScreenWidth(), Helper.getScreenHeight(), 0, AssetConstants.levelBGTop);
        addElementZSorted(bg);


        float x = 50 * LevelInfo.ratioX;
        float y = 260 * LevelInfo.ratioY;
        if (pageIndex > 0) {
            ButtonpageIndexBackward buttonbackward = new ButtonpageIndexBackward(x, y, 50 * LevelInfo.ratioX, 40 * LevelInfo.ratioY, 1, AssetConstants.levelBackward);

            elements.add(buttonbackward);
            subscribeToControllingInteraction(buttonbackward, InteractionTouch.class);
        }

        x = 924 * LevelInfo.ratioX;
        y = 260 * LevelInfo.ratioY;
        // The forward arrow is limited by the fixed index 3, not by tpageNumber.
        if (pageIndex < 3) {
            ButtonpageIndexForward buttonforward = new ButtonpageIndexForward(x, y, 50 * LevelInfo.ratioX, 40 * LevelInfo.ratioY, 1, AssetConstants.levelForward);

            elements.add(buttonforward);
            subscribeToControllingInteraction(buttonforward, InteractionTouch.class);
        }

        // back to main menu button
        x = (Helper.getScreenWidth() - 486 * Constants.ratioX) / 2;
        y = 10 * LevelInfo.ratioY;

        // Sized with the Constants ratios, which still hold their normal values because
        // setRatioToOne runs only at the end of this method.
        ButtonBackToMainmenu buttonBack = new ButtonBackToMainmenu(x, y, 486 * Constants.ratioX, 100 * Constants.ratioY, 1, AssetConstants.levelBack);
        elements.add(buttonBack);
        subscribeToControllingInteraction(buttonBack, InteractionTouch.class);

        ButtonYiqibi buttonYiqibi = new ButtonYiqibi(18 * Constants.ratioX, 398 * Constants.ratioY, 60 * Constants.ratioX, 60 * Constants.ratioY, 1, AssetConstants.levelYiqibi);
        elements.add(buttonYiqibi);
        subscribeToControllingInteraction(buttonYiqibi, InteractionTouch.class);


        x = 138 * LevelInfo.ratioX;
        y = 230 * LevelInfo.ratioY;

        // On the last page when there is a remainder, such as page 3 of 20 levels, only 2 tiles
        // are built.
        if ((pageIndex == tpageNumber - 1) && (valI > 0)) {// last page
            currentpageLevelnumber = valI;

        }

        for (int i = 0; i < currentpageLevelnumber; i++) {

            // Level numbers carry on across pages, so page 2 holds levels 13 to 18.
            currentLevel = (pageIndex * LN) + i + 1;

            ButtonLevel level = new ButtonLevel(x, y, 250 * LevelInfo.ratioX, 250 * LevelInfo.ratioY, 1, AssetConstants.levelFolder + (currentLevel) + ".png", currentLevel, fontController);


            buttonList.add(level);
            elements.add(level);
            subscribeToControllingInteraction(level, InteractionTouch.class);
            // Tiles 0 to 2 form the top row at y 230. After tile 2 the position wraps to the
            // second row at y 90, and tiles 3 to 5 follow 250 units apart.
            if (i < 2) {
                x += 250 * LevelInfo.ratioX;
            } else if (i == 2) {

                x = 138 * LevelInfo.ratioX;
                y = 90 * LevelInfo.ratioY;

            } else {
                x += 250 * LevelInfo.ratioX;

            }


        }
        // Switched back off in finish.
        Constants.setRatioToOne(true);
    }

    public void loadFonts() {
        fontController.addFont(AssetConstants.FONT_CANDARAB, AssetConstants.FONT_CANDARAB, 18, 25);
        fontController.addFont(AssetConstants.FONT_IMAGICA, AssetConstants.FONT_IMAGICA, 18, 25);
        // Registered under the neon key but loaded from the Imagica font file.
        fontController.addFont(AssetConstants.FONT_NEON, AssetConstants.FONT_IMAGICA, 13, 10);
    }

    @Override
    public void tick(long stepTime) {
        // Polled every tick; one press of BACK requests the main menu once, however long it is held.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            GlobalVars.ge.loadStageWithoutLoadingScreen(new StageMainMenu());
        }
    }

    private GameApplication.UnlockListener listener = new GameApplication.UnlockListener() {
        @Override
        public void onSuccess(String itemID) {
            // Every tile is told, and each one checks the item ID itself.
            Iterator<ButtonLevel> iterator = buttonList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onUnlock(itemID);
            }
        }
    };

}
