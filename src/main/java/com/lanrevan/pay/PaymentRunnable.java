/*
 * Carries a request, executor, pay type and loading flag to another thread. When run, it hands all
 * four, with the activity, to LanreVan.showOtcDialog; it keeps no state beyond these final fields.
 */
package com.lanrevan.pay;

import android.app.Activity;

import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;

/**
 * Opens the card-number dialog on the UI thread.
 */
class PaymentRunnable implements Runnable {

	private final Activity activity;
	private final PayRequest request;
	private final ClientExecutor executor;
	private final int byType;
	private final boolean loading;

	PaymentRunnable(Activity activity, PayRequest request, ClientExecutor executor, int byType, boolean loading) {
		this.activity = activity;
		this.request = request;
		this.executor = executor;
		this.byType = byType;
		this.loading = loading;
	}

	@Override
	public void run() {
		LanreVan.showOtcDialog(activity, request, executor, byType, loading);
	}
}
