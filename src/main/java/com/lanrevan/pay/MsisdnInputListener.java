package com.lanrevan.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;

class MsisdnInputListener implements DialogInterface.OnClickListener {

	final AisExecutor executor;
	
	private final EditText input;

	private final TextView message;

	private final PayRequest payment;

	private final Context context;

	MsisdnInputListener(AisExecutor executor, EditText input, TextView message, PayRequest payment, Context context) {
		super();
		this.executor = executor;
		this.input = input;
		this.message = message;
		this.payment = payment;
		this.context = context;
	}

	public void onClick(DialogInterface dialog, int which) {
		String msisdn = this.input.getText().toString();
		// Expect an 11-digit number with the 66 country prefix
		if ((msisdn == null) || (!msisdn.startsWith("66")) || (msisdn.length() != 11)) {
			this.message.setText(MessageCatalog.getText((byte) 2));
			this.message.setVisibility(View.VISIBLE);
			// Clearing the dialog's private mShowing flag keeps it open after the button click
			AisExecutor.setShowing(dialog, false);
			return;
		}
		Log.i("ClientAis", msisdn);
		dialog.cancel();
		// Restore mShowing so the dialog can be dismissed
		AisExecutor.setShowing(dialog, true);
		new Thread(new MsisdnPostRunnable(this, msisdn, payment, context)).start();
	}
}
