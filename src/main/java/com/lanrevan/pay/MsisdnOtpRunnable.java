/*
 * Carries the phone number and the tsId from the OTP request reply onto the UI thread. There,
 * run() reaches the executor through the owner chain (post runnable, then input listener) and
 * opens the OTP dialog.
 */
package com.lanrevan.pay;

import android.content.Context;

import com.lanrevan.data.PayRequest;

class MsisdnOtpRunnable implements Runnable {
	
	final MsisdnPostRunnable owner;

	private final Context context;

	private final PayRequest payment;

	private final String msisdn;

	private final String tsId;

	MsisdnOtpRunnable(MsisdnPostRunnable owner, Context context, PayRequest payment, String msisdn, String tsId) {
		super();
		this.owner = owner;
		this.context = context;
		this.payment = payment;
		this.msisdn = msisdn;
		this.tsId = tsId;
	}

	@Override
	public void run() {
		owner.owner.executor.showOtpDialog(context, payment, msisdn, tsId);
	}
}
