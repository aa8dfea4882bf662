/*
 * Returns the id stored under device_id in the shared SDK preference file, creating and committing
 * one on the first call.
 */
package com.evnotec.yqbsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识，首次生成后保存，以后总是返回同一个值
 */
public class DeviceUuidFactory {
    private static final String PREFS_DEVICE_ID = "device_id";

    public static String getDeviceUuid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
        String uuid = sp.getString(PREFS_DEVICE_ID, null);
        if (uuid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                // A name-based UUID from the Android ID, so recomputing it after the preferences
                // are cleared gives the same value; without an Android ID a random one is used.
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
            } else {
                uuid = UUID.randomUUID().toString();
            }
            sp.edit().putString(PREFS_DEVICE_ID, uuid).commit();
        }
        return uuid;
    }
}
