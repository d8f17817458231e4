/*
 * Worker-thread step that submits the entered OTP. It builds a reference id from the payment and
 * puts all request fields into an encrypt value. It then calls the request URL. A false reply or a
 * failure ends with an error callback. Only on success is the phone number stored and a sent
 * result reported.
 */
package com.lanrevan.pay;

import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.data.ReferenceId;
import com.lanrevan.sdk.exception.ChargeException;
import com.lanrevan.sdk.log.KeyValueStore;
import com.lanrevan.sdk.storage.HttpUtil;
import com.lanrevan.sdk.storage.QueryBuilder;

import java.util.HashMap;

class OtpRequestRunnable implements Runnable {

	final OtpConfirmListener owner;
	
	private final PayRequest payment;

	private final String msisdn;

	private final String tsId;

	private final String otpPwd;

	OtpRequestRunnable(OtpConfirmListener owner, PayRequest payment, String msisdn, String tsId, String otpPwd) {
		this.owner = owner;
		this.payment = payment;
		this.msisdn = msisdn;
		this.tsId = tsId;
		this.otpPwd = otpPwd;
	}

	@Override
	public void run() {
		Client.setLoadingOnUi(true);
		ReferenceId reference = new ReferenceId(Config.OPERATOR_AIS, payment.getProductId(), 2, payment.getPrice(), payment.getPromotionId());
		String deviceId = Client.getUid();
		String transactionId = payment.getTransactionId();
		String referenceId = reference.build();
		int smsId = payment.getSmsId();
		// The encrypt value covers the same seven values that go into the map below, with smsId
		// turned into a string here, while the map holds it as an int.
		String encrypt = QueryBuilder.encrypt(this.msisdn, this.tsId, this.otpPwd, referenceId, transactionId, deviceId, String.valueOf(smsId));
		String url = ApiUrls.getWifiRequestUrl();
		HashMap<String,Object> params = new HashMap<String,Object>();
		params.put("msisdn", this.msisdn);
		params.put("tsId", this.tsId);
		params.put("otpPwd", this.otpPwd);
		params.put("referenceId", referenceId);
		params.put("transactionId", transactionId);
		params.put("deviceId", deviceId);
		params.put("smsId", smsId);
		params.put("encrypt", encrypt);
		try {
			String result = HttpUtil.httpGetFormParams(url, params).getDesc();
			boolean isSuccess = ResponseParser.parseBoolean(result);
			if (!isSuccess) {
				// The reply was read but was not successful, so the parameter-error code is used
				// and the raw reply is passed along as extra detail.
				Client.callback(payment, Config.C_PARAM_WRONG, MessageCatalog.getText((byte) 17), result);
				return;
			}
		} catch (ChargeException e) {
			Client.callback(payment, e.getCode(), e.getMessage());
			// Each failure path returns so that the success steps below are skipped; finally still
			// runs first and clears the loading flag.
			return;
		} catch (Exception e) {
			Client.callback(payment, Config.C_JMT_CONN_ERROR, MessageCatalog.getText((byte) 17), e.getMessage());
			return;
		} finally {
			Client.setLoadingOnUi(false);
		}
		// This is reached only after a successful reply: the number is saved under "ais_msisdn",
		// and a loading state with a message is set before the sent callback.
		KeyValueStore.put("ais_msisdn", this.msisdn);
		Client.setLoading(true, MessageCatalog.getText((byte) 11));
		Client.callback(payment, Config.C_SUCCESS_SENT, MessageCatalog.getText((byte) 22));
	}
}
