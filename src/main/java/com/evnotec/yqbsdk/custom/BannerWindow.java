package com.evnotec.yqbsdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.evnotec.yqbsdk.util.Resources;

/**
 * 第一次去除横幅时的说明窗口
 */
public class BannerWindow {
	private final Context context;
	private final WelcomeDialog.Builder builder;
	private CustomDialog dialog;

	public BannerWindow(Context context) {
		this.context = context;
		View content = LayoutInflater.from(context).inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_content_banner"), null);
		builder = new WelcomeDialog.Builder(context).setContentView(content);
	}

	public void setPositiveListener(final DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_welcome_button"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onClick(dialog, which);
					}
				});
	}

	public void show() {
		dialog = builder.create();
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
