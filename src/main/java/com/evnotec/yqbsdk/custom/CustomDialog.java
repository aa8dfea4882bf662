/*
 * Builds the SDK's styled alert dialog: a Builder collects the title, message, button texts and
 * listeners, and create() inflates one layout, fills it and wires the buttons. Each create() call
 * makes a new dialog from the builder's current values, so one builder can produce several
 * dialogs. A button whose text was never set is removed from the layout. A click on a shown button
 * dismisses the dialog before its listener runs.
 */
package com.evnotec.yqbsdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotec.yqbsdk.util.Resources;

/**
 * SDK 的提示对话框：标题、内容和至多两个按钮，按钮点击后对话框关闭
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The resource-id setters resolve their text immediately through the context, so a bad id
	 * fails at the setter, not at create().
	 */
	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		private DialogInterface.OnCancelListener cancelListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// String.valueOf turns the resource CharSequence into plain text, so any styling in
			// the resource is dropped.
			this.title = String.valueOf(context.getText(title));
			return this;
		}

		public Builder setMessage(int message) {
			this.message = String.valueOf(context.getText(message));
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = String.valueOf(context.getText(positiveButtonText));
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = String.valueOf(context.getText(negativeButtonText));
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			this.cancelListener = listener;
			return this;
		}

		public CustomDialog create() {
			int dialogStyle = Resources.getResourceId(context, "style", "com_evnotec_yqbsdk_dialog");
			final CustomDialog dialog = new CustomDialog(context, dialogStyle);
			// Outside touches are ignored, but the dialog stays cancelable, so the back key still
			// cancels it and reaches cancelListener.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnCancelListener(cancelListener);
			View layout = LayoutInflater.from(context).inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_custom_dialog"), null);
			((TextView) layout.findViewById(Resources.getResourceId(context, "id", "text_title"))).setText(title);
			((TextView) layout.findViewById(Resources.getResourceId(context, "id", "message"))).setText(message);
			setButton(dialog, (Button) layout.findViewById(Resources.getResourceId(context, "id", "positiveButton")),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(Resources.getResourceId(context, "id", "negativeButton")),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		/**
		 * A null text means the button was never set, so the button is hidden with GONE and takes
		 * no layout space.
		 */
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the listener sees a closed dialog; dismiss does not
					// trigger the cancel listener, so a button click never reaches cancelListener.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
