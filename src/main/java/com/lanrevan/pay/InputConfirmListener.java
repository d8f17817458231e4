/*
 * Checks the card number typed into a dialog before the payment restarts. On success
 * LanreVan.startPayment receives the original request's activity, Handler, consumer and
 * transaction ids, item name, price and SMS id, along with the card number, pay type and loading
 * flag.
 */
package com.lanrevan.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;

/**
 * The card dialog's OK: an empty number keeps the dialog open with a hint; a number starts the
 * payment again with it.
 */
class InputConfirmListener implements View.OnClickListener {

	private final EditText payBox;
	private final TextView payTips;
	private final int byType;
	private final AlertDialog dialog;
	private final PayRequest request;
	private final boolean loading;

	InputConfirmListener(EditText payBox, TextView payTips, int byType, ImageView logo, Context context,
			AlertDialog dialog, PayRequest request, ClientExecutor executor, boolean loading) {
		this.payBox = payBox;
		this.payTips = payTips;
		this.byType = byType;
		this.dialog = dialog;
		this.request = request;
		this.loading = loading;
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a whitespace-only entry counts as empty and surrounding spaces are never
		// passed on.
		String cardNo = payBox.getText().toString().trim();
		if (cardNo.length() == 0) {
			payTips.setText(MessageCatalog.getText((byte) 35));
			return;
		}
		dialog.dismiss();
		LanreVan.startPayment(request.getActivity(), request.getHandler(), request.getConsumerId(), request.getTransactionId(),
				request.getPropsName(), cardNo, request.getPrice(), request.getSmsId(), byType, loading);
	}
}
