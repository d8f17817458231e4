/*
 * Mutable holder for one download_ad or present_again row, filled by DatabaseManager's queries and
 * written by insertDownloadAd; toString feeds the log lines.
 */
package com.lanrevan.sdk.storage;

public class DownloadData {
	public int adminStatus;
	public String apkLink;
	public int apkSize;
	public String apkStoragePath;
	public int historyId;
	public long policyId;
	public String packageName;

	@Override
	public String toString()
	{
		return "DownloadData [mAdminStatus=" + adminStatus + ", mApkLink=" + apkLink + ", mApkSize=" + apkSize
				+ ", mApkStoragePath=" + apkStoragePath + ", mHistoryId=" + historyId + ", mPPolicyId=" + policyId
				+ ", mPackageName=" + packageName + "]";
	}
}
