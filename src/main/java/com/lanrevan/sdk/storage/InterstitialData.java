/*
 * Mutable holder for one interstitial ad. insertInterstitialAd and queryLastInterstitialAd map
 * every field except extraText to an interstitial_ad column, and toString, used in their log
 * lines, also leaves extraText out.
 */
package com.lanrevan.sdk.storage;

public class InterstitialData {
	public int adType;
	public int adminStatus;
	public String apkLink;
	public int apkSize;
	public String content;
	public int historyId;
	public String imageLink;
	public int installType;
	public long policyId;
	public int showType;
	public String title;
	public String extraText;

	@Override
	public String toString()
	{
		return "InterstitialData [mAdType=" + adType + ", mAdminStatus=" + adminStatus + ", mApkLink=" + apkLink
				+ ", mApkSize=" + apkSize + ", mContent=" + content + ", mHistoryId=" + historyId + ", mImageLink="
				+ imageLink + ", mInstallType=" + installType + ", mPPolicyId=" + policyId + ", mShowType=" + showType
				+ ", mTitle=" + title + "]";
	}
}
