package com.evnotec.yqbsdk.util;

import android.content.Context;

/**
 * 按名字查找资源 id，使 SDK 不依赖宿主应用的 R 类
 */
public class Resources {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
