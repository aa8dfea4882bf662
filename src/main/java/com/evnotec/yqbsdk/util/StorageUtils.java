/*
 * Picks app-specific directories and falls back when shared external storage is not mounted;
 * getCacheDir goes through getExternalCacheDir and ends on the internal cache directory.
 */
package com.evnotec.yqbsdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 存储目录工具
 */
public class StorageUtils {

    /**
     * 外部存储上的缓存目录，外部存储不可用时返回 null
     */
    public static File getExternalCacheDir(Context context) {
        return externalMounted() ? context.getExternalCacheDir() : null;
    }

    /**
     * 外部存储上指定类型的文件目录，外部存储不可用时返回 null
     */
    public static File getExternalDir(Context context, String type) {
        return externalMounted() ? context.getExternalFilesDir(type) : null;
    }

    /**
     * 缓存目录，preferExternal 时优先使用外部存储
     */
    public static File getCacheDir(Context context, boolean preferExternal) {
        File dir = preferExternal ? getExternalCacheDir(context) : null;
        // A null here covers both a false preferExternal and unmounted storage.
        return dir != null ? dir : context.getCacheDir();
    }

    private static boolean externalMounted() {
        // Only the fully mounted state counts, so a read-only mount also gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
