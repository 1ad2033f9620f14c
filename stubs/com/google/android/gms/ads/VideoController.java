// Stand-in for play-services-ads' VideoController (old API), which is not served here.
// With no ad loaded no video plays, so the callbacks are only held.
package com.google.android.gms.ads;

public final class VideoController {
	private VideoLifecycleCallbacks callbacks;

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {
		}
	}
}
