package com.milevan.tobestar.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Dialogs of the chat screens.
 */
public class DialogCreator {

	/**
	 * A dialog that cannot be cancelled, with a title, a message and one button that runs the
	 * listener; the listener dismisses the dialog itself.
	 */
	public static Dialog createBaseCustomDialog(Context context, String title, String message,
			final View.OnClickListener onClickListener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton("确定", null).create();
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface d) {
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(onClickListener);
			}
		});
		return dialog;
	}
}
