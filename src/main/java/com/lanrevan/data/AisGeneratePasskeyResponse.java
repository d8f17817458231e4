/*
 * Mutable result of a passkey generation call: a code, a description, a success flag, and order
 * reference, transaction id and passkey strings, all filled through setters and read through
 * getters. Strings that are never set stay null and success stays false.
 */
package com.lanrevan.data;

public class AisGeneratePasskeyResponse {

	private String code;
	private String description;
	private boolean success;
	private String orderRef;
	private String transactionId;
	private String passkey;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSuccess() {
		return success;
	}

	/**
	 * The parameter is named isSuccess but writes the success field, which isSuccess() reads back.
	 */
	public void setSuccess(boolean isSuccess) {
		this.success = isSuccess;
	}

	public String getOrderRef() {
		return orderRef;
	}

	public void setOrderRef(String orderRef) {
		this.orderRef = orderRef;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getPasskey() {
		return passkey;
	}

	public void setPasskey(String passkey) {
		this.passkey = passkey;
	}

	@Override
	public String toString() {
		return "AisGeneratePasskeyResponse [code=" + code + ", description="
				+ description + ", isSuccess=" + success + ", orderRef="
				+ orderRef + ", transactionId=" + transactionId + ", passkey="
				+ passkey + "]";
	}
}
