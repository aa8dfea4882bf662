/*
 * Builds engine pieces directly inside the launched game, so that GlobalVars.ge and Gdx.graphics
 * already exist for them. A ButtonControl is driven through its activation by rendering it, an
 * AniDrag is stepped by hand, and a PBRectangle is placed in a fresh Box2D world so that its body
 * can be compared with the box it was given.
 */
package melrefen.sekhontech.com.game.entity.elements.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.World;

import org.junit.Test;

import melrefen.sekhontech.com.AssetConstants;
import melrefen.sekhontech.com.GameTestBase;
import melrefen.sekhontech.com.game.entity.animations.common.AniDrag;
import melrefen.sekhontech.com.game.entity.elements.physics.PBRectangle;
import melrefen.sekhontech.com.game.entity.elements.unsorted.Background;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.pw.assets.AssetPack;
import melrefen.sekhontech.com.helpers.Helper;

/**
 * The own rules of the engine pieces that nothing in this game creates.
 */
public class EnginePiecesTest extends GameTestBase {

    @Test
    public void controlButtonBecomesActiveOnceItsActivationTimeHasPassed() {
        ButtonControl button = new ButtonControl(10, 10, 40, 40, 1, AssetConstants.buttonPause);
        // Assets are taken and init is run before activation, as the button would be prepared in a
        // stage.
        button.getAssets(new AssetPack());
        button.init();
        button.startActivate();
        // render draws, so the game's batch is opened around the two renders and closed after
        // them.
        GlobalVars.ge.getBatch().begin();
        button.render();
        // The first render follows startActivate at once, so the button is still activating.
        assertTrue(button.activating);
        assertFalse(button.active);
        // Moving startTime back by the activation time makes the next render see that time as
        // passed, without waiting for real time.
        button.startTime -= (long) melrefen.sekhontech.com.Constants.buttonActivationTime;
        button.render();
        GlobalVars.ge.getBatch().end();
        assertTrue(button.active);
        assertFalse(button.activating);
        // touchDown returns false, so the touch is left to other elements.
        assertFalse("it consumes no input", button.touchDown(20, 20, 0, 0));
    }

    @Test
    public void dragMovesTheElementLeftFromTheScreenEdgeKeepingItsHeight() {
        Background element = new Background(100, 50, 10, 10, 0, AssetConstants.bubble);
        AniDrag drag = new AniDrag(element, 3);
        drag.init();
        // After steps of 16 and 500 the element is expected at the screen width minus 6, with y
        // unchanged at 50.
        drag.step(16);
        drag.step(500);
        assertEquals(Gdx.graphics.getWidth() - 6, element.getX(), 0);
        assertEquals(50, element.getY(), 0);
    }

    @Test
    public void rectangleBodySitsAtTheBoxCentreWithItsAngle() {
        // Box2D's native library is loaded before a World is created.
        Box2D.init();
        World world = new World(new Vector2(0, -10), true);
        // Arguments include a left of 10, a bottom of 20, a width of 4 and a height of 6, an angle
        // of 90, no texture region and a static body.
        PBRectangle box = new PBRectangle(world, 10, 20, 4, 6, 1, "box", 90, (TextureRegion) null, BodyDef.BodyType.StaticBody);
        // Before init the left edge is the x that was passed in.
        assertEquals(10, box.getLeft(), 0);
        box.init();
        // The body sits at the box centre, 10 + 4/2 = 12 and 20 + 6/2 = 23, converted by
        // Helper.w2p.
        assertEquals(Helper.w2p(12), box.getBody().getPosition().x, 1e-5);
        assertEquals(Helper.w2p(23), box.getBody().getPosition().y, 1e-5);
        // The 90 given is degrees; the body holds it as π/2 radians.
        assertEquals(MathUtils.PI / 2, box.getBody().getAngle(), 1e-5);
        assertEquals(box, box.getBody().getUserData());
        // After init getX reports the centre, 12, while the edges stay at 10 and 10 + 4 = 14.
        assertEquals(12, box.getX(), 1e-3);
        assertEquals(10, box.getLeft(), 1e-3);
        assertEquals(14, box.getRight(), 1e-3);
        // The World is disposed to free its native memory.
        world.dispose();
    }
}
