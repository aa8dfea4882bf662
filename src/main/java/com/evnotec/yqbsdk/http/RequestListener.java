/*
 * Two outcomes per request: the response text, or a numeric status with its message.
 */
package com.evnotec.yqbsdk.http;

/**
 * 请求结果的返回
 */
public interface RequestListener {
    void onSuccess(String result);

    void onFail(int status, String msg);
}
