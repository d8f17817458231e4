/*
 * Price entry built one of two ways: with a tip key and a default flag, or with an upNum and a
 * string prefix, the tip key then set to an empty string. Price and tip key cannot change after
 * construction, while upNum and stringPre have public setters.
 */
package com.lanrevan.data;

public class PriceNode {

	private String priceTipKey;
	private String price;
	private boolean defaultFlag = false;
	private String stringPre;
	private String upNum;
	
	private PriceNode(){
		this.price = "500";
		this.priceTipKey = "Tools";
	}

	public PriceNode(String priceTipKey, String price, boolean defaultFlag) {
		// new String copies each argument, so a null price or priceTipKey throws
		// NullPointerException here.
		this.price = new String(price);
		this.priceTipKey = new String(priceTipKey);
		this.defaultFlag = defaultFlag;
	}

	/**
	 * defaultFlag keeps its initial false in this form.
	 */
	public PriceNode(String price, String upNum, String stringPre) {
		this.price = new String(price);
		this.upNum = new String(upNum);
		this.stringPre = new String(stringPre);
		this.priceTipKey ="";
	}

	public String getPriceTipKey() {
		return priceTipKey;
	}

	private void setPriceTipKey(String priceTipKey) {
		this.priceTipKey = priceTipKey;
	}

	public String getPrice() {
		return price;
	}

	public String getStringPre() {
		return stringPre;
	}

	public void setStringPre(String stringPre) {
		this.stringPre = stringPre;
	}

	public String getUpNum() {
		return upNum;
	}

	public void setUpNum(String upNum) {
		this.upNum = upNum;
	}

	public boolean isDefault() {
		return defaultFlag;
	}
}
