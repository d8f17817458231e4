/*
 * Mutable record of one installed app: package name, app name, version code and name, and an opens
 * count, filled by setters. The fields mirror the columns of the apps_record table created by
 * AdDatabaseHelper.
 */
package com.lanrevan.data;

public class AppsRecordParams {

	private String packageName;
	private String appName;
	private int versionCode;
	private String versionName;
	private int opens;
	
	
	public AppsRecordParams() {
		super();
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	/**
	 * Returns long although the field and its setter are int, so the value is only widened and
	 * never exceeds Integer.MAX_VALUE.
	 */
	public long getOpens() {
		return opens;
	}
	public void setOpens(int opens) {
		this.opens = opens;
	}
	
	@Override
	public String toString() {
		return "AppsRecordParams [packageName=" + packageName + ", appName="
				+ appName + ", versionCode=" + versionCode + ", versionName="
				+ versionName + ", opens=" + opens + "]";
	}
}
