/*
 * Runs on a worker thread after a valid phone number is entered. It sends the number, the device
 * id and an encrypt value to the OTP request URL. It then reads tsId from the reply and posts the
 * OTP dialog back to the UI thread. Failures go to Client.callback instead.
 */
package com.lanrevan.pay;

import android.content.Context;

import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.PayRequest;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.storage.HttpUtil;
import com.lanrevan.sdk.storage.QueryBuilder;

import java.util.HashMap;

class MsisdnPostRunnable implements Runnable {

	final MsisdnInputListener owner;
	
	private final String msisdn;

	private final PayRequest payment;

	private final Context context;

	MsisdnPostRunnable(MsisdnInputListener owner, String msisdn, PayRequest payment, Context context) {
		super();
		this.owner = owner;
		this.msisdn = msisdn;
		this.payment = payment;
		this.context = context;
	}

	@Override
	public void run() {
		Client.setLoadingOnUi(true);
		String deviceId = Client.getUid();
		// The encrypt value is derived from the same msisdn and deviceId that are sent beside it
		// in the request.
		String encrypt = QueryBuilder.encrypt(this.msisdn, deviceId);
		String url = ApiUrls.getWifiOtpRequestUrl();
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("msisdn", this.msisdn);
		params.put("deviceId", deviceId);
		params.put("encrypt", encrypt);
		try {
			String result = HttpUtil.httpGetFormParams(url, params).getDesc();
			String tsId = ResponseParser.parseResult(result).getValue("tsId");
			// Dialogs must be shown on the UI thread, so the OTP step is posted through the
			// payment's activity.
			payment.getActivity().runOnUiThread(new MsisdnOtpRunnable(this, context, payment, msisdn, tsId));
		} catch (ChargeException e) {
			// A ChargeException keeps its own code and message; any other exception is reported
			// with the connection-error code.
			Client.callback(payment, e.getCode(), e.getMessage());
		} catch (Exception e) {
			Client.callback(payment, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 17), e.getMessage());
		} finally {
			// The loading flag is cleared in finally, so it ends on success and on both error
			// paths.
			Client.setLoadingOnUi(false);
		}
	}
}
