/*
 * Holds two parallel sets of share title, text, picture and download time, one plain and one
 * _banner, plus an exchange text. All of them are kept under share_ keys in the preference file
 * that UrlInfo, WelcomeInfo and DeviceUuidFactory also use. The Context constructor loads every
 * key, while the no-arg one starts empty so a caller can set just a few fields and save them.
 * Times are boxed Longs so that unset can be told apart from 0.
 */
package com.evnotec.yqbsdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 分享数据，保存在 SDK 的 SharedPreferences 中。
 * save 只写入设置过的字段，未设置的字段保留原值；未保存过的文字读出为 null。
 */
public class ShareInfo {
    /**
     * The prefix keeps these keys apart from the url_, welcome_ and device_id entries in the same
     * file.
     */
    private static final String PREFIX = "share_";
    private String shareTitle;
    private String shareTxt;
    private String sharePic;
    private String exchgTxt;
    private String shareTitle_banner;
    private String shareTxt_banner;
    private String sharePic_banner;
    /**
     * Null means not set; after loading from the cache both times are non-null and default to 0.
     */
    private Long downloadTime;
    private Long downloadTime_banner;

    /**
     * Empty object: every field is null, so save writes nothing until setters are used.
     */
    public ShareInfo() {
    }

    /**
     * 从缓存读取
     */
    public ShareInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
        shareTitle = sp.getString(PREFIX + "shareTitle", null);
        shareTxt = sp.getString(PREFIX + "shareTxt", null);
        sharePic = sp.getString(PREFIX + "sharePic", null);
        exchgTxt = sp.getString(PREFIX + "exchgTxt", null);
        shareTitle_banner = sp.getString(PREFIX + "shareTitle_banner", null);
        shareTxt_banner = sp.getString(PREFIX + "shareTxt_banner", null);
        sharePic_banner = sp.getString(PREFIX + "sharePic_banner", null);
        // Unlike the strings, missing times load as 0 rather than null, so saving a loaded object
        // rewrites both times.
        downloadTime = sp.getLong(PREFIX + "downloadTime", 0);
        downloadTime_banner = sp.getLong(PREFIX + "downloadTime_banner", 0);
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE).edit();
        // Setting a field to null does not remove its stored key; the old value stays.
        if (shareTitle != null) editor.putString(PREFIX + "shareTitle", shareTitle);
        if (shareTxt != null) editor.putString(PREFIX + "shareTxt", shareTxt);
        if (sharePic != null) editor.putString(PREFIX + "sharePic", sharePic);
        if (exchgTxt != null) editor.putString(PREFIX + "exchgTxt", exchgTxt);
        if (shareTitle_banner != null) editor.putString(PREFIX + "shareTitle_banner", shareTitle_banner);
        if (shareTxt_banner != null) editor.putString(PREFIX + "shareTxt_banner", shareTxt_banner);
        if (sharePic_banner != null) editor.putString(PREFIX + "sharePic_banner", sharePic_banner);
        if (downloadTime != null) editor.putLong(PREFIX + "downloadTime", downloadTime);
        if (downloadTime_banner != null) editor.putLong(PREFIX + "downloadTime_banner", downloadTime_banner);
        // commit writes to disk before returning.
        editor.commit();
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTxt() {
        return shareTxt;
    }

    public void setShareTxt(String shareTxt) {
        this.shareTxt = shareTxt;
    }

    public String getSharePic() {
        return sharePic;
    }

    public void setSharePic(String sharePic) {
        this.sharePic = sharePic;
    }

    public String getExchgTxt() {
        return exchgTxt;
    }

    public void setExchgTxt(String exchgTxt) {
        this.exchgTxt = exchgTxt;
    }

    public String getShareTitle_banner() {
        return shareTitle_banner;
    }

    public void setShareTitle_banner(String shareTitle_banner) {
        this.shareTitle_banner = shareTitle_banner;
    }

    public String getShareTxt_banner() {
        return shareTxt_banner;
    }

    public void setShareTxt_banner(String shareTxt_banner) {
        this.shareTxt_banner = shareTxt_banner;
    }

    public String getSharePic_banner() {
        return sharePic_banner;
    }

    public void setSharePic_banner(String sharePic_banner) {
        this.sharePic_banner = sharePic_banner;
    }

    public long getDownloadTime() {
        // An unset time reads as 0, the same as a missing one that was loaded.
        return downloadTime == null ? 0 : downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getDownloadTime_banner() {
        return downloadTime_banner == null ? 0 : downloadTime_banner;
    }

    public void setDownloadTime_banner(long downloadTime_banner) {
        this.downloadTime_banner = downloadTime_banner;
    }
}
