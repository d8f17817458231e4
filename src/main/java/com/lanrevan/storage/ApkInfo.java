/*
 * Describes one APK by package name, version code and label, plus a caller-supplied type and time.
 * One constructor reads these from an APK file through PackageManager, the other takes them
 * directly.
 */
package com.lanrevan.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkInfo {

	public String packageName = null;
	public int versionCode = 0;
	public String appLabel = null;
	
	public int type;
	public long time;
	
	public ApkInfo(Context context, String file, int type, long time) {
		PackageInfo packageInfo = getArchiveInfo(context, file);
		
		// When the file cannot be parsed, every field keeps its default, including type and time,
		// which are set only on success; a null packageName marks that case.
		if (packageInfo != null) {
			this.appLabel = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
			this.packageName = packageInfo.packageName;
			this.versionCode = packageInfo.versionCode;
			this.type = type;
			this.time = time;
		}
	}
	
	public ApkInfo(String packageName, int versionCode, String appLabel, int type, long time) {
		this.packageName = packageName;
		this.versionCode = versionCode;
		this.appLabel = appLabel;
		this.type = type;
		this.time = time;
	}
	
	private PackageInfo getArchiveInfo(Context context, String apkFilePath) {
		try {
			PackageManager packageManager = context.getPackageManager();
			return packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			return null;
		}
	}
}
