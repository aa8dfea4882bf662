/*
 * Holds the SDK's process-wide state in static fields: app id, secret and user key set by init,
 * the application context, the AsyncHttpClient shared by every request, the last known wallet
 * balance and a weak handle to the currently open YqbSDK. init has to succeed before any request
 * is made, since the client and credentials stay null until then.
 */
package com.evnotec.yqbsdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evnotec.yqbsdk.http.AsyncHttpClient;
import com.evnotec.yqbsdk.util.DeviceUuidFactory;

import java.lang.ref.WeakReference;

/**
 * Sdk的静态管理类
 * 用于初始化SDK，保存SDK的一些全局变量
 */
public class SDKManager {
    static String gameid;
    static String appkey;
    static String userkey;
    static Context applicationContext;
    static boolean init;
    static AsyncHttpClient httpClient;
    static boolean cached;
    static WeakReference<YqbSDK> openSDK;
    /**
     * Stays -1 until an exchange succeeds and RequestManager stores the balance from the reply.
     */
    static int yqbBalance = -1;

    public static boolean init(Context context, String appID, String appSecret) {
        return init(context, appID, appSecret, null);
    }

    /**
     * 初始化SDK
     *
     * @param context   上下文
     * @param appID     游戏id
     * @param appSecret 应用key
     * @param userkey   游戏用户标识，如果是null，则使用UUID作为用户标识
     * @return 已初始化或初始化成功时返回true
     */
    public static boolean init(Context context, String appID, String appSecret, String userkey) {
        boolean success = true;
        // Runs only once: after a successful init, later calls return true and ignore their
        // arguments, even different ones.
        if (!init) {
            // Only null is replaced by the device UUID; an empty string is kept and fails the
            // check below.
            if (userkey == null) {
                userkey = DeviceUuidFactory.getDeviceUuid(context);
            }
            if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(userkey)) {
                try {
                    // The exception is caught at once, so the caller only sees false and init
                    // stays unset, which lets a later call try again.
                    throw new ParameterNullException("appID,appSecret,userkey should not be empty!");
                } catch (ParameterNullException e1) {
                    e1.printStackTrace();
                    success = false;
                }
            } else {
                gameid = appID;
                appkey = appSecret;
                SDKManager.userkey = userkey;
                context.startService(new Intent(context, YqbService.class));

                // Keeps the application context rather than the passed one, so the static field
                // does not hold the caller's context.
                applicationContext = context.getApplicationContext();
                httpClient = new AsyncHttpClient(applicationContext);
                init = true;
            }
        }
        return success;
    }

    public static String getGameid() {
        return gameid;
    }

    public static String getUserkey() {
        return userkey;
    }

    /**
     * @return ApplicationContext
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * SDK是否已初始化
     *
     * @return 是否已初始化
     */
    public static boolean isInited() {
        return init;
    }

    /**
     * @return 以异步操作为基础的HTTP通信客户端
     */
    public static AsyncHttpClient getHttpClient() {
        return httpClient;
    }

    static void setOpenSDK(YqbSDK openSDK) {
        // Held weakly so this static field does not keep a YqbSDK alive.
        SDKManager.openSDK = new WeakReference<YqbSDK>(openSDK);
    }

    static YqbSDK getOpenSDK() {
        return openSDK != null ? openSDK.get() : null;
    }

    static void removeOpenSDK(YqbSDK openSDK) {
        // Clears only when the given instance is the one registered, so an older YqbSDK cannot
        // unregister a newer one.
        if (SDKManager.openSDK != null && SDKManager.openSDK.get() == openSDK)
            SDKManager.openSDK.clear();
    }
}
