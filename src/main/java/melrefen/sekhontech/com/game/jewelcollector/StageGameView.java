/*
 * Builds and runs one level. loadElements registers the touch, collision and horizontal-scroll
 * interactions, parses the level file into elements subscribed to them, and then adds the controls
 * and a timer label. tick counts the time down each frame. gameOver ends the level at most once;
 * jewelCollected calls it on the last jewel, and tick calls it when time runs out.
 */
package melrefen.sekhontech.com.game.jewelcollector;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;

import java.util.ArrayList;
import java.util.List;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.Constants;
import melrefen.sekhontech.com.game.entity.elements.ui.Button;
import melrefen.sekhontech.com.game.entity.elements.ui.ButtonPause;
import melrefen.sekhontech.com.game.entity.elements.ui.Text;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.game.interactions.inputs.InteractionTouch;
import melrefen.sekhontech.com.game.jewelcollector.elements.BlockStone;
import melrefen.sekhontech.com.game.jewelcollector.elements.Bullet;
import melrefen.sekhontech.com.game.jewelcollector.elements.DiggingBlock;
import melrefen.sekhontech.com.game.jewelcollector.elements.Enemey;
import melrefen.sekhontech.com.game.jewelcollector.elements.Guard;
import melrefen.sekhontech.com.game.jewelcollector.elements.Jewel;
import melrefen.sekhontech.com.game.jewelcollector.elements.Star;
import melrefen.sekhontech.com.game.jewelcollector.elements.SwingingRope;
import melrefen.sekhontech.com.game.jewelcollector.elements.WaterBlock;
import melrefen.sekhontech.com.game.jewelcollector.elements.WaterRegion;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StagePlayAgain;
import melrefen.sekhontech.com.game.jewelcollector.elements.thief.Thief;
import melrefen.sekhontech.com.game.jewelcollector.interactions.IHorizontalScroller;
import melrefen.sekhontech.com.game.jewelcollector.interactions.ISingleCollision;
import melrefen.sekhontech.com.game.jewelcollector.selectlevel.StageJewelLevelMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.renderer.Point;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;

/**
 * One level, laid out from assets/levels/level<n>.txt: the thief collects every jewel before the
 * time runs out. Each line of the file is an element and its place in layout units:
 * <pre>
 * time seconds
 * thief x y [snorkel]
 * stone x y | dig x y [jewel] | jewel x y | water x y | region x y width height
 * enemy x y left right speed type | guard x y left right speed | bullet x y
 * rope x y segments (the thief starts on it) | stars count
 * </pre>
 */
public class StageGameView extends StageBase {
    /**
     * Static, so it outlives the stage; every constructor overwrites it, and tick and gameOver
     * read it for the label and the preference key.
     */
    public static int currentLevelNumber;
    public Thief thief;
    /**
     * Public so elements such as Guard can unsubscribe through the current stage.
     */
    public ISingleCollision iSingleCollision;
    public IHorizontalScroller horizontalScroller;
    /**
     * Raised by addJewel while loading and lowered by jewelCollected; reaching zero wins.
     */
    int jewelsLeft = 0;
    /**
     * In milliseconds; a time line in the level file replaces this default.
     */
    long timeLimit = Constants.timeOver * 1000;
    long timeLeft;
    /**
     * Makes gameOver ignore every call after the first.
     */
    boolean over = false;
    Text label;

    public StageGameView(int levelNumber) {
        currentLevelNumber = levelNumber;
    }

    @Override
    public void loadElements() {
        // touch feeds level elements and control buttons; controlTouch goes to
        // gameControlInteractions. Since neither consumes events, the multiplexer hands every
        // touch to both.
        InteractionTouch touch = new InteractionTouch();
        interactions.add(touch);
        iSingleCollision = new ISingleCollision();
        interactions.add(iSingleCollision);
        horizontalScroller = new IHorizontalScroller();
        interactions.add(horizontalScroller);
        InteractionTouch controlTouch = new InteractionTouch();
        gameControlInteractions.add(controlTouch);
        Gdx.input.setInputProcessor(new InputMultiplexer(touch, controlTouch));

        addElementZSorted(new Background(AssetConstants.gameBackground, Constants.layer_background));
        // Needs the interactions created above, and may change timeLimit, so timeLeft is copied
        // only after it.
        loadLevel(touch);
        timeLeft = timeLimit;

        addControl(10, AssetConstants.buttonLeft, Thief.enumThiefInputs.LEFT, touch);
        addControl(70, AssetConstants.buttonRight, Thief.enumThiefInputs.RIGHT, touch);
        addControl(130, AssetConstants.buttonJump, Thief.enumThiefInputs.JUMP, touch);
        addElementZSorted(new ButtonPause(740, 420, 50, 50, Constants.layerButtons, AssetConstants.buttonPause,
                AssetConstants.buttonResume, AssetConstants.labelPaused, ButtonPause.RESUMED));

        fontController.addFont(AssetConstants.FONT_NEON, AssetConstants.FONT_IMAGICA, 18, 20);
        // Text takes pixels, so layout point (200, 440) is scaled by the ratios here.
        label = new Text(200 * Constants.ratioX, 440 * Constants.ratioY, fontController, AssetConstants.FONT_NEON, "");
        addElementZSorted(label);
    }

