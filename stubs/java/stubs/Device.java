/*
 * Stand-in for the phone the game runs on, inside Robolectric: it launches GameApplication, gives
 * libGDX a GL surface (a hidden GLFW window under Xvfb, drawn by Mesa, through libGDX's own LWJGL 3
 * GL20), plays the GL thread on the main thread (one onDrawFrame a frame, paced in real time, the
 * main looper idled between frames), and hands touches and the back key to the game's view as
 * MotionEvents and KeyEvents; while a dialog is up, its window takes the touches instead, and its
 * buttons are pressed by a finger on them. Screenshots come from the frame buffer. System.exit is
 * caught and reported instead of ending the JVM. Never drive the activity to onPause:
 * AndroidGraphics.pause() would wait for the GL thread, which is this one.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.security.Permission;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.core.stage.StageBase;
import melrefen.sekhontech.com.ge.pw.GameApplication;

public class Device {
    public static final int WIDTH = 800, HEIGHT = 480;
    private static final long FRAME_MS = 16;
    private static long window;
    public final GameApplication activity;
    private final AndroidGraphics graphics;
    private final View view;
    private final GL10 gl10;
    private long lastFrame;
    /** The status the game called System.exit with, or null. */
    public Integer exitStatus;
    private boolean inFrame;
    private View touched;

    private Device(GameApplication activity) {
        this.activity = activity;
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glViewport"))
                Gdx.gl.glViewport((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3]);
            return null;
        });
    }

    /**
     * Launches the app, as the launcher would, and shows its first frame.
     */
    public static Device start() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
            // Robolectric's end of a looping player starts it again and then schedules its next
            // event once more, so the events double with every loop: here it rewinds just before.
            info.scheduleEventAtOffset(999, (player, shadow) -> {
                if (player.isLooping()) {
                    shadow.setCurrentPosition(0);
                    ReflectionHelpers.setField(shadow, "startTime", SystemClock.uptimeMillis());
                }
            });
            return info;
        });
        GameApplication activity = Robolectric.buildActivity(GameApplication.class).setup().get();
        Device device = new Device(activity);
        GL20 gl = glSurface();
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        ReflectionHelpers.setField(device.graphics, "gl20", gl);
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                if (device.inFrame) {
                    device.exitStatus = status;
                    throw new SecurityException("System.exit(" + status + ")");
                }
            }
        });
        device.graphics.onSurfaceChanged(device.gl10, WIDTH, HEIGHT);
        device.frame();
        return device;
    }

    private static GL20 glSurface() throws Exception {
        if (window == 0) {
            if (!GLFW.glfwInit())
                throw new IllegalStateException("GLFW: no display (run under xvfb-run)");
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            window = GLFW.glfwCreateWindow(WIDTH, HEIGHT, "device", 0, 0);
            if (window == 0)
                throw new IllegalStateException("GLFW: no GL window");
        }
        GLFW.glfwMakeContextCurrent(window);
        GL.createCapabilities();
        Constructor<?> constructor = Class.forName("com.badlogic.gdx.backends.lwjgl3.Lwjgl3GL20").getDeclaredConstructor();
        constructor.setAccessible(true);
        return (GL20) constructor.newInstance();
    }

    /**
     * One frame, no sooner than FRAME_MS after the last one.
     */
    public void frame() {
        long wait = lastFrame + FRAME_MS - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        long now = System.currentTimeMillis();
        // Robolectric's clock, which libGDX times its frames by, keeps real time
        if (lastFrame > 0)
            SystemClock.sleep(now - lastFrame);
        lastFrame = now;
        shadowOf(Looper.getMainLooper()).idle();
        inFrame = true;
        try {
            graphics.onDrawFrame(gl10);
        } catch (SecurityException e) {
            if (exitStatus == null)
                throw e;
        } finally {
            inFrame = false;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++)
            frame();
    }

    public void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            frame();
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs frames until the condition holds, for at most ms.
     */
    public boolean waitFor(java.util.function.BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                return false;
            frame();
        }
        return true;
    }

    /**
     * A finger down and up at (x, y), screen pixels from the top left.
     */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(3);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /**
     * A touch on the game's view. One that starts while a dialog is up belongs to the dialog's
     * window, as on a phone, so the game beneath gets none of it; press() reaches the dialog's
     * buttons.
     */
    public void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN)
            touched = dialog() == null ? view : null;
        if (touched != null)
            dispatch(touched, action, x, y);
    }

    private static void dispatch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A finger down and up on a button of the dialog on top, by its id name ("positiveButton",
     * "negativeButton").
     */
    public void press(String button) {
        Dialog dialog = dialog();
        View pressed = dialog == null ? null : dialog.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName()));
        if (pressed == null || !pressed.isShown())
            throw new IllegalStateException("no " + button + " on top");
        int[] at = new int[2];
        pressed.getLocationInWindow(at);
        float x = at[0] + pressed.getWidth() / 2f, y = at[1] + pressed.getHeight() / 2f;
        View window = dialog.getWindow().getDecorView();
        dispatch(window, MotionEvent.ACTION_DOWN, x, y);
        frames(3);
        dispatch(window, MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    /**
     * The dialog the app shows on top of the game, or null.
     */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The back key pressed and held for a few frames, as a finger holds it.
     */
    public void back() {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(3);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frames(2);
    }

    public StageBase stage() {
        return GlobalVars.ge.getCurrentStage();
    }

    /**
     * The current stage, and any dialog or activity the app put on top of the game.
     */
    public String describe() {
        StringBuilder s = new StringBuilder("stage: " + stage().getClass().getSimpleName());
        Dialog dialog = dialog();
        if (dialog != null) {
            int message = activity.getResources().getIdentifier("message", "id", activity.getPackageName());
            View text = dialog.findViewById(message);
            s.append("; dialog: ").append(text instanceof TextView ? ((TextView) text).getText() : dialog.getClass().getSimpleName());
        }
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null && started.getComponent() != null)
            s.append("; activity: ").append(started.getComponent().getShortClassName());
        if (exitStatus != null)
            s.append("; exited: ").append(exitStatus);
        return s.toString();
    }

    /**
     * The colour (0xRRGGBB) of the last frame at (x, y), screen pixels from the top left.
     */
    public int pixel(int x, int y) {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(x, HEIGHT - 1 - y, 1, 1);
        int rgb = pixmap.getPixel(0, 0) >>> 8;
        pixmap.dispose();
        return rgb;
    }

    /**
     * Saves the last frame as target/screenshots/name.png.
     */
    public File shot(String name) throws IOException {
        Pixmap pixmap = Pixmap.createFromFrameBuffer(0, 0, WIDTH, HEIGHT);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++)
            for (int x = 0; x < WIDTH; x++)
                image.setRGB(x, HEIGHT - 1 - y, pixmap.getPixel(x, y) >>> 8);
        pixmap.dispose();
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
