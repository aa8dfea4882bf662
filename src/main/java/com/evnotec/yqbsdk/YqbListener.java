package com.evnotec.yqbsdk;

/**
 * 游钱包事件监听器
 */
public interface YqbListener {
    /**
     * 游钱包页面打开
     */
    void onYqbOpen();

    /**
     * 游钱包页面关闭
     *
     * @param openState 1 主动打开，2 余额不足，3 余额足够，4 已兑换
     */
    void onYqbClose(int openState);

    /**
     * 道具兑换成功
     */
    void onExchangeSuccess(String itemID, int exchgNum, int yqbBalance);

    /**
     * 道具兑换失败
     */
    void onExchangeFail(int errorCode, String errMsg);
}
