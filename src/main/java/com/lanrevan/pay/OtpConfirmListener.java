/*
 * Confirm-button handler for the OTP dialog. An entry of exactly four characters starts
 * OtpRequestRunnable on a new thread, passing the number, tsId and code, and then closes the
 * dialog. Any other entry shows an error text and keeps the dialog open.
 */
package com.lanrevan.pay;

import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;

class OtpConfirmListener implements DialogInterface.OnClickListener {
	
	final AisExecutor executor;

	private final EditText input;

	private final TextView message;

	private final PayRequest payment;

	private final String msisdn;

	private final String tsId;

	OtpConfirmListener(AisExecutor executor, EditText input, TextView message, PayRequest payment, String msisdn, String tsId) {
		super();
		this.executor = executor;
		this.input = input;
		this.message = message;
		this.payment = payment;
		this.msisdn = msisdn;
		this.tsId = tsId;
	}

	public void onClick(DialogInterface dialog, int which) {
		String otpPwd = this.input.getText().toString();
		// Only the length is checked, so an entry such as "12a4" is accepted and sent.
		if ((otpPwd == null) || (otpPwd.length() != 4)) {
			this.message.setText(MessageCatalog.getText((byte) 5));
			this.message.setVisibility(View.VISIBLE);
			// Clearing the dialog's private mShowing flag keeps it open after the button click
			AisExecutor.setShowing(dialog, false);
		} else {
			Log.i("ClientAis", "opt pwd entered");
			// The request thread is started before the dialog is cancelled, and it does not depend
			// on the dialog afterwards.
			new Thread(new OtpRequestRunnable(this, payment, msisdn, tsId, otpPwd)).start();
			dialog.cancel();
			// Restore mShowing so the dialog can be dismissed
			AisExecutor.setShowing(dialog, true);
		}
	}
}
