/*
 * A WelcomeWindow variant that shows a fixed banner layout and adds no server welcome lines;
 * buttons, checkbox handling and showing are inherited unchanged.
 */
package com.evnotec.yqbsdk.custom;

import android.content.Context;
import android.view.LayoutInflater;

import com.evnotec.yqbsdk.util.Resources;

/**
 * 第一次去除横幅时的说明窗口
 */
public class BannerWindow extends WelcomeWindow {

	public BannerWindow(Context context) {
		super(context, LayoutInflater.from(context).inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_content_banner"), null));
	}
}
