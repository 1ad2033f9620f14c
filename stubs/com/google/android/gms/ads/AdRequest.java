// Stand-in for play-services-ads' AdRequest (old API), which is not served here.
// A request carries nothing: the stand-in SDK loads no ad.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
