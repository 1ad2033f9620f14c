// Stand-in for play-services-ads' NativeAdOptions (old API), which is not served here.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

/**
 * The settings kept here are never read, whereas the SDK applies them when it loads native ads.
 */
public final class NativeAdOptions {
	public static final int ADCHOICES_TOP_LEFT = 0;

	private VideoOptions videoOptions;
	private boolean requestMultipleImages;
	private int adChoicesPlacement;
	private boolean returnUrlsForImageAssets;

	private NativeAdOptions() {
	}

	public static final class Builder {
		private final NativeAdOptions options = new NativeAdOptions();

		public Builder setVideoOptions(VideoOptions videoOptions) {
			options.videoOptions = videoOptions;
			return this;
		}

		public Builder setRequestMultipleImages(boolean requestMultipleImages) {
			options.requestMultipleImages = requestMultipleImages;
			return this;
		}

		public Builder setAdChoicesPlacement(int adChoicesPlacement) {
			options.adChoicesPlacement = adChoicesPlacement;
			return this;
		}

		public Builder setReturnUrlsForImageAssets(boolean returnUrlsForImageAssets) {
			options.returnUrlsForImageAssets = returnUrlsForImageAssets;
			return this;
		}

		public NativeAdOptions build() {
			return options;
		}
	}
}
