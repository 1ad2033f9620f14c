// Stand-in for play-services-ads' UnifiedNativeAd (old API), which is not served here.
// The stand-in loads no native ad, so nothing makes one; the app only holds and reads it.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {
	public abstract String getHeadline();

	public abstract String getCallToAction();

	public abstract VideoController getVideoController();

	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
	}
}
