/*
 * Wraps a title-less Dialog built from a fixed layout. The constructor finds the title, message
 * and two buttons once. Each setter writes to one of them and returns the wrapper, and show and
 * dismiss pass straight through to the Dialog.
 */
package com.welreza.other;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amazingreader.quanbenmianfeixiaoshuo.R;

/**
 * A two-button message dialog whose setters chain. It holds its Dialog, since Dialog's own
 * setters return nothing.
 */
public class MessageDialog {

	private Dialog dialog;
	private TextView titleView;
	private TextView messageView;
	private Button positiveButton;
	private Button negativeButton;

	public MessageDialog(Context context) {
		dialog = new Dialog(context);
		// Must come before setContentView, since a window feature requested after content is set
		// makes Android throw.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_materialdialog);
		titleView = (TextView) dialog.findViewById(R.id.title);
		messageView = (TextView) dialog.findViewById(R.id.message);
		positiveButton = (Button) dialog.findViewById(R.id.btn_p);
		negativeButton = (Button) dialog.findViewById(R.id.btn_n);
	}

	public MessageDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public MessageDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * Replaces any earlier listener. A tap does not close the dialog unless the listener calls
	 * dismiss.
	 */
	public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		return this;
	}

	public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
		negativeButton.setText(text);
		negativeButton.setOnClickListener(listener);
		return this;
	}

	/**
	 * Fires after any dismissal, including dismiss() and cancelling with Back.
	 */
	public MessageDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
		dialog.setOnDismissListener(listener);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
