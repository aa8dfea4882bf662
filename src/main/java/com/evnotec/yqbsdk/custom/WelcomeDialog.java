/*
 * Provides a Dialog subclass whose nested Builder assembles the SDK's welcome dialog. The
 * Builder's setters only store values and return the builder for chaining. create() inflates the
 * welcome layout, applies those values to its positive button, close button and center area, and
 * returns a CustomDialog built with the SDK dialog style rather than a WelcomeDialog.
 */
package com.evnotec.yqbsdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnotec.yqbsdk.util.Resources;

public class WelcomeDialog extends Dialog {

	public WelcomeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public WelcomeDialog(Context context, int theme) {
		super(context, theme);
	}

	public WelcomeDialog(Context context) {
		super(context);
	}

	public static class Builder{
		private final Context context;
		private String positiveButtonText;
		DialogInterface.OnClickListener positiveButtonClickListener;
		View.OnClickListener closeListener;
		private View contentView;
		private boolean closeButton;
		private boolean cancelable = true;
		
		public Builder(Context context) {
			this.context = context;
		}
		
		public Builder setContentView(View view){
			this.contentView = view;
			return this;
		}
		
		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// Resolves the string resource and stores it as a plain String, which drops any
			// styling.
			this.positiveButtonText = String.valueOf(context.getText(positiveButtonText));
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}
		
		/**
		 * A null CharSequence becomes the text "null" through String.valueOf, while the String
		 * overload keeps null.
		 */
		public Builder setPositiveButton(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = String.valueOf(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setCloseButton(boolean b, View.OnClickListener listener){
			closeButton = b;
			closeListener = listener;
			return this;
		}
		
		public Builder setCancelable(boolean flag){
			this.cancelable = flag;
			return this;
		}
		
		public CustomDialog create() {
			LayoutInflater inflater = LayoutInflater.from(context);
			int dialogStyle = Resources.getResourceId(context, "style", "com_evnotec_yqbsdk_dialog");
			final CustomDialog dialog = new CustomDialog(context, dialogStyle);
			// Touches outside never close the dialog; with cancelable false, only the buttons do.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(cancelable);
			RelativeLayout layout = (RelativeLayout) inflater.inflate(Resources.getResourceId(context, "layout", "com_evnotec_yqbsdk_welcome_dialog"), null);
			int positiveButtonId = Resources.getResourceId(context, "id", "positiveButton");
			int closeButtonId = Resources.getResourceId(context, "id", "closeButton");
			Button positiveButton = (Button) layout.findViewById(positiveButtonId);
			ImageButton close = (ImageButton) layout.findViewById(closeButtonId);
		
			// Without text, the button keeps its layout text and gets no listener. The listener
			// receives the dialog and BUTTON_POSITIVE, and the dialog stays open unless the
			// listener dismisses it.
			if(positiveButtonText!=null){
				positiveButton.setText(positiveButtonText);
				if(positiveButtonClickListener!=null){
					positiveButton.setOnClickListener(new View.OnClickListener() {			
						@Override
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			}
			
			// When closeButton is false, the close view keeps whatever visibility the layout gives
			// it.
			if(closeButton){
				close.setVisibility(View.VISIBLE);
				close.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Dismissal happens before the optional callback runs.
						dialog.dismiss();
						if(closeListener!=null)
							closeListener.onClick(v);
					}
				});
			}
			if(contentView!=null){
				LinearLayout centerLayout = (LinearLayout)layout.findViewById(Resources.getResourceId(context, "id", "layout_center"));
				// The content fills the width of layout_center and wraps its height.
				centerLayout.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			
			dialog.setContentView(layout);
			return dialog;
		}	
	}
}
