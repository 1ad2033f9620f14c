// Stand-in for play-services-ads' OnInitializationCompleteListener (old API), which is not served here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus initializationStatus);
}
