/*
 * Small stateless helpers: two network checks that share one lookup of the active connection, an
 * MD5 hex digest, a MIME lookup by file extension and a test for a Chinese system language.
 */
package com.evnotec.yqbsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.MimeTypeMap;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 工具类
 */
public class Tools {

    /**
     * 当前网络类型
     *
     * @return 1 WiFi，2 移动网络，0 无网络或其他
     */
    @SuppressWarnings("deprecation")
    public static int CheckNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        // Any other connected type, such as Ethernet, also returns 0, so 0 does not only mean
        // offline.
        return 0;
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network instead of throwing.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 32 位小写十六进制的 md5
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes sign-extending and %02x pads each to two
                // digits, so 16 digest bytes give 32 characters; byte -1 gives ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so both checked exceptions become
            // unchecked ones.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 按文件扩展名取 MIME 类型，未知时返回 null
     */
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // The text after the last dot, lower-cased so JPG and jpg look up the same entry;
        // "a.tar.GZ" gives gz.
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * 系统语言是否为中文
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Only the language is compared, so zh_CN and zh_TW both count.
        return "zh".equals(locale.getLanguage());
    }
}
