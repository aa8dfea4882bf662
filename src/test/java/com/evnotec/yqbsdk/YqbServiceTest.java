/*
 * Drives YqbService through a Robolectric ServiceController, sending start commands to one service
 * instance while the inherited network setting changes. The service's private webView field is
 * read by reflection to see whether a page was preloaded. A start under mobile data must not
 * request the wallet page, a start under WiFi must load it, and an intent with the release extra
 * must clear the field.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import stubs.WalletServer;

/**
 * YqbService preloads the wallet page on WiFi and releases it when asked.
 */
public class YqbServiceTest extends WalletTestBase {

    @Test
    public void preloadsOnWifiOnlyAndReleasesWhenAsked() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        // startCommand's second argument is the start id, 1 here and 2 and 3 for the later
        // commands to the same instance.
        ServiceController<YqbService> service = Robolectric.buildService(YqbService.class, new Intent()).create().startCommand(0, 1);
        // Idling runs any work the start posted before the server's record is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse("no preload on mobile data", served("/2/goYQB2"));

        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The same service instance gets a second start command, now on WiFi.
        service.withIntent(new Intent()).startCommand(0, 2);
        // The WebView is created asynchronously, so the field is polled until it is set.
        idleUntil(() -> ReflectionHelpers.getField(service.get(), "webView") != null);
        WebView webView = ReflectionHelpers.getField(service.get(), "webView");
        // SDKManager.cached is a static flag expected to be set by the preload.
        assertTrue(SDKManager.cached);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(WalletServer.WALLET_URL));

        // No idle is needed here: the release clears the field within the start command itself.
        service.withIntent(new Intent().putExtra("release", true)).startCommand(0, 3);
        assertNull(ReflectionHelpers.getField(service.get(), "webView"));
        // The local reference still holds the WebView after the service has dropped its own.
        assertNotNull(webView);
    }
}
