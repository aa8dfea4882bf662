/*
 * Exercises SmartBanner, whose removal is bought with wallet points. banner() mounts it and waits
 * for the /2/banrRemvrSwitch request and the visible removal control. choose() opens the control's
 * popup and clicks a duration. Outcomes are read from the SDK's shared preferences:
 * banner_remove_time holds the hide-until time in milliseconds, and hide_banner_welcome marks the
 * first-time window as seen.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;

import com.evnotec.yqbsdk.custom.SmartBanner;
import com.evnotec.yqbsdk.dao.OpenInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The banner whose removal is bought with wallet points.
 */
public class SmartBannerTest extends WalletTestBase {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    SmartBanner banner() throws Exception {
        SmartBanner banner = new SmartBanner(activity, sdk);
        activity.setContentView(banner);
        idleUntil(() -> served("/2/banrRemvrSwitch"));
        idleUntil(() -> view(activity, "layout_control").getVisibility() == View.VISIBLE);
        return banner;
    }

    SharedPreferences prefs() {
        return activity.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
    }

    void choose(SmartBanner banner, String button) {
        view(activity, "button").performClick();
        // The popup is read by reflection from the banner's private popupWindow field.
        PopupWindow popup = ReflectionHelpers.getField(banner, "popupWindow");
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(com.evnotec.yqbsdk.util.Resources.getResourceId(activity, "id", button)).performClick();
    }

    @Test
    public void oneWeekRemovalIsExchangedAndHidesTheBanner() throws Exception {
        // With the welcome flag already set, no first-time window is expected, so the choice goes
        // straight to the removal request.
        prefs().edit().putBoolean("hide_banner_welcome", true).commit();
        server.setBalance(GAME, USER, 60);
        choose(banner(), "button_oneweek");
        idleUntil(() -> prefs().getLong("banner_remove_time", 0) > 0);

        // 60 points less 50 for a week leaves 10.
        assertEquals(10, server.getBalance(GAME, USER));
        assertTrue(server.requests.stream().anyMatch(r -> "/2/sdkBanrRemvr".equals(r.get("path"))));
        long until = prefs().getLong("banner_remove_time", 0) - System.currentTimeMillis();
        // The hide time must fall inside the seventh day from now: more than 6 days and at most 7
        // days away.
        assertTrue(until > 6 * DAY && until <= 7 * DAY);
        assertEquals(View.GONE, ((View) view(activity, "layout_banner").getParent()).getVisibility());
    }

    @Test
    public void firstRemovalShowsItsWindowThenOpensTheWalletForTheBanner() throws Exception {
        choose(banner(), "button_oneday");
        // Without the welcome flag, choosing one day first shows a dialog. Accepting it opens the
        // wallet with an OpenInfo marked as banner.
        click(latestDialog(), "positiveButton");
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(((OpenInfo) intent.getParcelableExtra("openInfo")).isBanner());
        assertTrue(prefs().getBoolean("hide_banner_welcome", false));
        long until = prefs().getLong("banner_remove_time", 0) - System.currentTimeMillis();
        // After this path the stored hide time is expected between two and three days ahead.
        assertTrue(until > 2 * DAY && until <= 3 * DAY);
    }

    @Test
    public void serverSwitchOffKeepsTheControlHiddenAndAHideTimeHidesTheBanner() throws Exception {
        server.bannerSwitch = 0;
        prefs().edit().putLong("banner_remove_time", System.currentTimeMillis() + DAY).commit();
        activity.setContentView(new SmartBanner(activity, sdk));
        idleUntil(() -> served("/2/banrRemvrSwitch"));
        // The switch request is expected to arrive over https.
        assertEquals("the keys go encrypted", "https", scheme("/2/banrRemvrSwitch"));
        // Sleeping, then idling, gives a reply still in flight time to arrive and runs what it
        // posted to the main thread.
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(activity, "layout_control").getVisibility());
        assertEquals(View.GONE, ((View) view(activity, "layout_banner").getParent()).getVisibility());
    }
}
