/*
 * Keys are URLs and values are longs in a private preference file, so a second saveURL for the
 * same URL overwrites the earlier id.
 */
package com.evnotec.yqbsdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录 SDK 发起的下载：下载地址对应 DownloadManager 的下载 id
 */
public class DownloadDao {
    private SharedPreferences sp;

    public DownloadDao(Context context) {
        sp = context.getSharedPreferences("com_evnotec_yqbsdk_download", Context.MODE_PRIVATE);
    }

    /**
     * @return 该地址的下载 id，没有下载过时返回 -1
     */
    public long getDownloadId(String url) {
        return sp.getLong(url, -1);
    }

    public void saveURL(DownloadInfo info) {
        sp.edit().putLong(info.getDownloadUrl(), info.getDownloadId()).commit();
    }

    /**
     * 该下载 id 是否是 SDK 发起的
     */
    public boolean isSdkDownload(long downloadId) {
        // Scans every stored value; the id is boxed to Long, which matches the Long values that
        // putLong stored.
        return sp.getAll().containsValue(downloadId);
    }
}
