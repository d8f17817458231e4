/*
 * Mutable holder for a notification ad's fields: links, sizes, display and install modes, policy
 * and history ids, and download-count texts. Unlike the download and interstitial holders, no
 * DatabaseManager method reads or writes it. Its toString lists every field except extraText.
 */
package com.lanrevan.sdk.storage;

public class NotificationData {
	public int adminStatus;
	public String apkLink;
	public int apkSize;
	public String content;
	public int historyId;
	public String imageLink;
	public int installType;
	public int isDownloadDirectly;
	public long policyId;
	public int showType;
	public String textAfterDownTimes;
	public String textBeforeDownloadTimes;
	public int textOfDownloadTimes;
	public String title;

  public String extraText;


	@Override
	public String toString() {
		return "NotificationData [mAdminStatus=" + adminStatus + ", mApkLink=" + apkLink + ", mApkSize=" + apkSize
				+ ", mContent=" + content + ", mHistoryId=" + historyId + ", mImageLink=" + imageLink
				+ ", mInstallType=" + installType + ", mIsDownloadDirectly=" + isDownloadDirectly + ", mPPolicyId="
				+ policyId + ", mShowType=" + showType + ", mTextAfterDownTimes=" + textAfterDownTimes
				+ ", mTextBeforDownloadTimes=" + textBeforeDownloadTimes + ", mTextOfDownloadTimes=" + textOfDownloadTimes
				+ ", mTitle=" + title + "]";
	}
}
