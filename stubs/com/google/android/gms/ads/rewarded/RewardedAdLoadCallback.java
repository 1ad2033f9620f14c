// Stand-in for play-services-ads' RewardedAdLoadCallback (old API), which is not served here.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
	public void onRewardedAdLoaded() {
	}

	public void onRewardedAdFailedToLoad(int errorCode) {
	}
}
