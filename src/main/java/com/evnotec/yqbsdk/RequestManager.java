/*
 * Sends the SDK's wallet requests: point exchange, balance lookup and dynamic argument lookup.
 * Each public method only posts a message to a Handler, so the matching *Async method builds,
 * signs and posts the request on the thread that created this manager, through the shared HTTP
 * client from SDKManager. Replies go to nested StandardResponseHandler subclasses that hold the
 * manager only weakly. The exchange handler shows a wait view while the request runs, reports to
 * the YqbSDK listener, caches share data and the balance, and may start auto-registration (which
 * reruns the exchange on success) or open the wallet when points are lacking. Prompt dialogs it
 * raises are tracked in customDialog so destroy() can close them.
 */
package com.evnotec.yqbsdk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evnotec.yqbsdk.custom.CustomDialog;
import com.evnotec.yqbsdk.custom.WaitView;
import com.evnotec.yqbsdk.dao.OpenInfo;
import com.evnotec.yqbsdk.dao.ShareInfo;
import com.evnotec.yqbsdk.http.RequestListener;
import com.evnotec.yqbsdk.util.DeviceUuidFactory;
import com.evnotec.yqbsdk.util.LogUtils;
import com.evnotec.yqbsdk.util.Resources;
import com.evnotec.yqbsdk.util.Tools;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于发送HTTP请求的类
 */
public class RequestManager {
    //发送请求的方式
    private static final int MSG_EXCHANGE = 0;
    /**
     * Message codes read by the handler's switch; each public request method posts exactly one of
     * them.
     */
    private static final int MSG_GETYQBBALANCE = 1;
    private static final int MSG_GETDYNAMICARG = 2;

    /**
     * 提交点数时的方式
     */
    public enum ExchgType {
        /**
         * Picks the exchange endpoint and decides which share fields ExchgHandler reads from a
         * successful reply; it crosses the Handler as its constant name.
         */
        DEFAULT, BANNER
    }

