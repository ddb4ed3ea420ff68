/*
 * Builds the app's message dialogs on one layout, whose title, message, custom-content slot and
 * two buttons are found once in the constructor. The static getDialog overloads layer on each
 * other: the one-button form sets the message and first button, and the others add cancelability
 * or a second button to it. Buttons set through setButton1 and setButton2 go through bind, which
 * passes a click to a DialogInterface listener or, without one, just closes the dialog.
 * getMXEditbackDialog puts these together into the stay-or-leave prompt for unsaved edits.
 */
package com.evsarex.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellarex.evsarex.R;

/**
 * The app's message dialog: an optional title, a message or a custom content view, and one or
 * two buttons.
 */
public class BaseDialog extends Dialog {

	private final TextView mTitle;
	private final TextView mMessage;
	private final FrameLayout mContent;
	private final Button mButton1;
	private final Button mButton2;

	/** Called when the user chooses to leave a screen whose edits are not saved. */
	public interface OnEditContinueListener {
		void onEditContinue();
	}

	/**
	 * The window feature must be requested before setContentView, and the views can only be found
	 * once the layout is set.
	 */
	public BaseDialog(Context context) {
		super(context, R.style.BaseDialog);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_base);
		mTitle = (TextView) findViewById(R.id.dialog_title);
		mMessage = (TextView) findViewById(R.id.dialog_message);
		mContent = (FrameLayout) findViewById(R.id.dialog_content);
		mButton1 = (Button) findViewById(R.id.dialog_button1);
		mButton2 = (Button) findViewById(R.id.dialog_button2);
	}

	/**
	 * Single-button dialog; the button is wired as the positive one.
	 */
	public static BaseDialog getDialog(Context context, String message, String button,
			DialogInterface.OnClickListener listener) {
		BaseDialog dialog = new BaseDialog(context);
		dialog.setMessage(message);
		dialog.setButton1(button, listener);
		return dialog;
	}

	public static BaseDialog getDialog(Context context, String message, String button,
			DialogInterface.OnClickListener listener, boolean cancelable) {
		// Reuses the one-button form, so the only difference is whether back and outside taps can
		// cancel it.
		BaseDialog dialog = getDialog(context, message, button, listener);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	public static BaseDialog getDialog(Context context, String message, String button1,
			DialogInterface.OnClickListener listener1, String button2, DialogInterface.OnClickListener listener2) {
		BaseDialog dialog = getDialog(context, message, button1, listener1);
		dialog.setButton2(button2, listener2);
		return dialog;
	}

	/** Asks whether to drop unsaved edits: staying closes the dialog, leaving calls the listener. */
	public static BaseDialog getMXEditbackDialog(Context context, final OnEditContinueListener listener) {
		// Stay is the first (positive) button and leave the second (negative); the dialog is
		// dismissed before the listener runs, so the listener may finish the screen, and the
		// listener must not be null.
		return getDialog(context, context.getString(R.string.dialog_edit_back_tip),
				context.getString(R.string.dialog_edit_stay), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, context.getString(R.string.dialog_edit_leave), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onEditContinue();
					}
				});
	}

	/**
	 * A null title hides the title view instead of showing it empty.
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
		mTitle.setVisibility(title != null ? View.VISIBLE : View.GONE);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}

	/**
	 * Hides the message and replaces any content view set before, so calling this twice leaves
	 * only the second view.
	 */
	public void setDialogContentView(View view) {
		mMessage.setVisibility(View.GONE);
		mContent.removeAllViews();
		mContent.addView(view);
	}

	/**
	 * The listener receives BUTTON_POSITIVE; when it is given, the dialog stays open until the
	 * listener dismisses it.
	 */
	public void setButton1(String text, final DialogInterface.OnClickListener listener) {
		bind(mButton1, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setButton2(String text, final DialogInterface.OnClickListener listener) {
		bind(mButton2, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * Unlike setButton1, the listener gets the raw view click and the dialog is never dismissed
	 * for it.
	 */
	public void setLeftButton(String text, View.OnClickListener listener) {
		mButton1.setText(text);
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setOnClickListener(listener);
	}

	public void setRightButton(String text, View.OnClickListener listener) {
		mButton2.setText(text);
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setOnClickListener(listener);
	}

	public void setButton1Background(int resId) {
		mButton1.setBackgroundResource(resId);
	}

	public void setButton2Background(int resId) {
		mButton2.setBackgroundResource(resId);
	}

	/**
	 * Shows the button and routes its click: with a listener, that listener decides whether to
	 * close the dialog; with none, the click dismisses it.
	 */
	private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(BaseDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
