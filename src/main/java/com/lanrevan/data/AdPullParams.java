/*
 * Mutable holder of a numeric channel plus app and client identifier strings, set through setters
 * after the no-argument constructor; until then the channel is 0 and the strings are null.
 */
package com.lanrevan.data;

public class AdPullParams {

	private int channel;
	private String appId;
	private String clientId;
	
	
	public AdPullParams() {
		super();
	}
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String app_id) {
		this.appId = app_id;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String client_id) {
		this.clientId = client_id;
	}
	
	@Override
	public String toString() {
		return "AdPullParams [channel=" + channel + ", app_id=" + appId
				+ ", client_id=" + clientId + "]";
	}
}
