package com.lanrevan.pay;

import com.lanrevan.data.PayRequest;

class ShowMsisdnRunnable implements Runnable {

	final TrueMoneyExecutor handler;
	
	private final PayRequest payment;

	ShowMsisdnRunnable(TrueMoneyExecutor handler, PayRequest payment) {
		super();
		this.handler = handler;
		this.payment = payment;
	}

	@Override
	public void run() {
		handler.showMsisdnDialog(payment);
	}
}
