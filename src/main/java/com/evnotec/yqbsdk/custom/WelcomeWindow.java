/*
 * Wraps a WelcomeDialog builder around a content view that holds the welcome lines and an optional
 * checkBox. Callers set the close and positive listeners on the builder, then show() builds a
 * dialog from it and shows it; dismiss() closes the last dialog built. When the positive button is
 * pressed with the box checked, a welcomeHide flag is written to the shared preferences through
 * WelcomeInfo.
 */
package com.evnotec.yqbsdk.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotec.yqbsdk.dao.WelcomeInfo;
import com.evnotec.yqbsdk.util.Resources;

/**
 * 打开游钱包前的欢迎窗口：显示服务器给出的欢迎文字，勾选“不再显示”后以后不再弹出
 */
public class WelcomeWindow {
	private final Context context;
	private final CheckBox checkBox;
	private final WelcomeDialog.Builder builder;
	private CustomDialog dialog;

	public WelcomeWindow(Context context) {
		this(context, welcomeContent(context));
	}

	/**
	 * Inflates one text row per cached welcome line, in stored order; with nothing cached the text
	 * area stays empty.
	 */
	private static View welcomeContent(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View content = inflater.inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_content_welcome"), null);
		LinearLayout textLayout = (LinearLayout) content.findViewById(Resources.getResourceId(context, "id", "layout_text"));
		String[] welcomeMsg = new WelcomeInfo(context).getWelcomeMsg();
		if (welcomeMsg != null) {
			for (String line : welcomeMsg) {
				// Inflated with attachToRoot false so the row gets layout params from textLayout
				// but is added explicitly on the next lines.
				TextView text = (TextView) inflater.inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_content_welcometext"), textLayout, false);
				text.setText(line);
				textLayout.addView(text);
			}
		}
		return content;
	}

	/**
	 * A window showing the content; a "checkBox" in it, when checked, hides the welcome from then on.
	 */
	protected WelcomeWindow(Context context, View content) {
		this.context = context;
		checkBox = (CheckBox) content.findViewById(Resources.getResourceId(context, "id", "checkBox"));
		builder = new WelcomeDialog.Builder(context).setContentView(content).setCancelable(false);
	}

	public void setCloseListener(View.OnClickListener listener) {
		builder.setCloseButton(true, listener);
	}

	public void setPositiveListener(final DialogInterface.OnClickListener listener) {
		builder.setPositiveButton(Resources.getResourceId(context, "string", "com_evnotec_yqbsdk_welcome_button"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (checkBox != null && checkBox.isChecked()) {
							// A fresh WelcomeInfo sets only welcomeHide, so save leaves the stored
							// welcome text and welcomeBox untouched; without a checkBox in the
							// layout the choice is never saved.
							WelcomeInfo welcomeInfo = new WelcomeInfo();
							welcomeInfo.setWelcomeHide(true);
							welcomeInfo.save(context);
						}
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