    private void loadLevel(InteractionTouch touch) {
        List<DiggingBlock> digBlocks = new ArrayList<DiggingBlock>();
        SwingingRope rope = null;
        // One element per line; trim also drops a trailing \r, and a missing file makes readString
        // throw.
        for (String line : Gdx.files.internal("levels/level" + currentLevelNumber + ".txt").readString().split("\n")) {
            String[] f = line.trim().split("\\s+");
            // An empty line still yields one empty field, so it is skipped like a # comment line.
            if (f[0].isEmpty() || f[0].startsWith("#"))
                continue;
            // x and y are parsed only when there are at least three fields, so time and stars
            // lines get 0; "stone 4 2" gives x 4, y 2.
            float x = f.length > 2 ? Float.parseFloat(f[1]) : 0, y = f.length > 2 ? Float.parseFloat(f[2]) : 0;
            switch (f[0]) {
                case "time":
                    // Seconds to milliseconds; this may come anywhere in the file, since timeLeft
                    // is set after parsing.
                    timeLimit = Long.parseLong(f[1]) * 1000;
                    break;
                case "thief":
                    // A fourth field of snorkel sets the flag; a second thief line adds another
                    // element, and only the last one is kept in the thief field.
                    thief = new Thief(x, y, Constants.layer_Thief, f.length > 3 && f[3].equals("snorkel"));
                    addElementZSorted(thief);
                    iSingleCollision.subscribe(thief);
                    break;
                case "stone":
                    addElementZSorted(new BlockStone(x, y, Constants.block_width, Constants.block_height, Constants.layer_blocks, AssetConstants.blockStone));
                    break;
                case "dig":
                    // Any fourth field hides a jewel in the block; addJewel counts it and
                    // subscribes it but leaves adding it to the stage to the block.
                    Jewel inside = f.length > 3 ? addJewel(x, y, false) : null;
                    DiggingBlock block = new DiggingBlock(x, y, Constants.dig_block_width, Constants.dig_block_height,
                            Constants.layer_blocks, AssetConstants.digBlock, inside, null, null);
                    addElementZSorted(block);
                    touch.subscribe(block);
                    // Collected so neighbours can be linked after the whole file is read, since an
                    // upper block may come later.
                    digBlocks.add(block);
                    break;
                case "jewel":
                    addJewel(x, y, true);
                    break;
                case "water":
                    WaterBlock water = new WaterBlock(x, y, Constants.water_block_width, Constants.water_block_height, Constants.layer_blocks, AssetConstants.waterBlock);
                    addElementZSorted(water);
                    iSingleCollision.subscribe(water);
                    break;
                case "region":
                    // Width and height come from the fourth and fifth fields, in layout units.
                    WaterRegion region = new WaterRegion(x, y, Float.parseFloat(f[3]), Float.parseFloat(f[4]), Constants.layer_score);
                    addElementZSorted(region);
                    iSingleCollision.subscribe(region);
                    break;
                case "enemy":
                    // Fields are left, right, speed and an EnumEnemeyType constant name; valueOf
                    // needs an exact match, case included, and throws on an unknown name.
                    Enemey enemy = new Enemey(x, y, 0, 0, Constants.layer_Thief, Enemey.EnumEnemeyType.valueOf(f[6]));
                    enemy.move(new IHorizontalScroller.HSInfo(Float.parseFloat(f[3]), Float.parseFloat(f[4]), Float.parseFloat(f[5])));
                    addElementZSorted(enemy);
                    iSingleCollision.subscribe(enemy);
                    horizontalScroller.subscribe(enemy);
                    break;
                case "guard":
                    // The same left, right and speed fields as an enemy, with no type.
                    Guard guard = new Guard(x, y, Constants.layer_Thief, new IHorizontalScroller.HSInfo(Float.parseFloat(f[3]), Float.parseFloat(f[4]), Float.parseFloat(f[5])));
                    addElementZSorted(guard);
                    iSingleCollision.subscribe(guard);
                    horizontalScroller.subscribe(guard);
                    break;
                case "bullet":
                    Bullet bullet = new Bullet(x, y, Constants.layer_Thief, true, Guard.enumDie.bullet);
                    addElementZSorted(bullet);
                    iSingleCollision.subscribe(bullet);
                    break;
                case "rope":
                    // The fourth field is the segment count; only the last rope line is kept for
                    // linking.
                    rope = new SwingingRope(x, y, Constants.ropeWidth, Constants.ropeHeight, Constants.layer_blocks, Integer.parseInt(f[3]));
                    addElementZSorted(rope);
                    break;
                case "stars":
                    // Every star is placed at (0, 0).
                    for (int i = 0; i < Integer.parseInt(f[1]); i++)
                        addElementZSorted(new Star(0, 0, 10, 10, Constants.layer_background));
                    break;
                default:
                    // Any unknown keyword stops loading, and the message carries the offending
                    // line.
                    throw new IllegalArgumentException("level " + currentLevelNumber + ": " + line);
            }
        }
        // a block's neighbours in its column: the blocks right above and below it
        for (DiggingBlock block : digBlocks)
            for (DiggingBlock top : digBlocks)
                if (top.getX() == block.getX() && top.getY() == block.getTop()) {
                    block.topDB = top;
                    top.bottomDB = block;
                }
        // Linked after parsing so rope and thief lines may come in any order; a rope line needs a
        // thief line.
        if (rope != null) {
            rope.setThief(thief);
            thief.rope = rope;
        }
    }

