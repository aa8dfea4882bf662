/*
 * Drives YqbSDK.exchange against the server that WalletTestBase starts. Each test checks what the
 * listener hears, the server-side balance, and which dialog or activity follows. The cases are a
 * paid exchange, an unregistered user, too few points with and without the lack tip, and failures
 * from no network, a down server and a negative count.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.evnotec.yqbsdk.dao.OpenInfo;
import com.evnotec.yqbsdk.dao.ShareInfo;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * YqbSDK.exchange and its answers.
 */
public class SdkExchangeTest extends WalletTestBase {

    @Test
    public void exchangeSpendsPointsAndTellsTheListener() throws Exception {
        server.setBalance(GAME, USER, 100);
        sdk.exchange("unlockLevel2");
        // Waits until the listener has heard something and a dialog is showing, so neither
        // assertion runs ahead of its event.
        idleUntil(() -> !heard.isEmpty() && showing(latestDialog()));

        // Starting from 100 points, one unlockLevel2 leaves 80, so it costs 20 here. The listener
        // gets the item, a count of 1 and the new balance.
        assertEquals(Arrays.asList("success unlockLevel2 1 80"), heard);
        assertEquals(80, server.getBalance(GAME, USER));
        assertEquals("unlockLevel2 is yours", text(latestDialog(), "message"));
        // The exchange is also stored as share text in the form "count item".
        assertEquals("1 unlockLevel2", new ShareInfo(activity).getExchgTxt());
    }

    @Test
    public void unregisteredUserIsRegisteredAndTheExchangeSentAgain() throws Exception {
        server.lackTip = false;
        sdk.exchange("unlockLevel3");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(server.isRegistered(GAME, USER));
        // The expected first three requests: the exchange is refused, the user is registered
        // through /2/rest, and the exchange is sent again.
        assertEquals(Arrays.asList("/2/sdkExchgr2", "/2/rest", "/2/sdkExchgr2"),
                server.requests.stream().limit(3).map(r -> r.get("path")).collect(Collectors.toList()));
        // The listener's first call is the retried exchange's 1003 failure; the first attempt's
        // 1008 is never passed on.
        assertEquals("1008 is not reported as a failure", "fail 1003", heard.get(0));
    }

    @Test
    public void shortPointsShowTheLackTipThenTheWalletOpensForTheItem() throws Exception {
        server.setBalance(GAME, USER, 5);
        // The second argument is the count, which reappears as exchgNum in the OpenInfo checked
        // below.
        sdk.exchange("unlockLevel4", 2);
        idleUntil(() -> showing(latestDialog()) && view(latestDialog(), "message") != null);
        Dialog lackTip = latestDialog();
        assertEquals(string("com_evnotec_yqbsdk_coin_notenough"), text(lackTip, "message"));

        // Pressing the tip's negative button opens YqbActivity with the item, the count, and both
        // lackTip and autoOpen set. The balance stays at 5.
        click(lackTip, "negativeButton");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YqbActivity.class.getName(), intent.getComponent().getClassName());
        OpenInfo openInfo = intent.getParcelableExtra("openInfo");
        assertEquals("unlockLevel4", openInfo.getItemID());
        assertEquals(2, openInfo.getExchgNum());
        assertTrue(openInfo.isLackTip() && openInfo.isAutoOpen());
        assertEquals(5, server.getBalance(GAME, USER));
    }

    @Test
    public void shortPointsWithoutLackTipOpenTheWalletAtOnce() throws Exception {
        server.setBalance(GAME, USER, 0);
        server.lackTip = false;
        sdk.exchange("unlockLevel2");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // With lackTip off, no not-enough-points dialog may show. The listener hears the 1003
        // failure, then the wallet opening.
        assertFalse(showing(latestDialog()) && text(latestDialog(), "message").equals(string("com_evnotec_yqbsdk_coin_notenough")));
        assertEquals(Arrays.asList("fail 1003", "open"), heard);
    }

    @Test
    public void noNetworkServerErrorAndNegativeNumberFail() throws Exception {
        // -1 leaves no active network.
        setNetwork(-1);
        sdk.exchange("unlockLevel2");
        idleUntil(() -> !heard.isEmpty());
        assertEquals("fail -171000", heard.get(0));
        assertEquals(string("com_evnotec_yqbsdk_nonetwork"), text(latestDialog(), "message"));

        setNetwork(android.net.ConnectivityManager.TYPE_WIFI);
        server.down = true;
        sdk.exchange("unlockLevel2");
        idleUntil(() -> heard.size() == 2);
        assertEquals("fail -171001", heard.get(1));
        assertEquals(string("com_evnotec_yqbsdk_servererror"), text(latestDialog(), "message"));

        // A negative count is refused with -171002.
        sdk.exchange("unlockLevel2", -1);
        idleUntil(() -> heard.size() == 3);
        assertEquals("fail -171002", heard.get(2));
    }
}
