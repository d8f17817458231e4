package com.lanrevan.data;

/**
 * code and subCode start at -1 and message at null until a setter runs.
 */
public class ErrorResult {

	private int code = -1;
	private String message = null;
	private int subCode = -1;
	
	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * @return the subCode
	 */
	public int getSubCode() {
		return subCode;
	}
	/**
	 * @param subCode the subCode to set
	 */
	public void setSubCode(int subCode) {
		this.subCode = subCode;
	}
	
}
