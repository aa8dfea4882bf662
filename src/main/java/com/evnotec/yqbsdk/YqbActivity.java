/*
 * Runs a WebView page for an item exchange flow and connects it to native code through JavaScript
 * calls and JSHandler messages. onCreate checks a secret in the intent, builds the page URL from
 * UrlInfo when it matches (otherwise it loads a blank page), sets up the WebView and registers a
 * connectivity receiver. The page posts MSG_* codes to jsHandler; onEntered injects startup
 * scripts, and exchangeEstimate and exchange send HTTP posts whose handlers update estimateState
 * or call back into the page. Sharing optionally fetches an image before opening a chooser, and
 * onDestroy releases the WebView and reports a close state from 1 to 4 to the YqbSDK held by
 * SDKManager.
 */
package com.evnotec.yqbsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotec.yqbsdk.custom.WaitView;
import com.evnotec.yqbsdk.dao.OpenInfo;
import com.evnotec.yqbsdk.dao.ShareInfo;
import com.evnotec.yqbsdk.dao.UrlInfo;
import com.evnotec.yqbsdk.http.ImageLoadListener;
import com.evnotec.yqbsdk.util.DisplayUtil;
import com.evnotec.yqbsdk.util.LogUtils;
import com.evnotec.yqbsdk.util.Resources;
import com.evnotec.yqbsdk.util.StorageUtils;
import com.evnotec.yqbsdk.util.Tools;
import com.evnotec.yqbsdk.util.naming.Md5FileNameGenerator;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YqbActivity extends Activity implements View.OnClickListener {
    /**
     * Message codes dispatched by JSHandler.handleMessage; MSG_CLOSETIP is also posted by
     * onEntered itself on a delay.
     */
    static final int MSG_ENTERED=0,MSG_CLOSEVIDEO=1,MSG_VIEWDETAIL=2,MSG_CLOSETIP=3,MSG_FINISH=4;
    /**
     * BLANK_URL is loaded when the intent lacks the secret and again while releasing the WebView;
     * share() swaps both patterns for the stored exchange text.
     */
    private static final String 
        BLANK_URL="about:blank", SHARE_MATCHPATTERN="虚拟道具、金币",SHARE_MATCHPATTERN_EN="virtual-items"; 
    /**
     * Button ids are resolved by name at runtime in onCreate, so onClick compares against this
     * array instead of switch constants.
     */
    private int[] ids=new int[3];
    /**
     * Starts INSUFFICIENT, becomes SUFFICIENT after a successful estimate and FINISH once exchange
     * runs in auto-open mode; onDestroy turns it into the close state.
     */
    private State estimateState=State.INSUFFICIENT; 
    /**
     * While closeTip is true, finish() shows the page's close tip instead of closing; it is
     * cleared by that first call or by MSG_CLOSETIP. valid holds only when the intent carried the
     * expected openSecret.
     */
    private boolean closeTip=true,autoPlay,valid;
    /**
     * True while a detail page from MSG_VIEWDETAIL is showing; back then reloads the main url
     * instead of calling the page's back script.
     */
    protected boolean thirdPart;
    protected int type;
    private RelativeLayout topLayout,reloadLayout,webLayout;
    private String url,gameid,appkey;
    private TextView loadText;
    private OpenInfo openInfo;
    private WebChromClient webChromeClient; 
    protected Downloader downloader; 
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {  
            LogUtils.e("errorCode:"+errorCode+" description"+description);
            // A failing third-party page keeps its own view; only the main page switches to the
            // reload panel and shows the header.
            if(!thirdPart){
                webLayout.setVisibility(View.GONE);
                reloadLayout.setVisibility(View.VISIBLE);// 如果加载失败，显示重新加载
                topLayout.setVisibility(View.VISIBLE);// 如果加载失败，显示头部
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.i("pagefinished:"+ url);
            loadText.setVisibility(View.INVISIBLE);
            // Only the main URL of a valid open gets the banner and extra scripts, so pages
            // navigated to afterwards are left alone.
            if(valid && url.equals(YqbActivity.this.url)){//主页面加载完成
                if(openInfo.isBanner()){
                    webView.loadUrl("javascript:try{setScopeAsBanner();}catch(e){}");	
                }
                if(openInfo.getExtra()!=null){//传入额外参数
                    // JSONObject.quote escapes the extra into a JavaScript string literal, so
                    // quotes inside it cannot break the injected call.
                    webView.loadUrl("javascript:try{setExtra(" +JSONObject.quote(openInfo.getExtra())+ ");}catch(e){}");			
                }
            }
            super.onPageFinished(view, url);
        }
    };
    private WebView webView;
    /**
     * JSHandler keeps only a weak reference, so a pending delayed message does not keep a
     * destroyed activity alive.
     */
    protected JSHandler jsHandler=new JSHandler(this);
    private NetworkBroadcastReceiver receiver = new NetworkBroadcastReceiver();
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDK_INT greater than 10 means API level 11 or newer.
        if(Build.VERSION.SDK_INT>10){//android3.0版本以上才有此方法
            getWindow().setFlags(                                                                                                                                      
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);  
        }                                                                                                                                                       

        // requestWindowFeature has to run before setContentView below, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        // Without the exact class name as openSecret, no OpenInfo or UrlInfo is read, a blank page
        // loads and onDestroy sends no close callback.
        valid="com.evnotec.yqbsdk.YqbActivity".equals(intent.getStringExtra("openSecret"));
        if(valid){
            openInfo=intent.getParcelableExtra("openInfo");
            // A missing openInfo extra becomes an empty OpenInfo, so the later isBanner and
            // isAutoOpen calls have an object to work on.
            openInfo=openInfo==null? new OpenInfo():openInfo;
            UrlInfo urlInfo=new UrlInfo(this);
            url=urlInfo.buildUrlStr(this);	
            autoPlay=urlInfo.isAutoPlay();
            gameid=urlInfo.getGameid();
            appkey=urlInfo.getAppkey();
        }else{
            url=BLANK_URL;
        }
        // The layout and every view below are looked up by resource name, so the layout must
        // define exactly these names.
        setContentView(Resources.getResourceId(this,"layout","com_evnotec_yqbsdk_activity_webview"));
        ids[0]=Resources.getResourceId(this, "id", "btn_reload");
        ids[1]=Resources.getResourceId(this, "id", "btn_back");
        ids[2]=Resources.getResourceId(this, "id", "btn_share");
        ((Button)findViewById(ids[0])).setOnClickListener(this);
        ((ImageButton)findViewById(ids[1])).setOnClickListener(this);
        ((ImageButton)findViewById(ids[2])).setOnClickListener(this);
        topLayout=(RelativeLayout)findViewById(Resources.getResourceId(this,"id","layout_top"));
        reloadLayout=(RelativeLayout)findViewById(Resources.getResourceId(this, "id", "layout_relaod"));
        webLayout=(RelativeLayout)findViewById(Resources.getResourceId(this, "id", "layout_webView"));
        loadText=(TextView) findViewById(Resources.getResourceId(this, "id", "text_loading"));
        webView = (WebView) findViewById(Resources.getResourceId(this,"id","webView"));
        WebSettings settings=webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        // Disk-backed app cache, DOM storage and database are turned on only when an external
        // cache dir exists; the limit is 16*1024*1024 = 16,777,216 bytes.
        File file=StorageUtils.getExternalCacheDir(this);
        if(file!=null){//为程序申请的cache分配额外空间
            String cacheDir=file.getPath();
            settings.setAppCacheEnabled(true);
            settings.setAppCacheMaxSize(16*1024*1024);//16M
            settings.setAppCachePath(cacheDir);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(cacheDir);
        }
        settings.setBuiltInZoomControls(true);
        WebViewListener listener=new WebViewListener(this);
        // The page reaches this listener as window.webView, which the injected catch branches call
        // as window.webView.back(); the same object also receives downloads.
        webView.addJavascriptInterface(listener, "webView");
        webChromeClient=new WebChromClient(webView, this);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webView.setDownloadListener(listener);		
        webView.loadUrl(url);	
        downloader=new Downloader(this);
        // Paired with unregisterReceiver in onDestroy; each connectivity change pushes a
        // nonWifiMsg call to the page.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }
    /**
     * 进入赚钱页面
     */
    protected void onEntered(){
        // Reached through MSG_ENTERED; the null check covers a message handled after
        // releaseWebview has cleared webView.
        if(webView!=null){
            webView.loadUrl("javascript:try{getGeolocation();}catch(e){}");//获取地理位置
            if(autoPlay&&Tools.isNetworkAvailable(this)){//需要自动播放
                webView.loadUrl("javascript:try{gotoPlay();}catch(e){}");
            }
            if(openInfo.isLackTip()){
                webView.loadUrl("javascript:try{yqbBalanceLackToOpenWebview();}catch(e){}");//余额不足提示
            }
            // SDKManager.yqbBalance uses -1 for nothing pending: a stored 250 is pushed once as
            // refreshAmount(250) and then reset, so it is not sent again.
            int yqb=SDKManager.yqbBalance;
            if(yqb>=0){//游钱包余额刷新
                webView.loadUrl("javascript:try{refreshAmount(" +yqb+ ");}catch(e){}");
                SDKManager.yqbBalance=-1;
            }

            topLayout.setVisibility(View.VISIBLE);//进入成功后显示头部

            // After 15,000 ms closeTip is cleared and back closes the page directly; onDestroy
            // removes this message if it is still pending.
            jsHandler.sendEmptyMessageDelayed(MSG_CLOSETIP, 15*1000);//15s后将允许用户直接关闭页面
        }
    }
    /**
     * 马上兑换预估
     */
    protected void exchangeEstimate(){		
        // Runs only for auto-open sessions that have no successful estimate yet; SUFFICIENT and
        // FINISH skip the request.
        if(openInfo.isAutoOpen()&&estimateState==State.INSUFFICIENT){
            Map<String,String>params=new HashMap<String, String>();
            params.put("u", SDKManager.userkey);//用户唯一标识
            params.put("gameID", gameid);//游戏id
            params.put("itemID", openInfo.getItemID());//道具ID
            params.put("exchgNum", String.valueOf(openInfo.getExchgNum()));//兑换数量
            // mod is the current epoch milliseconds as text, and e is the md5 of userkey, mod and
            // appkey joined in that order, e.g. "u1"+"1000"+"k" hashes "u11000k".
            String mod=String.valueOf(System.currentTimeMillis());
            params.put("mod", mod);//时间参数
            params.put("e", Tools.md5(SDKManager.userkey+mod+appkey));//校验用参数
            params.put("iap", "1");
            params.put("sdk", "2");//sdk版本号		
            params.put("estimate", "1");//是否是预估
            params.put("locale", getString(Resources.getResourceId(this, "string", "com_evnotec_yqbsdk_language")));//语言
            String url=openInfo.isBanner()?"https://api.sdk.example/2/sdkBanrRemvr":"https://api.sdk.example/2/sdkExchgr2";
            // EstimateHandler sets estimateState from the reply; banner sessions post to a
            // different endpoint than item exchanges.
            SDKManager.getHttpClient().post(url, params, new EstimateHandler(this));
        }
    }
    /**
     * 发起兑换
     */
    protected void exchange(final String uid,final String itemID,final String exchgNum){
        // Marking FINISH in auto-open mode stops later estimates and makes onDestroy report state
        // 4.
        if(openInfo.isAutoOpen()){
            estimateState=State.FINISH;
        }
        final Map<String,String>params=new HashMap<String, String>();
        params.put("u", uid);//用户唯一标识
        params.put("gameID", gameid);//游戏id
        params.put("itemID", itemID);//道具ID
        params.put("exchgNum", exchgNum);//兑换数量
        String mod=String.valueOf(System.currentTimeMillis());
        params.put("mod", mod);//时间参数
        params.put("e", Tools.md5(uid+mod+appkey));//校验用参数   
        params.put("sdk", "2");//sdk版本号
        params.put("locale", getString(Resources.getResourceId(this, "string", "com_evnotec_yqbsdk_language")));//语言
        // The post runs on the UI thread and is tagged with this activity, so cancelRequests(this)
        // in onDestroy can cancel it.
        runOnUiThread(new Runnable() {			
            @Override
            public void run() {
                String url=openInfo.isBanner()?"https://api.sdk.example/2/sdkBanrRemvr":"https://api.sdk.example/2/sdkExchgr2";
                SDKManager.getHttpClient().post(url, params, new ExchangeHandler(YqbActivity.this),YqbActivity.this);				
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();	
        webView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The return value is ignored; the call is made so that a fullscreen video exits before
        // the WebView pauses.
        webChromeClient.onBackPressed();
        webView.onPause();
    }
    @Override
    public void finish() {
        if(closeTip){//先弹出关闭提示
            closeTip=false;
            // If the page defines no closeTips, the catch branch falls back to the native back
            // handler; the next finish() call really closes.
            webView.loadUrl("javascript:try{closeTips();}catch(e){window.webView.back();}");
        }else
            super.finish();
    }
    @Override
    public void onBackPressed() {
        if(webChromeClient.onBackPressed()){//视频不在全屏状态，则返回上一页；否则退出全屏状态
            // Restores the JavaScript interface and file access that MSG_VIEWDETAIL removed, then
            // reloads the main url and shows the loading text.
            if(thirdPart){//如果是第三方页面，返回列表
                loadText.setVisibility(View.VISIBLE);
                webView.addJavascriptInterface(new WebViewListener(this), "webView");
                webView.getSettings().setAllowFileAccess(true);
                webView.loadUrl(url);
                thirdPart=false;
            }else{//否则直接返回前一页
                webView.loadUrl("javascript:try{ios_back();}catch(e){window.webView.back();}");
            }
        }
    }
    @Override
    protected void onDestroy() {	
        super.onDestroy();
        // Teardown order: dismiss the wait popup, cancel requests, drop the pending tip message,
        // stop the downloader and receiver, then release the WebView.
        if(waitView!=null)
            waitView.dismiss();
        SDKManager.getHttpClient().cancelRequests(this);//取消所有请求
        jsHandler.removeMessages(MSG_CLOSETIP);	
        downloader.onDestroy();
        unregisterReceiver(receiver);
        releaseWebview();
        if(valid){
            // 1 means not auto-open, 2 means no successful estimate, 3 means the estimate
            // succeeded without an exchange, 4 means an exchange was started.
            int state;
            if(!openInfo.isAutoOpen())
                state=1;
            else if(estimateState==State.INSUFFICIENT)
                state=2;
            else if(estimateState==State.SUFFICIENT)
                state=3;
            else 
                state=4;
            YqbSDK yqbSDK=SDKManager.getOpenSDK();
            if(yqbSDK!=null){//主activity 还存在，可以回调
                yqbSDK.onYqbClose(state);
            }
        }
    }
    private void releaseWebview(){
        // The view is detached and its client cleared before destroy, and webView is nulled so
        // that a late onEntered call does nothing.
        webLayout.removeView(webView);
        webView.setWebViewClient(null);
        webView.loadUrl(BLANK_URL);	
        webView.clearCache(false);
        webView.clearHistory();
        webView.freeMemory();
        webView.destroy();
        webView=null;	
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {//屏幕横竖切换
        // Only while video is fullscreen: the second child of webLayout is pinned to the right
        // edge and its top margin is reset for the new orientation.
        if(webChromeClient.isFullScreen()){
            View yqbView=webLayout.getChildAt(1);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
                params.topMargin=DisplayUtil.dip2px(this, 20);
            }else{
                int width=webLayout.getWidth();
                int height=webLayout.getHeight();
                // In portrait the margin is a quarter of the longer side, e.g. 720 by 1280 gives
                // 320 px; landscape uses 20 dp converted to px.
                params.topMargin=width>height?(width/4):(height/4);
            }	
            yqbView.setLayoutParams(params);
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onClick(View v) {
        // Reload hides the error panel, shows the loading text and reloads the main url.
        if(v.getId()==ids[0]){
            reloadLayout.setVisibility(View.GONE);
            loadText.setVisibility(View.VISIBLE);
            webLayout.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }else if(v.getId()==ids[1]){
            onBackPressed();
        }else if(v.getId()==ids[2]){
            share();
        }
    }
    private enum State{
        INSUFFICIENT,SUFFICIENT,FINISH;
    }
    /**分享**/
    WaitView waitView;
    private void share() {
        ShareInfo shareInfo=new ShareInfo(this);
        String shareTitle,shareTxt,sharePic;
        long downloadTime;
        // Banner text falls back to string resources when nothing is stored; item shares keep a
        // stored null as it is.
        if(openInfo.isBanner()){
            shareTitle=shareInfo.getShareTitle_banner();
            if(shareTitle==null){
                int resID = Resources.getResourceId(this, "string", "com_evnotec_yqbsdk_banner_share_title");
                shareTitle=getString(resID);
            }
            shareTxt=shareInfo.getShareTxt_banner();
            if(shareTxt==null){
                int resID = Resources.getResourceId(this, "string", "com_evnotec_yqbsdk_banner_share_text");
                shareTxt=getString(resID);
            }
            sharePic=shareInfo.getSharePic_banner();
            downloadTime=shareInfo.getDownloadTime_banner();
        }else{
            shareTitle=shareInfo.getShareTitle();
            shareTxt=shareInfo.getShareTxt();
            String exchgTxt=shareInfo.getExchgTxt();
            // Both the Chinese and English patterns are replaced with the stored exchange text,
            // e.g. "10Gems" built by ExchangeHandler.
            if(shareTxt!=null&&exchgTxt!=null){
                shareTxt=shareTxt.replace(SHARE_MATCHPATTERN, exchgTxt).replace(SHARE_MATCHPATTERN_EN, exchgTxt);
            }
            downloadTime=shareInfo.getDownloadTime();
            sharePic=shareInfo.getSharePic();	
        }
        if(sharePic!=null){
            waitView = new WaitView(this, false);
            int strID = Resources.getResourceId(this, "string", "com_evnotec_yqbsdk_watting");
            waitView.showWaitPop(getString(strID));
            // The image is fetched again when the last download is more than 86,400,000 ms (24 h)
            // old; a downloadTime of 0 always triggers one.
            boolean needDownload=System.currentTimeMillis()-downloadTime>24*60*60*1000;
            SDKManager.getHttpClient().loadImage(sharePic, new ShareListener(shareTitle,shareTxt,this,needDownload), new ShareImageNameGenerator());	
        }else{
            share(shareTitle, shareTxt,null);
        }		
    }
    final void share(String shareTitle,String shareTxt,Uri uri){
        Intent i = new Intent(Intent.ACTION_SEND);
        if(uri==null){
            i.setType("text/plain"); //纯文本
        }else{
            i.setType("image/*"); //分享图片
            i.putExtra(Intent.EXTRA_STREAM, uri);
        }
        i.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        i.putExtra(Intent.EXTRA_TEXT, shareTxt);
        // NEW_TASK lets the chooser start as its own task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);														
        startActivity(Intent.createChooser(i, getResources().getString(Resources.getResourceId(this,"string","com_evnotec_yqbsdk_share_title"))));		
    }
    static class ShareListener implements ImageLoadListener{
        private boolean download;
        /**
         * Holds the activity weakly, because the image load may finish after the activity is gone.
         */
        WeakReference<YqbActivity> activityRef;
        String shareTitle,shareTxt;
        private ShareListener(String shareTitle,String shareTxt,YqbActivity act,boolean download){
            activityRef=new WeakReference<YqbActivity>(act);
            this.shareTitle=shareTitle;
            this.shareTxt=shareTxt;
            this.download=download;
        }
        @Override
        public boolean checkTaskFinished() {
            // Reports the task as finished when no fresh download is needed, which is the case
            // whenever download is false.
            return !download;
        }
        @Override
        public void onLoadFinished(final File file) {
            // Handed to the handler so the chooser opens on the handler's looper thread, whatever
            // thread reports the result.
            handler.obtainMessage(0, file).sendToTarget();
            YqbActivity activity=activityRef.get();
            // The timestamp is saved only after a fresh download, which starts the next 24 h
            // window.
            if(activity!=null&&download){
                ShareInfo shareInfo=new ShareInfo();
                if(activity.openInfo.isBanner()){
                    shareInfo.setDownloadTime_banner(System.currentTimeMillis());
                }else{
                    shareInfo.setDownloadTime(System.currentTimeMillis());
                }
                shareInfo.save(activity);
            }
        }
        @Override
        public void onLoadFailed(File file) {
            // A failed load still shares: the handler sends text only when the file does not
            // exist.
            handler.obtainMessage(0, file).sendToTarget();	
        }
        /**
         * A field initializer binds this Handler to the looper of the thread that builds
         * ShareListener, here the UI thread in share().
         */
        private Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 0://下载是否成功，均需要展示分享对话框
                    YqbActivity activity=activityRef.get();
                    if(activity!=null){
                        File file=(File)msg.obj;
                        if (file.exists()) {
                            activity.share(shareTitle,shareTxt,Uri.fromFile(file));
                        }else{
                            activity.share(shareTitle,shareTxt,null);
                        }

                        if(activity.waitView!=null){
                            activity.waitView.dismiss();
                            activity.waitView=null;
                        }
                    }
                    break;
                }
            }
        };
    }
    /**
     * 马上兑换，结果解析
     */
    private static class EstimateHandler extends StandardResponseHandler{
        /**
         * No payload is parsed; success sets SUFFICIENT, while a failure with code 1003 sets
         * INSUFFICIENT and other failure codes leave the state as it was.
         */
        private WeakReference<YqbActivity>activityRef;
        public EstimateHandler(YqbActivity activity) {
            activityRef=new WeakReference<YqbActivity>(activity);
        }
        @Override
        protected String parseResult(int retcode, JSONObject jsonObject) throws JSONException {
            return null;
        }
        @Override
        protected void sendSuccess(String msg) {
            YqbActivity activity=activityRef.get();
            if(activity!=null){
                activity.estimateState=State.SUFFICIENT;
            }
        }
        @Override
        protected void sendFail(int retcode,String msg) {
            YqbActivity activity=activityRef.get();
            if(activity!=null){
                if(retcode==1003)//余额不足
                    activity.estimateState=State.INSUFFICIENT;
            }
        }

    }
    /**
     * 发起兑换，结果解析
     */
    private static class ExchangeHandler extends StandardResponseHandler{
        /**
         * On success it stores share data, notifies the YqbListener and calls exchange_yes in the
         * page; any failure calls exchange_no.
         */
        private WeakReference<YqbActivity>activityRef;
        private ExchangeHandler(YqbActivity activity) {
            activityRef=new WeakReference<YqbActivity>(activity);
        }
        @Override
        protected String parseResult(int retcode, JSONObject jsonObject) throws JSONException {
            YqbActivity activity=activityRef.get();
            if(activity!=null){
                // The "data" object is required and getJSONObject throws if it is missing; the opt
                // fields fall back to "" or 0.
                JSONObject jo=jsonObject.getJSONObject("data");
                String itemID=jo.optString("earnItemID");
                int itemNum=jo.optInt("earnItemNum");
                int yqb=jo.optInt("yqbBalance");
                ShareInfo shareInfo=new ShareInfo();
                if(activity.openInfo.isBanner()){
                    String shareTitle=jo.optString("shareTitle"),sharePic=jo.optString("sharePic"),shareText=jo.optString("shareTxt");
                    shareInfo.setShareTitle_banner(shareTitle);
                    shareInfo.setShareTxt_banner(shareText);
                    shareInfo.setSharePic_banner(sharePic);
                }else{
                    String itemName=jo.optString("itemName");
                    // Count followed by name, e.g. 10 and "Gems" give "10Gems", which share()
                    // later puts in place of the patterns.
                    shareInfo.setExchgTxt(new StringBuilder().append(itemNum).append(itemName).toString());
                }
                shareInfo.save(activity);
                YqbSDK yqbSDK=SDKManager.getOpenSDK();
                if(yqbSDK!=null){
                    YqbListener yqbListener=yqbSDK.getYqbListener();
                    yqbListener.onExchangeSuccess(itemID,itemNum, yqb);
                }
                // itemID goes in as a quoted JS string and itemNum as a double-quoted string, e.g.
                // exchange_yes("a1", "10").
                activity.webView.loadUrl("javascript:try{exchange_yes(" +JSONObject.quote(itemID)+ ", \"" +itemNum+ "\");}catch(e){}");//点击兑换后的结果回调				
            }else{//activity已经销毁
                LogUtils.d("activity has been released");
            }
            return null;
        }
        @Override
        protected void sendFail(int retcode,String msg) {
            YqbActivity activity=activityRef.get();
            if(activity!=null){
                activity.webView.loadUrl("javascript:try{exchange_no();}catch(e){}");//点击兑换后的结果回调
            }
        }

    }

    /**
     * js事件处理
     */
    static class JSHandler extends Handler{
        /**
         * Messages arriving after the activity has been collected are dropped.
         */
        private WeakReference<YqbActivity>activityRef;
        public JSHandler(YqbActivity activity) {
            activityRef=new WeakReference<YqbActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            YqbActivity activity=activityRef.get();
            if(activity!=null){
                switch (msg.what) {
                case MSG_ENTERED://进入赚钱页面成功
                    activity.onEntered();
                    break;
                case MSG_CLOSEVIDEO://关闭全屏播放
                    activity.webChromeClient.onHideCustomView();
                    break;
                case MSG_VIEWDETAIL://查看详情
                    // Marks a third-party page so back restores the main page, and shows the
                    // loading text until that page finishes.
                    activity.thirdPart=true;
                    activity.loadText.setVisibility(View.VISIBLE);
                    activity.webView.removeJavascriptInterface("webView");//第三方页面不可调用本地接口，也不可读文件
                    activity.webView.getSettings().setAllowFileAccess(false);
                    break;
                case MSG_CLOSETIP://允许直接关闭页面
                    activity.closeTip=false;
                    break;
                case MSG_FINISH:
                    activity.finish();
                    break;
                }
            }
        }
    }
    /**
     * As an inner class it writes to the activity's webView; a CheckNetwork result of 2 is logged
     * as mobile and sends nonWifiMsg(1), any other value sends 0.
     */
    @SuppressWarnings("deprecation")
    class NetworkBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int state=Tools.CheckNetwork(context);
                if (state==2) { 
                    LogUtils.i("gprs is connected");
                    webView.loadUrl("javascript:try{nonWifiMsg(1);}catch(e){}");
                }else{
                    webView.loadUrl("javascript:try{nonWifiMsg(0);}catch(e){}");
                }
            }
        }
    }
    private class ShareImageNameGenerator extends Md5FileNameGenerator{
        @Override
        public String generate(String imageUri) {
            return new StringBuilder().append(super.generate(imageUri)).append(".jpg").toString();
        }
    }
}
