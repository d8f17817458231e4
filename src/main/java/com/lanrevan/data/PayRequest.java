package com.lanrevan.data;

import android.app.Activity;
import android.os.Handler;

/**
 * Every field is final except completed.
 */
public class PayRequest {

	private static final String DEFAULT_VALUE = "0";
	
	private final Activity activity;
	private final Handler handler;
	private final String key;
	private final int firstCode;
	private final int secondCode;
	private final String amount;
	private final int requestType;
	private final int channelType;
	private final String productId;
	private final ReferenceId reference;
	private final int operatorType;
	/**
	 * Starts false and changes only through setCompleted.
	 */
	private boolean completed;
	
	private final String clientId;
	private final String note;
	private final boolean isFree;
	
	public PayRequest(Activity activity, Handler handler, String key,
			int firstCode, int secondCode, String amount, int requestType, 
			int channelType, String note, String clientId, String productId, ReferenceId reference, boolean isFree, int operatorType) {
		this.activity = activity;
		this.handler = handler;
		this.key = key;
		this.firstCode = firstCode;
		this.secondCode = secondCode;
		// A null amount or productId becomes "0". Other references, including clientId, note and
		// reference, stay null when passed null.
		this.amount = amount != null ? amount : DEFAULT_VALUE;
		this.requestType = requestType;
		this.channelType = channelType;
		this.productId = productId != null ? productId : DEFAULT_VALUE;
		this.reference = reference;
		this.operatorType = operatorType;
		this.clientId = clientId;
		this.note = note;
		this.isFree = isFree;
	}

	public Activity getActivity() {
		return activity;
	}

	public Handler getHandler() {
		return handler;
	}

	public String getKey() {
		return key;
	}

	public int getFirstCode() {
		return firstCode;
	}

	public int getSecondCode() {
		return secondCode;
	}

	public String getAmount() {
		return amount;
	}

	public int getRequestType() {
		return requestType;
	}

	public int getChannelType() {
		return channelType;
	}

	public String getProductId() {
		return productId;
	}

	public ReferenceId getReference() {
		return reference;
	}

	public int getOperatorType() {
		return operatorType;
	}
	
	public String getClientId() {
		return clientId;
	}
	
	public boolean isFree() {
		return isFree;
	}
	
	public String getNote() {
		return note;
	}
	
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	
	public boolean isCompleted() {
		return completed;
	}
}
