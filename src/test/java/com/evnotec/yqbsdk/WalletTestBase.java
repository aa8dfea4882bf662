/*
 * Base for the SDK tests. Before each test it starts a WalletServer with one game, mounts external
 * storage, creates an activity on WiFi, and re-initialises SDKManager for that game and user. It
 * then builds a YqbSDK whose listener appends each callback to heard as a string. Helpers pump the
 * main looper until a condition holds, ask which requests the server saw, and find views and
 * strings by resource name through Resources.getResourceId.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evnotec.yqbsdk.util.Resources;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.WalletServer;

/**
 * An activity that hosts the SDK as an app does, on WiFi, against the wallet server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WalletTestBase {
    /**
     * The game id and secret registered with the server, and the user key every test runs as.
     */
    static final String GAME = "game-1", SECRET = "secret-1", USER = "user-1";
    WalletServer server;
    Activity activity;
    YqbSDK sdk;
    final List<String> heard = new ArrayList<>();

    @Before
    public void startWallet() throws Exception {
        server = new WalletServer().start();
        server.addGame(GAME, SECRET);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.setupActivity(Activity.class);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // SDKManager is static and outlives a single test, so its init flag is cleared here to
        // make each test initialise it afresh.
        SDKManager.init = false;
        SDKManager.init(activity, GAME, SECRET, USER);
        sdk = new YqbSDK(activity);
        sdk.setYqbListener(new YqbListener() {
            public void onYqbOpen() { heard.add("open"); }
            public void onYqbClose(int openState) { heard.add("close " + openState); }
            // Tests compare against this "success item count balance" format; failures record only
            // the code.
            public void onExchangeSuccess(String itemID, int exchgNum, int yqbBalance) {
                heard.add("success " + itemID + " " + exchgNum + " " + yqbBalance);
            }
            public void onExchangeFail(int errorCode, String errMsg) { heard.add("fail " + errorCode); }
        });
    }

    @After
    public void stopWallet() {
        // Stopped after each test so that the next test's @Before starts a fresh server.
        server.stop();
    }

    /** A network type of ConnectivityManager, or -1 for none. */
    void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network is simulated by setting the active network info to null; any other type is
        // reported as connected.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Runs the main looper until the condition holds, as the app's main thread would. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds. Each pass idles the main looper, checks the condition, then
        // sleeps 10 ms so other threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    boolean served(String path) {
        // Holds the server's monitor while streaming its requests, so the read does not interleave
        // with code that locks the server.
        synchronized (server) {
            return server.requests.stream().anyMatch(r -> path.equals(r.get("path")));
        }
    }

    /** How the first request for the path came: "http" or "https". */
    String scheme(String path) {
        synchronized (server) {
            // get() throws NoSuchElementException if the path was never requested.
            return server.requests.stream().filter(r -> path.equals(r.get("path"))).findFirst().get().get("scheme");
        }
    }

    static Dialog latestDialog() {
        // Robolectric's most recently created dialog, which may be null or already dismissed;
        // showing() accounts for both.
        return ShadowDialog.getLatestDialog();
    }

    static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    String string(String name) {
        return activity.getString(Resources.getResourceId(activity, "string", name));
    }

    static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(Resources.getResourceId(dialog.getContext(), "id", id))).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(Resources.getResourceId(activity, "id", id));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(Dialog dialog, String id) {
        return (T) dialog.findViewById(Resources.getResourceId(dialog.getContext(), "id", id));
    }

    static void click(Dialog dialog, String id) {
        View button = dialog.findViewById(Resources.getResourceId(dialog.getContext(), "id", id));
        // A hidden button fails the test here instead of being clicked anyway.
        assertTrue(id + " shown", button.getVisibility() == View.VISIBLE);
        button.performClick();
    }
}
