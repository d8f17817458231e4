/*
 * Refuses each payment by sending C_JMT_OPERATOR_ERROR with text 26 to the host's Handler. Mobile
 * and wifi share one path, and both return null, so no second callback follows.
 */
package com.lanrevan.pay;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.PayResult;

/**
 * A SIM of no supported operator: every payment is refused.
 */
class UnknownOperatorExecutor implements ClientExecutor {

	@Override
	public PayResult onMobileActive(PayRequest request, int type) {
		return onWifiActive(request, type);
	}

	@Override
	public PayResult onWifiActive(PayRequest request, int type) {
		Client.callback(request, Config.C_JMT_OPERATOR_ERROR, MessageCatalog.getText((byte) 26));
		return null;
	}
}
