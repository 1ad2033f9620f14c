// Stand-in for play-services-ads' RewardedAd (old API), which is not served here.
// Loads no ad: loadAd reports no fill on the main thread, isLoaded stays false, show reports not ready.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
	private final Context context;
	private final String adUnitId;

	public RewardedAd(Context context, String adUnitId) {
		this.context = context;
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRewardedAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
		});
	}

	public boolean isLoaded() {
		return false;
	}

	public void show(Activity activity, final RewardedAdCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRewardedAdFailedToShow(RewardedAdCallback.ERROR_CODE_NOT_READY);
			}
		});
	}
}
