/*
 * Lets HTML5 video in the SDK's WebView go full screen by taking the WebView out of its parent,
 * putting the player view there with an optional overlay button, and putting the WebView back when
 * the video is hidden. myView, myCallback and isVideoFullscreen track the single custom view that
 * may be shown, and onBackPressed lets the activity leave full screen before handling back itself.
 * It also doubles the app cache quota whenever the WebView asks for more.
 */
package com.evnotec.yqbsdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.evnotec.yqbsdk.util.DisplayUtil;
import com.evnotec.yqbsdk.util.Resources;

/**
 * 支持对HTML5中视频播放的支持
 */
public class WebChromClient extends WebChromeClient {
    private WebChromeClient.CustomViewCallback myCallback;
    private View myView;
    private WebView webView;
    private YqbActivity activity;
    private boolean isVideoFullscreen;

    public WebChromClient(WebView webView, Activity activity) {
        this.webView = webView;
        // The activity has to be a YqbActivity, whose type field chooses the overlay button; any
        // other Activity fails this cast.
        this.activity = (YqbActivity) activity;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view at a time: while one is shown, a new request is refused by telling
        // its callback at once that it is hidden.
        if (myCallback == null) {
            FrameLayout frameLayout = (FrameLayout) view;
            // Logs the class name of each child of the player view, for diagnostics only.
            for (int i = 0; i < frameLayout.getChildCount(); i++) {
                Log.i("WebChromClient", frameLayout.getChildAt(i).getClass().getName());
            }

            // 用全屏的视频视图替换WebView
            ViewGroup parent = (ViewGroup) webView.getParent();
            // The params below require the parent to be a RelativeLayout; -1 is MATCH_PARENT, so
            // the player fills the parent and is centered.
            parent.removeView(webView);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setBackgroundColor(Color.BLACK);
            parent.addView(view, params);

            // type 0 adds no button; 1 shows the special-offer image and any other value the
            // more-info image.
            if (activity.type != 0) {
                ImageButton btn_speoffer = new ImageButton(activity);
                btn_speoffer.setBackgroundColor(Color.TRANSPARENT);
                btn_speoffer.setImageResource(activity.type == 1
                        ? Resources.getResourceId(activity, "drawable", "com_evnotec_yqbsdk_speoffer")
                        : Resources.getResourceId(activity, "drawable", "com_evnotec_yqbsdk_moreinfo"));

                int padding = DisplayUtil.dip2px(activity, 10);
                btn_speoffer.setPadding(padding, padding, padding, padding);

                btn_speoffer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Leaves full screen first so the WebView is back before the page's
                        // gotoMoreInfo runs; the script's try/catch keeps a page without that
                        // function from raising an error.
                        onHideCustomView();
                        webView.loadUrl("javascript:try{gotoMoreInfo();}catch(e){}");
                    }
                });
                // -2 is WRAP_CONTENT, so the button keeps its image size and sits at the right
                // edge.
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(-2, -2);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Landscape puts the button 2 x 10 dp below the top; portrait puts it a quarter
                // down the parent, e.g. 400 px in a 1600 px parent.
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    buttonParams.topMargin = padding * 2;
                else
                    buttonParams.topMargin = parent.getHeight() / 4;
                parent.addView(btn_speoffer, buttonParams);
            }

            myView = view;
            myCallback = callback;
            isVideoFullscreen = true;
        } else {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        if (myView != null) {
            ViewGroup parent = (ViewGroup) myView.getParent();
            // Removing every child also drops the overlay button before the WebView is added back.
            parent.removeAllViews();
            parent.addView(webView);
            myView = null;
            isVideoFullscreen = false;

            // The player is told it is hidden only after the WebView is restored; clearing
            // myCallback lets the next onShowCustomView be accepted.
            if (myCallback != null) {
                myCallback.onCustomViewHidden();
                myCallback = null;
            }
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice what is needed, e.g. a request for 5 MB raises the quota to 10 MB.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    public boolean isFullScreen() {
        return isVideoFullscreen;
    }

    /**
     * Returns false when back was used to leave full screen, and true when the caller should
     * handle back itself.
     */
    public boolean onBackPressed() {
        if (isVideoFullscreen) {
            onHideCustomView();
            return false;
        } else {
            return true;
        }
    }
}
