/*
 * Charges cash cards for the two card payment types, PAY_12CALL and PAY_TRUEMON. Both activation
 * entry points dispatch on the type to one of two request methods. Those methods differ only in
 * endpoint and log text. Each copies the order fields from the PayRequest into a map and builds a
 * query string. It signs that string with an MD5 over the query plus Client.getEncrypt(), adds the
 * digest as "encrypt", and issues an HTTP GET. Any exception is reported through Client.callback
 * with the connection-error code, and null is returned.
 */
package com.lanrevan.pay;

import com.lanrevan.data.ApiUrls;
import com.lanrevan.data.Config;
import com.lanrevan.data.MessageCatalog;
import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.interfaceClass.PayResult;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.storage.HttpUtil;
import com.lanrevan.sdk.storage.Md5Util;
import com.lanrevan.sdk.storage.QueryBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 1: 12Call cash card
 * 2: TrueMoney cash card
 */
public class CallAndTrueMoneyExecutor implements ClientExecutor{

	/**
	 * Behaves exactly like onWifiActive; the network type makes no difference to card charging
	 * here.
	 */
	@Override
	public PayResult onMobileActive(PayRequest payReq, int type) {
		switch (type) {
		case LanreVan.PAY_12CALL:
			return request12Call(payReq);
		case LanreVan.PAY_TRUEMON:
			return requestTrueMoney(payReq);
			
		}
		// Any other type, including PAY_SMS, produces null with no callback.
		return null;
	}

	/**
	 * Same dispatch as onMobileActive, so either entry point reaches the same request method.
	 */
	@Override
	public PayResult onWifiActive(PayRequest payReq, int type) {
		switch (type) {
		case LanreVan.PAY_12CALL:
			return request12Call(payReq);
		case LanreVan.PAY_TRUEMON:
			return requestTrueMoney(payReq);
			
		}
		
		return null;
	}

	
	/**
	 * Returns the parsed result on success, or null after reporting a connection error to the
	 * request's callback.
	 */
	private PayResult request12Call(PayRequest payReq) {
		Trace.i("LanreVan", "request the 12Call");
		String url = ApiUrls.getOneTwoCallUrl();
		String transactionId = payReq.getTransactionId();
		int productId = payReq.getProductId();
		int promotionId = payReq.getPromotionId();
		String propsName = payReq.getPropsName();
		String msisdn = payReq.getMsisdn();
		String cardNo = payReq.getCardNo();
		String key = payReq.getConsumerId();

		// Integer ids are stored boxed, so the query builder must accept mixed value types.
		Map<String, Object> nameValuePairs = new HashMap<String, Object>();
		nameValuePairs.put("transactionId",transactionId);
		nameValuePairs.put("cardNo", cardNo);
		nameValuePairs.put("productId",productId);
		nameValuePairs.put("promotionId", promotionId);
		nameValuePairs.put("propsName",propsName);
		nameValuePairs.put("msisdn",msisdn);
		nameValuePairs.put("customerId", key);
		
		PayResult result = null;
		try {
			// The query string is built before "encrypt" is put into the map, so the signature
			// covers only the order fields. Adding "encrypt" earlier would change the signed text.
			String paraString = QueryBuilder.buildQuery(nameValuePairs).toString();
			// The digest input is the query string with Client.getEncrypt() appended directly,
			// with no separator.
			String encrypt = Md5Util.md5OfString(paraString + Client.getEncrypt());
			nameValuePairs.put("encrypt", encrypt);
			
			// Both the signed query string and the map, which now also holds "encrypt", are handed
			// to the HTTP helper.
			result = HttpUtil.httpGetWithQuery(url, paraString, nameValuePairs);
			
		}catch (Exception e) {
			// Catches failures from query building, hashing and the request alike. The handler
			// receives C_JMT_CONN_ERROR with the exception message. Because result is assigned
			// only after a successful call, null is returned.
			Client.callback(payReq, Config.C_JMT_CONN_ERROR, 
					MessageCatalog.getText((byte) 17), 
					e.getMessage());
			return result;
		}
		
		// Reached only when no exception was thrown.
		Trace.i("LanreVan", "the 12Call'code is " + result.getCode() + " 12Call'desc is " + result.getDesc());

		return result;
	}

	
	/**
	 * Same flow as request12Call apart from the endpoint and log text. Keep the two in step when
	 * changing parameters or signing.
	 */
	private PayResult requestTrueMoney(PayRequest payReq) {
		Trace.i("LanreVan", "request the TrueMoney");
		
		String url = ApiUrls.getTrueMoneyUrl();
		String transactionId = payReq.getTransactionId();
		int productId = payReq.getProductId();
		int promotionId = payReq.getPromotionId();
		String propsName = payReq.getPropsName();
		String msisdn = payReq.getMsisdn();
		String cardNo = payReq.getCardNo();
		String key = payReq.getConsumerId();

		Map<String, Object> nameValuePairs = new HashMap<String, Object>();
		nameValuePairs.put("transactionId",transactionId);
		nameValuePairs.put("cardNo", cardNo);
		nameValuePairs.put("productId",productId);
		nameValuePairs.put("promotionId", promotionId);
		nameValuePairs.put("propsName",propsName);
		nameValuePairs.put("msisdn",msisdn);
		nameValuePairs.put("customerId", key);
		
		PayResult result = null;
		try {
			String paraString = QueryBuilder.buildQuery(nameValuePairs).toString();
			String encrypt = Md5Util.md5OfString(paraString + Client.getEncrypt());
			nameValuePairs.put("encrypt", encrypt);
			
			result = HttpUtil.httpGetWithQuery(url, paraString, nameValuePairs);
			
		} catch (Exception e) {
			// Unlike the other card path, this one also logs the formatted error before calling
			// back.
			Trace.e("LanreVan","Http get ERROR! " + MessageCatalog.getFormattedText((byte) 17, new Object[]{e.getMessage()}));
			Client.callback(payReq, Config.C_JMT_CONN_ERROR, 
					MessageCatalog.getText((byte) 17), 
					e.getMessage());
			return result;
		}

		Trace.i("LanreVan", "the TrueMoney'code is " + result.getCode() + " TrueMoney'desc is " + result.getDesc());
		return result;
	}

}
