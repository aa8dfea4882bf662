/*
 * Fallback YqbListener that keeps no state and does nothing beyond logging: each callback writes
 * one info line with its name and its arguments, separated by spaces.
 */
package com.evnotec.yqbsdk;

import com.evnotec.yqbsdk.util.LogUtils;

/**
 * 未设置监听器时使用，只记录日志
 */
public class DefaultYqbListener implements YqbListener {
    @Override
    public void onYqbOpen() {
        LogUtils.i("onYqbOpen");
    }

    @Override
    public void onYqbClose(int openState) {
        LogUtils.i("onYqbClose:" + openState);
    }

    @Override
    public void onExchangeSuccess(String itemID, int exchgNum, int yqbBalance) {
        LogUtils.i("onExchangeSuccess:" + itemID + " " + exchgNum + " " + yqbBalance);
    }

    @Override
    public void onExchangeFail(int errorCode, String errMsg) {
        LogUtils.i("onExchangeFail:" + errorCode + " " + errMsg);
    }
}
