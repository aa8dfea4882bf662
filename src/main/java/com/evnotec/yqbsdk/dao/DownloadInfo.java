/*
 * Plain holder passed to DownloadDao.saveURL, where the URL becomes the key and the id the value;
 * unset fields stay 0 and null.
 */
package com.evnotec.yqbsdk.dao;

/**
 * 一次由 SDK 发起的下载
 */
public class DownloadInfo {
    private long downloadId;
    private String downloadUrl;

    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
