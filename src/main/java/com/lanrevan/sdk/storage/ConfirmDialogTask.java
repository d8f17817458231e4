package com.lanrevan.sdk.storage;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import com.lanrevan.data.MessageCatalog;

class ConfirmDialogTask implements Runnable {
	private final Activity activity;
	private final String title;
	private final String message;
	private final android.content.DialogInterface.OnClickListener okListener;
	private final android.content.DialogInterface.OnClickListener cancelListener;

	ConfirmDialogTask(Activity a, String title, String message,
			android.content.DialogInterface.OnClickListener ok,
			android.content.DialogInterface.OnClickListener cancel) {
		this.activity = a;
		this.title = title;
		this.message = message;
		this.okListener = ok;
		this.cancelListener = cancel;
	}

	@Override
	public void run() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
		alert.setTitle(this.title);
		TextView tv = new TextView(this.activity);
		tv.setText(this.message);
		tv.setTextColor(Color.WHITE);
		alert.setView(tv);
		alert.setPositiveButton(MessageCatalog.getText((byte)0),
				this.okListener);
		alert.setNegativeButton(MessageCatalog.getText((byte)1),
				this.cancelListener);
		alert.setCancelable(false);
		alert.create().show();
	}
}
