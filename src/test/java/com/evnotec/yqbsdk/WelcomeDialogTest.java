/*
 * Checks that WelcomeDialog.Builder places the given view in layout_center and labels the positive
 * button. It must report clicks on both buttons, close the dialog, and leave the close button
 * hidden when none is set.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.evnotec.yqbsdk.custom.CustomDialog;
import com.evnotec.yqbsdk.custom.WelcomeDialog;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * WelcomeDialog.Builder.
 */
public class WelcomeDialogTest extends WalletTestBase {

    @Test
    public void builderShowsContentAndReportsItsButtons() {
        List<String> clicks = new ArrayList<>();
        TextView content = new TextView(activity);
        content.setText("hello");
        CustomDialog dialog = new WelcomeDialog.Builder(activity).setContentView(content)
                .setPositiveButton("Go", (d, which) -> clicks.add("positive " + which))
                .setCloseButton(true, v -> clicks.add("close")).create();
        dialog.show();

        assertEquals("Go", text(dialog, "positiveButton"));
        assertEquals(content, ((android.view.ViewGroup) view(dialog, "layout_center")).getChildAt(0));
        // The positive listener receives -1, DialogInterface.BUTTON_POSITIVE. After both clicks
        // the dialog is expected to be dismissed.
        click(dialog, "positiveButton");
        click(dialog, "closeButton");
        assertEquals(List.of("positive -1", "close"), clicks);
        assertFalse(dialog.isShowing());

        // A builder given no close button must leave closeButton GONE.
        CustomDialog plain = new WelcomeDialog.Builder(activity).create();
        assertEquals(View.GONE, view(plain, "closeButton").getVisibility());
    }
}
