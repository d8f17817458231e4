/*
 * Runnable that asks the executor to open the phone-number dialog for a payment, so the call can
 * be posted to another thread.
 */
package com.lanrevan.pay;

import com.lanrevan.data.PayRequest;

class ShowMsisdnRunnable implements Runnable {

	final AisExecutor executor;
	
	private final PayRequest payment;

	ShowMsisdnRunnable(AisExecutor executor, PayRequest payment) {
		super();
		this.executor = executor;
		this.payment = payment;
	}

	@Override
	public void run() {
		executor.showMsisdnDialog(payment);
	}
}
