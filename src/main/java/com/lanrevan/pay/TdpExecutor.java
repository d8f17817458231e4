package com.lanrevan.pay;

import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.storage.SmsSender;

/**
 * TDP: the payment goes out as an SMS to the charge point, on mobile and wifi alike.
 */
class TdpExecutor implements ClientExecutor {

	@Override
	public PayResult onMobileActive(PayRequest request, int type) throws ChargeException {
		return onWifiActive(request, type);
	}

	@Override
	public PayResult onWifiActive(PayRequest request, int type) throws ChargeException {
		if (type == LanreVan.PAY_SMS) {
			SmsSender.sendSms(request);
		}
		return null;
	}
}
