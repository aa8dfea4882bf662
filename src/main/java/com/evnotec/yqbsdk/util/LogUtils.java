/*
 * Static wrappers that send debug, info and error messages to the Android log under one fixed tag.
 */
package com.evnotec.yqbsdk.util;

import android.util.Log;

/**
 * SDK 日志
 */
public class LogUtils {
    private static final String TAG = "yqbsdk";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
