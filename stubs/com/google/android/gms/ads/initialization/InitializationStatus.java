// Stand-in for play-services-ads' InitializationStatus (old API), which is not served here.
// The stand-in SDK has no mediation adapters, so the status lists none.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
	@Override
	public String toString() {
		return "InitializationStatus{adapters=[]}";
	}
}
