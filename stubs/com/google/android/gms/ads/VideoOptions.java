// Stand-in for play-services-ads' VideoOptions (old API), which is not served here.
package com.google.android.gms.ads;

public final class VideoOptions {
	private boolean startMuted = true;

	private VideoOptions() {
	}

	public static final class Builder {
		private final VideoOptions options = new VideoOptions();

		public Builder setStartMuted(boolean startMuted) {
			options.startMuted = startMuted;
			return this;
		}

		public VideoOptions build() {
			return options;
		}
	}
}
