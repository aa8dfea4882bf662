/*
 * Keeps the page address and its request parameters, plus autoplay, remaining ads and timing
 * values, under url_ keys in the shared preference file. Fields are boxed so that the no-arg
 * object can carry only the values a caller sets. The Context constructor loads all keys, giving 0
 * or false for missing numbers and flags. buildUrlStr joins the stored address with four of the
 * fields into the address to open.
 */
package com.evnotec.yqbsdk.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * 游钱包页面地址及其缓存信息，保存在 SDK 的 SharedPreferences 中。
 * save 只写入设置过的字段，未设置的字段保留原值。
 */
public class UrlInfo {
    private static final String PREFIX = "url_";
    private String gameid;
    private String userkey;
    private String appkey;
    private String yqbUrl;
    private String mode;
    private String deviceID;
    private String language;
    private Boolean autoPlay;
    private Integer remainAds;
    private Long loadTime;
    private Long refreshTime;

    public UrlInfo() {
    }

    /**
     * 从缓存读取
     */
    public UrlInfo(Context context) {
        // This is the same file name that ShareInfo, WelcomeInfo and DeviceUuidFactory use; the
        // url_ prefix keeps these keys separate.
        SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
        gameid = sp.getString(PREFIX + "gameid", null);
        userkey = sp.getString(PREFIX + "userkey", null);
        appkey = sp.getString(PREFIX + "appkey", null);
        yqbUrl = sp.getString(PREFIX + "yqbUrl", null);
        mode = sp.getString(PREFIX + "mode", null);
        deviceID = sp.getString(PREFIX + "deviceID", null);
        language = sp.getString(PREFIX + "language", null);
        // A missing flag or number loads as false or 0, so these fields are never null afterwards
        // and a later save writes them back.
        autoPlay = sp.getBoolean(PREFIX + "autoPlay", false);
        remainAds = sp.getInt(PREFIX + "remainAds", 0);
        loadTime = sp.getLong(PREFIX + "loadTime", 0);
        refreshTime = sp.getLong(PREFIX + "refreshTime", 0);
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE).edit();
        // A null field is skipped, so its stored value survives; this class offers no way to clear
        // a key.
        if (gameid != null) editor.putString(PREFIX + "gameid", gameid);
        if (userkey != null) editor.putString(PREFIX + "userkey", userkey);
        if (appkey != null) editor.putString(PREFIX + "appkey", appkey);
        if (yqbUrl != null) editor.putString(PREFIX + "yqbUrl", yqbUrl);
        if (mode != null) editor.putString(PREFIX + "mode", mode);
        if (deviceID != null) editor.putString(PREFIX + "deviceID", deviceID);
        if (language != null) editor.putString(PREFIX + "language", language);
        if (autoPlay != null) editor.putBoolean(PREFIX + "autoPlay", autoPlay);
        if (remainAds != null) editor.putInt(PREFIX + "remainAds", remainAds);
        if (loadTime != null) editor.putLong(PREFIX + "loadTime", loadTime);
        if (refreshTime != null) editor.putLong(PREFIX + "refreshTime", refreshTime);
        editor.commit();
    }

    /**
     * 游钱包页面的完整地址：服务器给出的地址加上游戏、用户、设备和语言参数
     */
    public String buildUrlStr(Context context) {
        // Requires yqbUrl to be set; any query it already holds is kept, and the four parameters
        // are appended after it, percent-encoded.
        Uri.Builder builder = Uri.parse(yqbUrl).buildUpon();
        // Example: a stored address ending in ?a=1 with gameid g1, userkey u1, deviceID d1 and
        // language zh ends in ?a=1&gameid=g1&userkey=u1&deviceID=d1&language=zh; appkey and mode
        // are not sent.
        builder.appendQueryParameter("gameid", gameid);
        builder.appendQueryParameter("userkey", userkey);
        builder.appendQueryParameter("deviceID", deviceID);
        builder.appendQueryParameter("language", language);
        return builder.build().toString();
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getUserkey() {
        return userkey;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getYqbUrl() {
        return yqbUrl;
    }

    public void setYqbUrl(String yqbUrl) {
        this.yqbUrl = yqbUrl;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isAutoPlay() {
        // Null-safe unboxing: an unset value reads as false here, and an unset remainAds or
        // refreshTime reads as 0.
        return autoPlay != null && autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getRemainAds() {
        return remainAds == null ? 0 : remainAds;
    }

    public void setRemainAds(int remainAds) {
        this.remainAds = remainAds;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public long getRefreshTime() {
        return refreshTime == null ? 0 : refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }
}
