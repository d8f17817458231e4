/*
 * Click handler for a dialog's OK button. It closes the dialog, reads the price from the price
 * button's label and starts an SMS payment with it through LanreVan.payBySMS, passing on the
 * Handler, transaction id, item name, SMS id and loading flag it was built with.
 */
package com.lanrevan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.lanrevan.sdk.storage.FileUtils;

/**
 * The price-list dialog's OK: pays by SMS the price on the price button.
 */
class ConfirmPayListener implements View.OnClickListener {

	private final Button payBox;
	private final Activity activity;
	private final Handler handler;
	private final String transactionId;
	private final String propsName;
	private final int smsId;
	private final boolean loading;
	private final AlertDialog dialog;

	ConfirmPayListener(Button payBox, Activity activity, Handler handler, String transactionId, String propsName,
			int smsId, boolean loading, AlertDialog dialog) {
		this.payBox = payBox;
		this.activity = activity;
		this.handler = handler;
		this.transactionId = transactionId;
		this.propsName = propsName;
		this.smsId = smsId;
		this.loading = loading;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		LanreVan.payBySMS(activity, handler, transactionId, FileUtils.toInt(payBox.getText().toString(), 0), smsId,
				propsName, loading);
	}
}
