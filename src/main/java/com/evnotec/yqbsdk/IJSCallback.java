/*
 * Methods the page's JavaScript invokes; exchange receives user, item and count all as strings, so
 * any number parsing happens in the implementation.
 */
package com.evnotec.yqbsdk;

/**
 * 游钱包页面中的 js 调用的方法
 */
public interface IJSCallback {
    void onEntered();

    void back();

    void jump();

    void adType(int type);

    void closeVideo();

    void exchange(String uid, String itemID, String exchgNum);

    void exchangeEstimate();

    void startDownload(String url, String fileName);
}
