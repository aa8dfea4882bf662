/*
 * Base class for the game tests: a new Device is started before each test, and its helpers turn
 * layout coordinates, with y counted from the bottom, into device coordinates, with y counted from
 * the top. Subclasses tap and press through these helpers, read the current stage, wait for a
 * stage class, or jump straight into a level.
 */
package melrefen.sekhontech.com;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import stubs.Device;

/**
 * The game launched on the device stand-in. Taps take layout units (800x480, y up), as the stages
 * place their elements.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Replaced before every test, so no test sees another test's device.
     */
    protected Device device;

    @Before
    public void launch() throws Exception {
        device = Device.start();
    }

    /**
     * Flips y only, by subtracting it from Device.HEIGHT; with a height of 480, a layout tap at y
     * 60 reaches device y 420.
     */
    protected void tap(float x, float y) {
        device.tap(x, Device.HEIGHT - y);
    }

    /**
     * Holds the touch down for the given number of frames, then runs two more frames after the
     * release before returning.
     */
    protected void press(float x, float y, int frames) {
        device.touch(android.view.MotionEvent.ACTION_DOWN, x, Device.HEIGHT - y);
        device.frames(frames);
        device.touch(android.view.MotionEvent.ACTION_UP, x, Device.HEIGHT - y);
        device.frames(2);
    }

    protected StageBase stage() {
        return device.stage();
    }

    /**
     * Fails with a message naming both the wanted stage and the current one if the wanted stage
     * does not appear within 5000 ms; otherwise returns that stage cast to its type.
     */
    protected <T extends StageBase> T waitForStage(Class<T> type) {
        assertTrue("no " + type.getSimpleName() + " but " + stage().getClass().getSimpleName(),
                device.waitFor(() -> type.isInstance(stage()), 5000));
        return type.cast(stage());
    }

    /**
     * Skips the level menu and loading screen; one frame is run so the new stage becomes the
     * current one before it is read back.
     */
    protected StageGameView enterLevel(int level) {
        GlobalVars.ge.loadStageWithoutLoadingScreen(new StageGameView(level));
        device.frame();
        return (StageGameView) stage();
    }
}
