/*
 * Unlocks a locked level against a local wallet stub, which is started before each test with the
 * game's id and secret read from GameApplication's static fields and stopped after it. Each test
 * opens the level menu, taps the L2 tile and reads the outcome from the wallet's dialog, the
 * stub's stored balance, the unlock time saved in preferences and the tiles' locked flags. Another
 * test taps the wallet button and expects YqbActivity to be started.
 */
package melrefen.sekhontech.com.game.jewelcollector.selectlevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evnotec.yqbsdk.SDKManager;
import com.evnotec.yqbsdk.YqbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import melrefen.sekhontech.com.GameTestBase;
import melrefen.sekhontech.com.game.jewelcollector.StageGameView;
import melrefen.sekhontech.com.game.jewelcollector.elements.menus.StageMainMenu;
import melrefen.sekhontech.com.ge.core.data.GlobalVars;
import melrefen.sekhontech.com.ge.pw.GameApplication;
import stubs.WalletServer;

/**
 * A locked level is unlocked with wallet points; the wallet button opens the wallet.
 */
public class UnlockLevelTest extends GameTestBase {
    /**
     * Created new for each test, so balances and registrations do not carry over.
     */
    WalletServer wallet;
    String game;

    @Before
    public void startWallet() throws Exception {
        wallet = new WalletServer().start();
        // The id and secret are static fields of GameApplication, read by reflection so that the
        // stub accepts the app's own requests.
        game = ReflectionHelpers.getStaticField(GameApplication.class, "YQB_APP_ID");
        wallet.addGame(game, ReflectionHelpers.getStaticField(GameApplication.class, "YQB_APP_SECRET"));
        waitForStage(StageMainMenu.class);
        tap(392, 280);
        waitForStage(StageJewelLevelMenu.class);
    }

    @After
    public void stopWallet() {
        wallet.stop();
    }

    ButtonLevel tile(int level) {
        return stage().elements.stream().filter(e -> e instanceof ButtonLevel && ((ButtonLevel) e).levelNumber == level)
                .map(e -> (ButtonLevel) e).findFirst().get();
    }

    /** The dialog's message, or "" for one without (the wait dialog). */
    String message(Dialog dialog) {
        // The view is looked up by the name message within the app's package; a dialog without
        // that view yields "", as the wait dialog does.
        TextView message = dialog.findViewById(device.activity.getResources().getIdentifier("message", "id", device.activity.getPackageName()));
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void lockedTileWithoutPointsStaysLockedAndTheWalletAnswers() {
        assertTrue(tile(2).locked);
        // This point is the L2 tile, the second on the first page.
        tap(400, 266);
        // the wait dialog shows while the exchange is out
        assertTrue(device.waitFor(() -> device.dialog() != null && !message(device.dialog()).isEmpty(), 5000));
        assertEquals("You don't have enough wallet points.", message(device.dialog()));
        // The exchange registers the user's key with the wallet stub even though it fails.
        assertTrue(wallet.isRegistered(game, SDKManager.getUserkey()));
        device.frames(5);
        assertTrue(tile(2).locked);
        // getLong returns 0 when no unlock time has been stored.
        assertEquals(0, GlobalVars.ge.getPrefs().getLong("unlockLevel2"));
        assertTrue(stage() instanceof StageJewelLevelMenu);
    }

    @Test
    public void pointsUnlockTheTileWhichThenOpensItsLevel() {
        // Starting from 100 points, the unlock leaves 80, so it costs 20.
        wallet.setBalance(game, SDKManager.getUserkey(), 100);
        tap(400, 266);
        assertTrue(device.waitFor(() -> !tile(2).locked, 5000));
        assertEquals(80, wallet.getBalance(game, SDKManager.getUserkey()));
        long unlocked = GlobalVars.ge.getPrefs().getLong("unlockLevel2");
        // The stored unlock time must lie within 10 s of now.
        assertTrue(System.currentTimeMillis() - unlocked < 10000);
        assertTrue("level 3 stays locked", tile(3).locked);

        device.press("positiveButton"); // the wallet's tip on success
        // The tile is unlocked now, so the same tap opens level 2.
        tap(400, 266);
        waitForStage(StageGameView.class);
        assertEquals(2, StageGameView.currentLevelNumber);
    }

    @Test
    public void walletButtonOpensTheWallet() {
        // This is the wallet button's point; on mobile data a dialog must be confirmed before
        // YqbActivity starts.
        tap(48, 428);
        assertTrue("mobile data asks first", device.waitFor(() -> device.dialog() != null, 5000));
        device.press("positiveButton");
        assertTrue(device.waitFor(() -> shadowOf(device.activity).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(device.activity).getNextStartedActivity();
        assertEquals(YqbActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(stage() instanceof StageGameView);
    }
}
