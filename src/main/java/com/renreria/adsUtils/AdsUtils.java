/*
 * Shows AdMob banner and interstitial ads through static methods that share one set of static
 * fields. showAds adds a banner to the given layout and sizes it from the device maker and model.
 * Its listener hides the layout when a load fails or the user leaves the app, shows it when an ad
 * loads, and reloads after the ad closes. showInterstitial shows its ad as soon as it loads,
 * unless a timer thread has already set the cancel flag. Each call replaces the view or
 * interstitial kept from the previous call.
 */
package com.renreria.adsUtils;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.renreria.tinyscanfree.MyApplication;

public class AdsUtils {
	
	/**
	 * showInterstitial overwrites this for adIndex 1 to 6; any other index keeps the value left by
	 * the last such call.
	 */
	private static String AD_UNIT_ID ="YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static AdView adView;
	private static InterstitialAd interstitial;
	/**
	 * Kept in a field so the banner listener can send the same request again after an ad closes.
	 */
	private static AdRequest adRequest =null;
	/**
	 * Set by showInterstitial's timer thread and read in onAdLoaded; while true, a load that
	 * completes is not shown.
	 */
	private static boolean interstitialCanceled=false;

	/**
	 * 显示广告条
	 * 
	 * @param context
	 * @param layout
	 * @param app
	 */
	public static void showAds(Context context, final RelativeLayout layout,
							   MyApplication app, int adIndex) {

		adView = new AdView(context);

		// On Amazon devices only the listed models get a size, LEADERBOARD when app.isPad() and
		// BANNER otherwise; every other maker gets SMART_BANNER.
		if (Build.MANUFACTURER.equals("Amazon")) {
			if (Build.MODEL.equals("KFAPWI") || Build.MODEL.equals("KFAPWA")
					|| Build.MODEL.equals("KFTHWA")
					|| Build.MODEL.equals("KFTHWI")
					|| Build.MODEL.equals("KFSOWI")
					|| Build.MODEL.equals("KFJWA")
					|| Build.MODEL.equals("KFJWI") || Build.MODEL.equals("KFTT")) {
				if (app.isPad()) {
					adView.setAdSize(AdSize.LEADERBOARD);
				} else {
					adView.setAdSize(AdSize.BANNER);
				}
			}

		} else {
			adView.setAdSize(AdSize.SMART_BANNER);
		}
        // The size and unit id are both set before the view is added to the layout and loaded.
        if(adIndex == 1){
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_1");
        }else if(adIndex == 2){
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_2");
        }else if(adIndex == 3){
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_3");
        }else if(adIndex == 4){
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_4");
        }else if(adIndex == 5){
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_5");
        }else if(adIndex == 6){
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID_6");
        }
		
		layout.addView(adView);

		adRequest= new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				adView.loadAd(adRequest);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// Hiding the layout frees the banner's space until a later successful load makes
				// it visible again in onAdLoaded.
				layout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				layout.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();

			}

		});

	}

	/**
	 * 显示广告页
	 * 
	 * @param context
	 */
	public static void showInterstitial(Context context, final int time, int adIndex) {
		interstitial = new InterstitialAd(context);
        if(adIndex == 1){
            AD_UNIT_ID= "YOUR_INTERSTITIAL_AD_UNIT_ID_1";
        }else if(adIndex == 2){
            AD_UNIT_ID ="YOUR_INTERSTITIAL_AD_UNIT_ID_2";
        }else if(adIndex == 3){
            AD_UNIT_ID= "YOUR_INTERSTITIAL_AD_UNIT_ID_3";
        }else if(adIndex == 4){
            AD_UNIT_ID= "YOUR_INTERSTITIAL_AD_UNIT_ID_4";
        }else if(adIndex == 5){
            AD_UNIT_ID= "YOUR_INTERSTITIAL_AD_UNIT_ID_5";
        }else if(adIndex == 6){
            AD_UNIT_ID ="YOUR_INTERSTITIAL_AD_UNIT_ID_6";
        }
		interstitial.setAdUnitId(AD_UNIT_ID);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (!interstitialCanceled){
					interstitial.show();
		       }
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

			}

		});
		AdRequest interstitialRequest = new AdRequest.Builder()
				.build();
		// The time counts per call, so a flag an earlier call set is cleared first.
		interstitialCanceled = false;
		interstitial.loadAd(interstitialRequest);
		// With a time, this sleeps for time milliseconds and then sets the cancel flag, so a load
		// finishing later is not shown. A time of 0 sets no limit.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(time); // wait before the interstitial may no longer be shown
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				interstitialCanceled = true;
			}
		});
		if (time > 0) {
			thread.start();
		}
	}


}
