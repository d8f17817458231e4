/*
 * Holds every input of one payment attempt: the Activity and Handler to use, consumer, product and
 * promotion ids, transaction id, price, SMS id, card number or phone number, a ReferenceId and the
 * operator type. All fields are final except completed, which callers flip through setCompleted to
 * mark the attempt as finished.
 */
package com.lanrevan.data;

import android.app.Activity;
import android.os.Handler;

public class PayRequest {

	private static final String DEFAULT_VALUE = "0";
	
	private final Activity activity;
	private final Handler handler;
	private final String consumerId;
	private final int productId;
	private final int promotionId;
	private final String transactionId;
	private final int price;
	private final int smsId;
	private final String propsName;
	private final ReferenceId reference;
	private final int operatorType;
	/**
	 * The only mutable field; it starts false and the constructor never sets it.
	 */
	private boolean completed;
	
	private final String msisdn;
	private final String cardNo;
	private final boolean loading;
	
	/**
	 * In the argument order cardNo comes before msisdn, unlike the field and getter order, and
	 * both are Strings, so swapping them still compiles.
	 */
	public PayRequest(Activity activity, Handler handler, String consumerId,
			int productId, int promotionId, String transactionId, int price, 
			int smsId, String cardNo, String msisdn, String propsName, ReferenceId reference, boolean loading, int operatorType) {
		this.activity = activity;
		this.handler = handler;
		this.consumerId = consumerId;
		this.productId = productId;
		this.promotionId = promotionId;
		// A null transactionId or propsName becomes "0". Other references, including msisdn, cardNo
		// and reference, stay null when passed null.
		this.transactionId = transactionId != null ? transactionId : DEFAULT_VALUE;
		this.price = price;
		this.smsId = smsId;
		this.propsName = propsName != null ? propsName : DEFAULT_VALUE;
		this.reference = reference;
		this.operatorType = operatorType;
		this.msisdn = msisdn;
		this.cardNo = cardNo;
		this.loading = loading;
	}

	public Activity getActivity() {
		return activity;
	}

	public Handler getHandler() {
		return handler;
	}

	public String getConsumerId() {
		return consumerId;
	}

	public int getProductId() {
		return productId;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public int getPrice() {
		return price;
	}

	public int getSmsId() {
		return smsId;
	}

	public String getPropsName() {
		return propsName;
	}

	public ReferenceId getReference() {
		return reference;
	}

	public int getOperatorType() {
		return operatorType;
	}
	
	public String getMsisdn() {
		return msisdn;
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	public String getCardNo() {
		return cardNo;
	}
	
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public boolean isCompleted() {
		return completed;
	}
}
