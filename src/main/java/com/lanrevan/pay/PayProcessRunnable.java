package com.lanrevan.pay;

import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.storage.NetworkUtil;

/**
 * Runs one payment on a worker thread, over mobile data or wifi as the phone is connected. The
 * loading flag travels in the request (isLoading).
 */
class PayProcessRunnable implements Runnable {

	private final PayRequest request;
	private final ClientExecutor executor;
	private final int byType;

	PayProcessRunnable(PayRequest request, ClientExecutor executor, int byType, boolean loading) {
		this.request = request;
		this.executor = executor;
		this.byType = byType;
	}

	@Override
	public void run() {
		try {
			PayResult result = NetworkUtil.isMobileConnected(request.getActivity())
					? executor.onMobileActive(request, byType)
					: executor.onWifiActive(request, byType);
			if (result != null) {
				Client.callback(request, result.getCode(), result.getDesc());
			}
		} catch (ChargeException e) {
			Client.callback(request, e.getCode(), e.getMessage());
		}
	}
}
