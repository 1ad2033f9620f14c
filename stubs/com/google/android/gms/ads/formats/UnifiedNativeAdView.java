// Stand-in for play-services-ads' UnifiedNativeAdView (old API), which is not served here.
// A real FrameLayout that remembers its asset views and the ad bound to it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
	private MediaView mediaView;
	private View headlineView;
	private View bodyView;
	private View callToActionView;
	private UnifiedNativeAd nativeAd;

	public UnifiedNativeAdView(Context context) {
		super(context);
	}

	public UnifiedNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaView(MediaView mediaView) {
		this.mediaView = mediaView;
	}

	public void setHeadlineView(View headlineView) {
		this.headlineView = headlineView;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setBodyView(View bodyView) {
		this.bodyView = bodyView;
	}

	public void setCallToActionView(View callToActionView) {
		this.callToActionView = callToActionView;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setNativeAd(UnifiedNativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
}
