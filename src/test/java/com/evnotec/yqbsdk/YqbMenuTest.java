/*
 * Checks the wallet SDK's satellite menu inside the inherited Robolectric activity: each test
 * builds a YqbMenu from the inherited sdk and reaches its SatelliteMenu as the menu's first child.
 * Within that SatelliteMenu the main button is the last child and the items are counted back from
 * just before it. Clicks on these views are checked against the menu's opened state and the
 * OpenInfo parcelable that the started activity carries. Other tests check item translations for
 * several directions, a resize after the menu is on the window, and an icon version being stored
 * in shared preferences once the inherited stub server reports a newer one.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.evnotec.escapemaster.R;
import com.evnotec.yqbsdk.custom.YqbMenu;
import com.evnotec.yqbsdk.custom.menu.SatelliteMenu;
import com.evnotec.yqbsdk.dao.OpenInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The satellite menu that opens the wallet or exchanges.
 */
public class YqbMenuTest extends WalletTestBase {

    /**
     * The YqbMenu is expected to hold its SatelliteMenu as child 0; any other first child fails
     * this cast with a ClassCastException.
     */
    static SatelliteMenu satellite(YqbMenu menu) {
        return (SatelliteMenu) menu.getChildAt(0);
    }

    /** Items come first, the main button last; an item's position is its translation. */
    static View item(SatelliteMenu menu, int index) {
        // With two items and the main button there are 3 children, so index 0 gives child 1 and
        // index 1 gives child 0.
        return menu.getChildAt(menu.getChildCount() - 2 - index);
    }

    @Test
    public void mainButtonOpensTheItemsAndEarnOpensTheWallet() throws Exception {
        server.lackTip = false;
        YqbMenu menu = new YqbMenu(activity, sdk, YqbMenu.MenuType.DIRECTION1);
        SatelliteMenu satellite = satellite(menu);
        View main = satellite.getChildAt(satellite.getChildCount() - 1);
        // The main button is the SatelliteMenu's last child.
        main.performClick();
        assertTrue(satellite.isOpened());
        assertEquals(View.VISIBLE, item(satellite, 0).getVisibility());

        // Clicking an item closes the menu again, which is why the main button is clicked once
        // more before the second item.
        View earn = item(satellite, 1);
        earn.performClick();
        assertFalse(satellite.isOpened());
        // The activity start happens only after queued work runs, so this polls; peek leaves the
        // intent in place, and the get below removes it so the second wait sees only the next
        // start.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(((OpenInfo) shadowOf(activity).getNextStartedActivity().getParcelableExtra("openInfo")).isAutoOpen());

        main.performClick();
        item(satellite, 0).performClick();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The exchange item's OpenInfo carries the item id and its auto-open flag.
        OpenInfo exchange = shadowOf(activity).getNextStartedActivity().getParcelableExtra("openInfo");
        assertEquals("default", exchange.getItemID());
        assertFalse("default with 0 only opens the wallet", exchange.isAutoOpen());
    }

    @Test
    public void directionsPlaceTheItemsOnTheirArc() {
        YqbMenu menu = new YqbMenu(activity, sdk, YqbMenu.MenuType.DIRECTION3);
        SatelliteMenu satellite = satellite(menu);
        // 330 to 30 runs through 0: both items to the right, one above and one below.
        assertTrue(item(satellite, 0).getTranslationX() > 0 && item(satellite, 1).getTranslationX() > 0);
        // Android's translationY grows downward, so item 0 sits below the centre and item 1 above
        // it.
        assertTrue(item(satellite, 0).getTranslationY() > 0 && item(satellite, 1).getTranslationY() < 0);
        // setMenuType returns a boolean, expected to be true for the switch from DIRECTION3 to
        // DIRECTION5.
        assertTrue("earn comes first from DIRECTION5 on", new YqbMenu(activity, sdk, YqbMenu.MenuType.DIRECTION3).setMenuType(YqbMenu.MenuType.DIRECTION5));
        // valueOf(int) is the enum's own numeric lookup, not Enum.valueOf(String).
        assertEquals(YqbMenu.MenuType.DIRECTION1, YqbMenu.MenuType.valueOf(9));
        AttributeSet layout = Robolectric.buildAttributeSet().addAttribute(R.attr.orientation, "direction5").build();
        // The constructor that takes an AttributeSet reads the orientation attribute instead of a
        // MenuType argument.
        assertEquals("a host layout names the direction", 180f, satellite(new YqbMenu(activity, layout)).getChildAt(2).getRotation(), 0f);
    }

    @Test
    public void menuOnTheWindowTakesANewDirectionAndSize() {
        YqbMenu menu = new YqbMenu(activity, sdk, YqbMenu.MenuType.DIRECTION1);
        activity.setContentView(menu);
        // Idling lets the first layout pass run, so the later changes apply to a menu that is
        // already laid out.
        shadowOf(Looper.getMainLooper()).idle();
        menu.setMenuType(YqbMenu.MenuType.DIRECTION7);
        menu.setChildSize(60);
        // A second idle runs the layout pass triggered by the new direction and child size.
        shadowOf(Looper.getMainLooper()).idle();
        SatelliteMenu satellite = satellite(menu);
        // Equal layout-param width and actual width show the resize took effect through layout.
        assertEquals(satellite.getLayoutParams().width, satellite.getWidth());
        // The items must be open for isShown to hold.
        satellite.getChildAt(satellite.getChildCount() - 1).performClick();
        // 150 to 210: both items to the left, one above and one below
        assertTrue(item(satellite, 0).isShown() && item(satellite, 0).getTranslationX() < 0 && item(satellite, 1).getTranslationX() < 0);
        assertTrue(item(satellite, 0).getTranslationY() < 0 && item(satellite, 1).getTranslationY() > 0);
    }

    @Test
    public void newIconVersionIsDownloadedAndRemembered() throws Exception {
        server.iconVersion = 2;
        // on the window, as in an app: the SDK holds the menu only weakly while the icon loads
        activity.setContentView(new YqbMenu(activity, sdk, YqbMenu.MenuType.DIRECTION1));
        // The stored version defaults to 0 until the icon has been fetched and the new version
        // written.
        idleUntil(() -> activity.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE).getInt("iconVersionEn", 0) == 2);
        // The stub server records each request as a map that holds its path.
        assertTrue(server.requests.stream().anyMatch(r -> ("/gameIngots/" + GAME + "_en.png").equals(r.get("path"))));
    }
}