    /**
     * Taken once from the owning YqbSDK; used for resources, dialogs and shared preferences.
     */
    private Context context;
    private YqbSDK yqbSDK;
    /**
     * Most recently created prompt dialog; every button and cancel listener resets it to null, so
     * destroy() dismisses it only while it is still referenced.
     */
    private CustomDialog customDialog;
    /**
     * Wait spinner shown while an exchange runs; created lazily and dropped on dismiss, so the
     * next exchange builds a fresh one.
     */
    private WaitView waitView;
    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this RequestManager; every *Async method runs there, whichever thread called the
     * public method.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_EXCHANGE:
                    Bundle data = msg.getData();
                    String itemID = data.getString("itemID");
                    int exchgNum = data.getInt("exchgNum");
                    String exchgType = data.getString("exchgType");
                    // The type arrives as the string from the enum's toString, which is its
                    // constant name, and valueOf turns it back, e.g. BANNER -> "BANNER" -> BANNER.
                    exchangeAsync(itemID, exchgNum, ExchgType.valueOf(exchgType));
                    break;
                case MSG_GETYQBBALANCE:
                    // The listener rides in msg.obj, as put there by getYqbBalance.
                    getYqbBalanceAsync((RequestListener) msg.obj);
                    break;
                case MSG_GETDYNAMICARG:
                    // argName comes from the message Bundle and the listener from msg.obj, as
                    // getDynamicArg packs them.
                    getDynamicArgAsync(msg.getData().getString("argName"), (RequestListener) msg.obj);
                    break;
            }
        }
    };

    RequestManager(YqbSDK yqbSDK) {
        this.yqbSDK = yqbSDK;
        context = yqbSDK.getContext();
    }

    /**
     * 提交点数的请求
     *
     * @param itemID   要获得的物品的itemID
     * @param exchgNum 要提交的钱包点数
     * @param type     提交的方式
     */
    void exchange(String itemID, int exchgNum, ExchgType type) {
        // Only queues the work; validation and the HTTP request happen later in exchangeAsync on
        // the handler's thread.
        Message message = handler.obtainMessage(MSG_EXCHANGE);
        Bundle data = message.getData();
        data.putInt("exchgNum", exchgNum);
        data.putString("itemID", itemID);
        data.putString("exchgType", type.toString());
        message.sendToTarget();
    }

    /**
     * Zero points is accepted; only a negative count is rejected, reported as -171002 through
     * onExchangeFail, and then no request is sent.
     */
    void exchangeAsync(String itemID, int exchgNum, ExchgType type) {
        //数据合法性校验
        if (exchgNum < 0) {
            yqbSDK.getYqbListener().onExchangeFail(-171002, "exchange number should not be negative");
            return;
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("u", SDKManager.userkey);
        args.put("gameID", SDKManager.gameid);
        args.put("itemID", itemID);
        args.put("exchgNum", String.valueOf(exchgNum));

        // mod is the current time in milliseconds and e = md5(userkey + mod + appkey); e.g.
        // userkey "u1", mod "123" and appkey "k" hash the string "u1123k".
        String mod = String.valueOf(System.currentTimeMillis());
        args.put("mod", mod);
        args.put("e", Tools.md5(SDKManager.userkey + mod + SDKManager.appkey));
        args.put("iap", "1");
        args.put("sdk", "2");
        // The locale is read from a string resource looked up by name, so it follows the app's
        // current resource configuration.
        args.put("locale", context.getString(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_language")));

        String url;
        // BANNER posts to the banner endpoint; DEFAULT, and any other value through the
        // fallthrough, posts to the default exchange endpoint.
        switch (type) {
            case BANNER:
                url = "https://api.sdkvendor.example/2/sdkBanrRemvr";
                break;
            case DEFAULT:
            default:
                url = "https://api.sdkvendor.example/2/sdkExchgr2";
        }

        // ExchgHandler keeps the original item, count and type so it can rerun the exchange after
        // auto-registration or build the wallet's OpenInfo.
        SDKManager.getHttpClient().safePost(url, args, new ExchgHandler(itemID, exchgNum, type, this), yqbSDK);
    }

    /**
     * Used when an exchange reply carries retcode 1008: posts an autoRegLogin request with the
     * user key, game id and device UUID, and AutoRegHandler reruns exchangeAsync with the same
     * arguments if it succeeds.
     */
    private void autoReg(String itemID, int exchgNum, ExchgType type) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("entrance", "UserService.autoRegLogin");
        args.put("language", "12");
        args.put("userkey", SDKManager.userkey);
        args.put("gameid", SDKManager.gameid);
        args.put("uuid", DeviceUuidFactory.getDeviceUuid(context));

        SDKManager.getHttpClient().post("https://reg.sdkvendor.example/2/rest", args, new AutoRegHandler(itemID, exchgNum, type, this), yqbSDK);
    }

    /**
     * Offers two buttons when points are lacking: one opens the wallet with the given OpenInfo,
     * the other only closes; every way out clears customDialog.
     */
    private void showYqbInsufficient(final OpenInfo openInfo) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_tips"));
        builder.setMessage(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_coin_notenough"));
        builder.setNegativeButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_get_coin"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        yqbSDK.open(openInfo);
                        customDialog = null;
                    }
                });
        builder.setPositiveButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_nexttime"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog = null;
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                customDialog = null;
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

    private void showRegOk(final String itemID, final int exchgNum) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_tips"));
        builder.setMessage(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_reg_ok"));
        builder.setPositiveButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exchange(itemID, exchgNum, ExchgType.DEFAULT);
                        customDialog = null;
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                customDialog = null;
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

    /**
     * Shows a one-button tip; with isID true err is a string resource name resolved through
     * Resources, otherwise it is shown as literal text such as the server's okTip.
     */
    private void showDialog(String err, boolean isID) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_tips"));
        if (isID) {
            builder.setMessage(Resources.getResourceId(context, "string", err));
        } else {
            builder.setMessage(err);
        }
        builder.setPositiveButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        customDialog = null;
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                customDialog = null;
            }
        });
        customDialog = builder.create();
        customDialog.show();
    }

    /**
     * 获取玩家剩余的钱包点数
     *
     * @param requestListener 请求结果的返回
     */
    void getYqbBalance(RequestListener requestListener) {
        // Queues a balance lookup; BalanceHandler later passes the balance string or a failure
        // code to the listener.
        handler.obtainMessage(MSG_GETYQBBALANCE, requestListener).sendToTarget();
    }

    /**
     * Signed like the exchange (mod timestamp plus md5 of userkey, mod and appkey), but without
     * item, sdk or locale fields.
     */
    void getYqbBalanceAsync(RequestListener requestListener) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("u", SDKManager.userkey);
        args.put("gameID", SDKManager.gameid);
        String mod = String.valueOf(System.currentTimeMillis());
        args.put("mod", mod);
        args.put("e", Tools.md5(SDKManager.userkey + mod + SDKManager.appkey));
        args.put("iap", "1");
        SDKManager.getHttpClient().post("https://api.sdkvendor.example/2/getYqbBalance", args, new BalanceHandler(requestListener), yqbSDK);
    }

    /**
     * 动态获取参数
     *
     * @param argName         参数名
     * @param requestListener 请求结果的返回
     */
    void getDynamicArg(String argName, RequestListener requestListener) {
        // argName travels in the message Bundle and the listener in obj, both read back by the
        // handler's switch.
        Message message = handler.obtainMessage(MSG_GETDYNAMICARG, requestListener);
        message.getData().putString("argName", argName);
        message.sendToTarget();
    }

    /**
     * Signed like the other requests but without the iap flag; DynamicArgHandler returns the
     * reply's data field as the result.
     */
    void getDynamicArgAsync(String argName, RequestListener requestListener) {
        Map<String, String> args = new HashMap<String, String>();
        args.put("u", SDKManager.userkey);
        args.put("gameID", SDKManager.gameid);

        String mod = String.valueOf(System.currentTimeMillis());
        args.put("mod", mod);
        args.put("e", Tools.md5(SDKManager.userkey + mod + SDKManager.appkey));

        args.put("argName", argName);
        SDKManager.getHttpClient().post("https://api.sdkvendor.example/2/sdkOlArgs", args, new DynamicArgHandler(requestListener), yqbSDK);
    }

    /**
     * Reuses a WaitView that is already up, otherwise creates one, then shows it with the
     * localized waiting text.
     */
    private void showDialog() {
        if (waitView == null) {
            waitView = new WaitView(context, false);
        }
        int resId = Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_watting");
        String waitMsg = context.getString(resId);
        waitView.showWaitPop(waitMsg);
    }

    /**
     * Nulling after dismiss forces showDialog() to build a new WaitView next time.
     */
    private void dismissDialog() {
        if (waitView != null) {
            waitView.dismiss();
            waitView = null;
        }
    }

    /**
     * 关闭等待框和提示对话框
     */
    void destroy() {
        // Closes the wait view first, then the last tracked prompt dialog if its listeners have
        // not already cleared it.
        dismissDialog();
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    /**
     * Handles the auto-registration reply: the body is not read, success resumes the pending
     * exchange and failure ends it with onExchangeFail plus a tip for the transport error codes.
     */
    private static class AutoRegHandler extends StandardResponseHandler {
        private String itemID;
        private int exchgNum;
        private ExchgType type;
        private WeakReference<RequestManager> managerRef;

        private AutoRegHandler(String itemID, int exchgNum, ExchgType type, RequestManager manager) {
            this.itemID = itemID;
            this.exchgNum = exchgNum;
            this.type = type;
            managerRef = new WeakReference<RequestManager>(manager);
        }

        @Override
        protected String parseResult(int retcode, JSONObject jo) throws JSONException {
            // Nothing is extracted; success is decided only by retcode 1 in
            // StandardResponseHandler.
            return null;
        }

        @Override
        protected void sendSuccess(String result) {
            RequestManager manager = managerRef.get();
            if (manager != null) {
                LogUtils.i("AutoReg success, keep on exchg");
                // Reruns the exchange with the same item, count and type; a new ExchgHandler
                // handles that reply, including another wait view.
                manager.exchangeAsync(itemID, exchgNum, type);
            }
        }

        @Override
        protected void sendFail(int status, String msg) {
            RequestManager manager = managerRef.get();
            if (manager != null) {
                // Closes any wait view, then reports the failure; only -171000 (network
                // unavailable) and -171001 (service data unavailable) from StandardResponseHandler
                // also get a tip dialog.
                manager.dismissDialog();
                manager.yqbSDK.getYqbListener().onExchangeFail(status, msg);
                if (status == -171000) {
                    manager.showDialog("com_evnotec_yqbsdk_nonetwork", true);
                } else if (status == -171001) {
                    manager.showDialog("com_evnotec_yqbsdk_servererror", true);
                }
            }
        }
    }

    /**
     * On retcode 1 returns data.yqbBalance as a string; a missing data object or field throws
     * JSONException, which the base class reports as -171003.
     */
    private static class BalanceHandler extends StandardResponseHandler {
        public BalanceHandler(RequestListener requestListener) {
            super(requestListener);
        }

        @Override
        protected String parseResult(int retcode, JSONObject jo) throws JSONException {
            if (retcode == 1) {
                JSONObject data = jo.getJSONObject("data");
                return data.getString("yqbBalance");
            }
            return null;
        }
    }

    /**
     * On retcode 1 returns the reply's data field as the result; other retcodes yield null and go
     * to sendFail.
     */
    private static class DynamicArgHandler extends StandardResponseHandler {
        public DynamicArgHandler(RequestListener requestListener) {
            super(requestListener);
        }

        @Override
        protected String parseResult(int retcode, JSONObject jo) throws JSONException {
            if (retcode == 1) {
                return jo.getString("data");
            }
            return null;
        }
    }

    /**
     * Drives the exchange reply, applying each retcode's outcome inside parseResult, because the
     * base class calls parseResult before it chooses sendSuccess or sendFail.
     */
    private static class ExchgHandler extends StandardResponseHandler {
        private String itemID;
        private int exchgNum;
        private ExchgType type;
        private WeakReference<RequestManager> managerRef;

        private ExchgHandler(String itemID, int exchgNum, ExchgType type, RequestManager manager) {
            this.itemID = itemID;
            this.exchgNum = exchgNum;
            this.type = type;
            managerRef = new WeakReference<RequestManager>(manager);
        }

        @Override
        protected void handleStart() {
            // handleStart and handleFinish bracket the request with the wait view, skipped if the
            // manager has been collected.
            RequestManager manager = managerRef.get();
            if (manager != null) {
                manager.showDialog();
            }
        }

        @Override
        protected void handleFinish() {
            RequestManager manager = managerRef.get();
            if (manager != null) {
                manager.dismissDialog();
            }
        }

        @Override
        protected String parseResult(int retcode, JSONObject jo) throws JSONException {
            // A collected manager makes the reply a no-op; null is returned since this handler has
            // no RequestListener to receive a result.
            RequestManager manager = managerRef.get();
            if (manager != null) {
                if (retcode == 1) {
                    JSONObject data = jo.getJSONObject("data");
                    // yqbBalance is optional and defaults to 0, while earnItemID and earnItemNum
                    // are required; a missing one throws before onExchangeSuccess, and the base
                    // reports -171003 through sendFail instead.
                    int yqbBalance = data.optInt("yqbBalance");
                    String earnItemID = data.getString("earnItemID");
                    int earnItemNum = data.getInt("earnItemNum");
                    String okTip = data.optString("okTip");

                    ShareInfo shareInfo = new ShareInfo();
                    //获取分享的数据
                    if (type == ExchgType.BANNER) {
                        //横幅方式
                        String shareTitle = data.optString("shareTitle");
                        String sharePic = data.optString("sharePic");
                        String shareTxt = data.optString("shareTxt");

                        // Banner share fields are stored as received; optString gives empty
                        // strings for absent ones.
                        shareInfo.setShareTitle_banner(shareTitle);
                        shareInfo.setShareTxt_banner(shareTxt);
                        shareInfo.setSharePic_banner(sharePic);
                    } else {
                        //默认的分享方式
                        String itemName = data.optString("itemName");
                        // The default share text joins count and name with no separator, e.g. 3
                        // and "Gems" give "3Gems".
                        shareInfo.setExchgTxt(earnItemNum + itemName);
                    }
                    //保存分享数据
                    shareInfo.save(manager.context);

                    //获得物品回调
                    manager.yqbSDK.getYqbListener().onExchangeSuccess(earnItemID, earnItemNum, yqbBalance);
                    // okTip is shown as literal text, and only when the server sent a non-empty
                    // one.
                    if (!TextUtils.isEmpty(okTip)) {
                        manager.showDialog(okTip, false);
                    }

                    //更新缓存的余额
                    SDKManager.yqbBalance = yqbBalance;
                } else if (retcode == 1008) {
                    // Retcode 1008 starts auto-registration, which reruns this exchange on
                    // success; sendFail below keeps this code from the listener.
                    manager.autoReg(itemID, exchgNum, type);
                } else if (retcode == 1003) {
                    // Retcode 1003 builds a wallet-opening request for this item; afterwards the
                    // base class still calls sendFail, which reports 1003 to the listener.
                    OpenInfo openInfo = new OpenInfo();
                    openInfo.setItemID(itemID);
                    openInfo.setExchgNum(exchgNum);
                    openInfo.setLackTip(true);
                    openInfo.setBanner(type == ExchgType.BANNER);
                    // autoOpen is false only for itemID "default" together with 0 points;
                    // ("sword", 5) or ("default", 5) both give true.
                    if (itemID.equals("default") && exchgNum == 0) {
                        openInfo.setAutoOpen(false);
                    } else {
                        openInfo.setAutoOpen(true);
                    }

                    //判断是否弹出余额不足的提示
                    int yqbLackTip = 0;
                    // data is optional here; without it yqbLackTip stays 0 and the wallet opens
                    // directly.
                    JSONObject data = jo.optJSONObject("data");
                    if (data != null) {
                        yqbLackTip = data.optInt("yqbLackTip");
                        if (type == ExchgType.BANNER) {
                            //缓存余额不足的提示文字
                            String lackTipTxt = data.optString("lackTipTxt");
                            // Banner replies cache lackTipTxt in the SDK's private preferences;
                            // commit writes synchronously before the wallet is opened or the
                            // prompt shown.
                            SharedPreferences sp = manager.context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("lackTipTxt", lackTipTxt);
                            editor.commit();
                        }
                    }
                    // yqbLackTip 1 asks first through showYqbInsufficient; any other value opens
                    // the wallet at once.
                    if (yqbLackTip == 1) {
                        manager.showYqbInsufficient(openInfo);
                    } else {
                        manager.yqbSDK.open(openInfo);
                    }
                }
            }
            return null;
        }

        @Override
        protected void sendFail(int status, String msg) {
            RequestManager manager = managerRef.get();
            if (manager != null) {
                // 1008 is left out because auto-registration is retrying; 1003, other server codes
                // and -171003 for unparsable replies all reach onExchangeFail.
                if (status != 1008) {
                    manager.yqbSDK.getYqbListener().onExchangeFail(status, msg);
                }
                // Only the two transport codes get a tip dialog; server retcodes show none here.
                if (status == -171000) {
                    manager.showDialog("com_evnotec_yqbsdk_nonetwork", true);
                } else if (status == -171001) {
                    manager.showDialog("com_evnotec_yqbsdk_servererror", true);
                }
            }
        }
    }
}
