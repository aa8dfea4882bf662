/*
 * Persists the welcome settings under welcome_ keys: two flags and a list of lines kept as one
 * JSON array string. The Context constructor loads them, with false for missing flags. The no-arg
 * object lets a caller set only some fields, as WelcomeWindow does with welcomeHide alone.
 */
package com.evnotec.yqbsdk.dao;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 欢迎窗口的设置：服务器是否要求显示、欢迎文字、用户是否选择不再显示。
 * save 只写入设置过的字段，未设置的字段保留原值。
 */
public class WelcomeInfo {
    private static final String PREFIX = "welcome_";
    private Boolean welcomeBox;
    private Boolean welcomeHide;
    private String[] welcomeMsg;

    public WelcomeInfo() {
    }

    /**
     * 从缓存读取
     */
    public WelcomeInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE);
        welcomeBox = sp.getBoolean(PREFIX + "welcomeBox", false);
        welcomeHide = sp.getBoolean(PREFIX + "welcomeHide", false);
        // All lines live in one string; for example, lines Hi and Go are stored as ["Hi","Go"]. An
        // empty array reads back as a zero-length array, while a missing key leaves null.
        String msg = sp.getString(PREFIX + "welcomeMsg", null);
        if (msg != null) {
            try {
                JSONArray ja = new JSONArray(msg);
                welcomeMsg = new String[ja.length()];
                for (int i = 0; i < ja.length(); i++) {
                    welcomeMsg[i] = ja.optString(i);
                }
            } catch (JSONException e) {
                // Unparseable text is treated like a missing key, so callers see null and show no
                // lines.
                welcomeMsg = null;
            }
        }
    }

    public void save(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("com_evnotec_yqbsdk", Context.MODE_PRIVATE).edit();
        if (welcomeBox != null) editor.putBoolean(PREFIX + "welcomeBox", welcomeBox);
        if (welcomeHide != null) editor.putBoolean(PREFIX + "welcomeHide", welcomeHide);
        // Each line is one array element, so the text survives commas and line breaks.
        if (welcomeMsg != null) {
            JSONArray ja = new JSONArray();
            for (String line : welcomeMsg) {
                ja.put(line);
            }
            editor.putString(PREFIX + "welcomeMsg", ja.toString());
        }
        editor.commit();
    }

    public boolean isWelcomeBox() {
        return welcomeBox != null && welcomeBox;
    }

    public void setWelcomeBox(boolean welcomeBox) {
        this.welcomeBox = welcomeBox;
    }

    public boolean isWelcomeHide() {
        return welcomeHide != null && welcomeHide;
    }

    public void setWelcomeHide(boolean welcomeHide) {
        this.welcomeHide = welcomeHide;
    }

    public String[] getWelcomeMsg() {
        return welcomeMsg;
    }

    public void setWelcomeMsg(String[] welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }
}
