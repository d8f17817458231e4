/*
 * Click handler that closes its dialog and reports the payment to the host's Handler as cancelled
 * by the user, with C_USER_CANCEL and text 25.
 */
package com.lanrevan.pay;

import android.app.AlertDialog;
import android.view.View;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;

class CancelPayListener implements View.OnClickListener {

	private final PayRequest request;
	private final AlertDialog dialog;

	CancelPayListener(PayRequest request, AlertDialog dialog) {
		this.request = request;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Client.callback(request, Config.C_USER_CANCEL, MessageCatalog.getText((byte) 25));
	}
}
