/*
 * Checks that SDKManager.init refuses an empty app id and stays uninitialised. A valid call must
 * then store the game id and user key, create the HTTP client, and start YqbService from the
 * activity.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * SDKManager.init.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void initRefusesAnEmptyAppIdThenAcceptsIdSecretAndUserKey() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // The refused call must not mark the manager as initialised, so the next call is a genuine
        // first init.
        assertFalse(SDKManager.init(activity, "", "secret", "user-1"));
        assertFalse(SDKManager.isInited());

        assertTrue(SDKManager.init(activity, "game-1", "secret", "user-1"));
        assertTrue(SDKManager.isInited());
        assertEquals("game-1", SDKManager.getGameid());
        assertEquals("user-1", SDKManager.getUserkey());
        assertNotNull(SDKManager.getHttpClient());
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(YqbService.class.getName(), service.getComponent().getClassName());
    }
}