    private Jewel addJewel(float x, float y, boolean free) {
        Jewel jewel = new Jewel(x, y, Constants.layer_background);
        // a jewel inside a block is added by the block
        if (free)
            addElementZSorted(jewel);
        // Every jewel is subscribed and counted, free or hidden, so a hidden jewel must be dug out
        // before the level can be won.
        iSingleCollision.subscribe(jewel);
        jewelsLeft++;
        return jewel;
    }

    private void addControl(float x, String imagePath, final Thief.enumThiefInputs input, InteractionTouch touch) {
        Button button = new Button(x, 420, 50, 50, Constants.layerButtons, imagePath) {
            @Override
            public void onTouchDown(Point hitPoint) {
                // The base handling runs for every touch, and the input is sent only when checkHit
                // accepts the point.
                super.onTouchDown(hitPoint);
                if (checkHit(hitPoint))
                    handleInput(input);
            }

            @Override
            public void onEvent(Point hitPoint) {
                // On this event the left and right buttons send STOP, which sets the direction to
                // 0; the jump button sends nothing, so walking continues.
                if (input != Thief.enumThiefInputs.JUMP)
                    handleInput(Thief.enumThiefInputs.STOP);
            }
        };
        addElementZSorted(button);
        touch.subscribe(button);
    }

    public void handleInput(Thief.enumThiefInputs input) {
        // Needs the level file to have had a thief line.
        thief.handleInput(input);
    }

    public void jewelCollected() {
        jewelsLeft--;
        // A level with no jewels never wins here, since the count starts at 0 and only decreases.
        if (jewelsLeft == 0)
            gameOver(true);
    }

    /**
     * A win stores the level's stars (value n means n - 1 stars, the best kept) and returns to the
     * level menu; a loss offers to play again.
     */
    public void gameOver(boolean win) {
        if (over)
            return;
        over = true;
        if (win) {
            // More than two thirds of the time left gives 3 stars, more than a third gives 2, and
            // anything less gives 1. With a 90000 ms limit and 50000 ms left, 150000 exceeds 90000
            // but not 180000, so the result is 2.
            int stars = timeLeft * 3 > timeLimit * 2 ? 3 : timeLeft * 3 > timeLimit ? 2 : 1;
            Preferences prefs = GlobalVars.ge.getPrefs();
            String key = "Level" + currentLevelNumber;
            // getInteger yields 0 for a missing key, below any stored win; max keeps the best
            // result, and flush writes it at once.
            prefs.putInteger(key, Math.max(prefs.getInteger(key), stars + 1)).flush();
            GlobalVars.ge.loadStageWithoutLoadingScreen(new StageJewelLevelMenu(StageJewelLevelMenu.pageIndex));
        } else {
            GlobalVars.ge.loadStageWithoutLoadingScreen(new StagePlayAgain());
        }
    }

    @Override
    public void tick(long stepTime) {
        // stepTime is in milliseconds, the same unit as timeLeft.
        timeLeft -= stepTime;
        // Integer division shows whole seconds and drops the remainder, so 12999 ms shows 12s; max
        // keeps negative times at 0.
        label.setText("L" + currentLevelNumber + "   " + Math.max(0, timeLeft / 1000) + "s");
        // Fires again on each later tick, but the over flag makes those calls do nothing.
        if (timeLeft <= 0)
            gameOver(false);
    }

    @Override
    public AssetPack getAssets(AssetPack assetPack) {
        // Bubble and WaterRegion load no texture of their own
        assetPack.addTexture(AssetConstants.bubble);
        assetPack.addTexture(AssetConstants.background);
        return assetPack;
    }
}
