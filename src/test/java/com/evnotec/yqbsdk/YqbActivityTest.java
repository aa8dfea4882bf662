/*
 * Tests YqbActivity, the wallet page. Before each test the SDK opens the wallet with auto-play on,
 * the intent it started is replayed into a YqbActivity through an ActivityController, and the test
 * keeps the WebView and the IJSCallback registered under "webView". Calling that bridge directly
 * plays the page's side. lastJs reads back the last URL the WebView loaded, where the activity's
 * calls into the page are expected to show up.
 */
package com.evnotec.yqbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evnotec.yqbsdk.dao.DownloadDao;
import com.evnotec.yqbsdk.dao.ShareInfo;
import com.evnotec.yqbsdk.dao.UrlInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

import stubs.WalletServer;

/**
 * The wallet page, its JS bridge, reload, share, downloads and full-screen video.
 */
public class YqbActivityTest extends WalletTestBase {
    ActivityController<YqbActivity> controller;
    YqbActivity wallet;
    WebView webView;
    /**
     * The bridge object the activity registers on the WebView under the name "webView".
     */
    IJSCallback js;

    /** Opens the wallet as the app does, with the page settings from the stand-in; the page auto-plays. */
    @Before
    public void openWallet() throws Exception {
        server.autoPlay = true;
        sdk.open();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Drops the callbacks caused by opening, so each test's heard starts empty.
        heard.clear();
        // Builds the wallet activity from the intent the SDK started and runs it through setup.
        controller = Robolectric.buildActivity(YqbActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        wallet = controller.get();
        webView = view(wallet, "webView");
        js = (IJSCallback) shadowOf(webView).getJavascriptInterface("webView");
    }

    String lastJs() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void pageLoadsAndTheBridgeEntersExchangesAndCloses() throws Exception {
        // The first load is the URL that UrlInfo builds, and it carries the user key.
        assertEquals(new UrlInfo(activity).buildUrlStr(activity), lastJs());
        assertTrue(lastJs().contains("userkey=" + USER));

        js.onEntered();
        // With auto-play on, onEntered is expected to send gotoPlay and show the top bar. After
        // SDKManager.yqbBalance is set to 30, another onEntered sends refreshAmount(30).
        idleUntil(() -> lastJs().contains("gotoPlay"));
        assertEquals(View.VISIBLE, view(wallet, "layout_top").getVisibility());
        SDKManager.yqbBalance = 30;
        js.onEntered();
        idleUntil(() -> lastJs().contains("refreshAmount(30)"));

        server.setBalance(GAME, USER, 100);
        // An exchange through the bridge: 100 points less 50 leaves 50, the listener hears
        // success, and the page is sent exchange_yes.
        js.exchange(USER, "unlockLevel5", "1");
        idleUntil(() -> lastJs().contains("exchange_yes"));
        assertEquals(Arrays.asList("success unlockLevel5 1 50"), heard);

        // The first back only asks the page to show its close tip. The second finishes the
        // activity, and destroying it reports close with state 1.
        js.back();
        idleUntil(() -> lastJs().contains("closeTips"));
        assertFalse("the page gets its close tip first", wallet.isFinishing());
        js.back();
        idleUntil(() -> wallet.isFinishing());
        controller.destroy();
        assertEquals("close 1", heard.get(1));
    }

    @Test
    public void detailPageGetsNeitherTheBridgeNorFilesUntilBackOnTheList() throws Exception {
        String url = lastJs();
        // jump opens a detail page that must lose the bridge and file access. btn_back reloads the
        // list URL and restores both.
        js.jump();
        idleUntil(() -> shadowOf(webView).getJavascriptInterface("webView") == null);
        assertFalse(webView.getSettings().getAllowFileAccess());
        view(wallet, "btn_back").performClick();
        assertEquals(url, lastJs());
        assertNotNull(shadowOf(webView).getJavascriptInterface("webView"));
        assertTrue(webView.getSettings().getAllowFileAccess());
    }

    @Test
    public void openedWithoutTheSecretItShowsTheBlankPage() {
        // An empty intent lacks what the SDK puts in, so the page is about:blank. Finishing that
        // load must not navigate anywhere else.
        YqbActivity blank = Robolectric.buildActivity(YqbActivity.class, new Intent()).setup().get();
        WebView page = view(blank, "webView");
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void loadErrorShowsReloadWhichLoadsThePageAgain() {
        String url = lastJs();
        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error swaps the page layout for the reload
        // layout.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", url);
        assertEquals(View.VISIBLE, view(wallet, "layout_relaod").getVisibility());
        assertEquals(View.GONE, view(wallet, "layout_webView").getVisibility());
        // Loading another URL first shows that btn_reload loads the saved page URL again, not
        // whatever the WebView holds.
        webView.loadUrl("about:blank");

        view(wallet, "btn_reload").performClick();
        assertEquals(View.VISIBLE, view(wallet, "layout_webView").getVisibility());
        assertEquals(url, lastJs());
    }

    @Test
    public void shareSendsTextOrThePictureFromTheServer() throws Exception {
        // the test's own share settings, without the picture the stand-in offered on opening
        activity.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE).edit().clear().commit();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareTitle("My wallet");
        shareInfo.setShareTxt("I got virtual-items");
        shareInfo.setExchgTxt("1 sword");
        shareInfo.save(activity);
        view(wallet, "btn_share").performClick();
        // The share button starts a chooser, and the actual send intent is its EXTRA_INTENT.
        Intent send = shadowOf(wallet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("I got 1 sword", send.getStringExtra(Intent.EXTRA_TEXT));

        shareInfo.setSharePic(WalletServer.SHARE_PIC);
        shareInfo.save(activity);
        view(wallet, "btn_share").performClick();
        // With a picture set, the chooser is waited for because the picture is fetched first. The
        // shared stream must be a non-empty file.
        idleUntil(() -> shadowOf(wallet).peekNextStartedActivity() != null);
        Intent picture = shadowOf(wallet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", picture.getType());
        assertTrue(new File(((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void downloadedApkAsksToInstall() throws Exception {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        // The "../" in the file name is expected to be dropped, leaving the title game.apk.
        js.startDownload("http://downloads.example/game.apk", "../game.apk");
        DownloadManager manager = (DownloadManager) wallet.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // DownloadDao is expected to map the URL to the id DownloadManager assigned.
        long id = new DownloadDao(wallet).getDownloadId("http://downloads.example/game.apk");
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("game.apk", shadowOf(request).getTitle().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A completion broadcast for that id should bring up the install dialog. Accepting it
        // starts ACTION_VIEW with the apk MIME type.
        wallet.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idleUntil(() -> showing(latestDialog()));
        assertEquals(string("com_evnotec_yqbsdk_install"), text(latestDialog(), "message"));
        click(latestDialog(), "positiveButton");
        Intent install = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void fullScreenVideoReplacesThePageUntilBack() {
        js.adType(1);
        boolean[] hidden = {false};
        FrameLayout video = new FrameLayout(wallet);
        shadowOf(webView).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            public void onCustomViewHidden() { hidden[0] = true; }
        });
        RelativeLayout layout = view(wallet, "layout_webView");
        // While the video is shown, the WebView is detached and the video sits at index 0 of
        // layout_webView. Back must call onCustomViewHidden and put the WebView back at index 0.
        assertNull(webView.getParent());
        assertEquals(video, layout.getChildAt(0));
        assertEquals(2, layout.getChildCount());

        wallet.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(webView, layout.getChildAt(0));
        assertNotNull(webView.getParent());
    }
}
