/*
 * Reusable modal progress dialog: the constructor builds one dialog, showWaitPop updates its text
 * and shows it if hidden, and dismiss hides it only while it is showing.
 */
package com.evnotec.yqbsdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnotec.yqbsdk.util.Resources;

/**
 * 等待框：转圈和一行文字
 */
public class WaitView {
	private Dialog dialog;
	private TextView textView;

	public WaitView(Context context, boolean cancelable) {
		dialog = new Dialog(context, Resources.getResourceId(context, "style", "com_evnotec_yqbsdk_dialog"));
		// cancelable decides whether the back key closes the dialog; touches outside never do.
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		View layout = LayoutInflater.from(context).inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_waitview"), null);
		textView = (TextView) layout.findViewById(Resources.getResourceId(context, "id", "textView"));
		dialog.setContentView(layout);
	}

	public void showWaitPop(String msg) {
		// The text is set even when the dialog is already showing, so repeated calls just change
		// the message.
		textView.setText(msg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
