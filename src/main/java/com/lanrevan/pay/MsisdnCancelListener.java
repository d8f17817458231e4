/*
 * Cancel-button handler for the phone-number dialog: it reports a user-cancel result for the
 * payment through Client.callback, then cancels the dialog.
 */
package com.lanrevan.pay;

import android.content.DialogInterface;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;

class MsisdnCancelListener implements DialogInterface.OnClickListener {

	final AisExecutor executor;
	
	private final PayRequest payment;

	MsisdnCancelListener(AisExecutor executor, PayRequest payment) {
		super();
		this.executor = executor;
		this.payment = payment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Sets the showing flag back to true before cancelling, in case a rejected entry had
		// cleared it, so cancel() really closes the dialog.
		AisExecutor.setShowing(dialog, true);
		Client.callback(payment, Config.C_USER_CANCEL, MessageCatalog.getText((byte) 25));
		dialog.cancel();
	}
}
