/*
 * Puts a banner ad into a caller-supplied layout and loads full-screen interstitial ads through
 * the Google Mobile Ads SDK. showAds builds a new banner, sizes it from the device maker and
 * model, adds it to the layout and requests an ad. Its listener shows or hides the layout as
 * loading succeeds or fails. showInterstitial picks one of four interstitial unit IDs at random
 * and shows the ad as soon as it loads. Both methods keep their ad objects in static fields, so
 * each call replaces the previous ones.
 */
package com.welrodor.utils;

import android.content.Context;
import android.os.Build;
import android.util.Log;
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
     * Built in showAds and reused by the banner's onAdClosed handler to reload, so every reload
     * sends the same request.
     */
    private static AdRequest adRequest;
    private static String ads_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static InterstitialAd interstitial;
    /**
     * The listener reads this static field rather than a captured local, so after a second showAds
     * call a close on any banner reloads the newest one.
     */
    private static AdView adView;

    public static void showAds(Context context, final RelativeLayout layout, MyApplication mapp) {
        adView = new AdView(context);

        //设置广告尺寸
        if (android.os.Build.MANUFACTURER.equals("Amazon")) {
            // On Amazon devices only these models get a size: leaderboard when isPad reports a
            // tablet, otherwise a standard banner. All other makers get a smart banner.
            if (android.os.Build.MODEL.equals("KFAPWI") || android.os.Build.MODEL.equals("KFAPWA") || android.os.Build.MODEL.equals("KFTHWA")
                    || android.os.Build.MODEL.equals("KFTHWI") || android.os.Build.MODEL.equals("KFSOWI")
                    || android.os.Build.MODEL.equals("KFJWA") || android.os.Build.MODEL.equals("KFJWI") || android.os.Build.MODEL.equals("KFTT")) {
                if (mapp.isPad()) {
                    adView.setAdSize(AdSize.LEADERBOARD);
                } else {
                    adView.setAdSize(AdSize.BANNER);
                }
            }
        } else {
            adView.setAdSize(AdSize.SMART_BANNER);
        }

        //设置广告单元编号
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        //添加这个AdView
        layout.addView(adView);
        adRequest = new AdRequest.Builder().build();
        //在初始化AdView时调用loadAd方法来请求广告
        adView.loadAd(adRequest);
        //添加广告事件监听器
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                adView.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The whole container is hidden on a failed load or when a click leaves the app.
                // onAdLoaded makes it visible again after a later successful load.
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

    public static void showInterstitial(Context mContext, int mCount) {

        interstitial = new InterstitialAd(mContext);

        // Math.random returns a value in [0, 1), so i is 0 to 3 and the final else-if always
        // matches. For example, 0.6 × 4 = 2.4 truncates to 2 and picks the third ID.
        int i = (int) (Math.random() * 4);
        if (i == 0) {
            ads_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID_1";
        } else if (i == 1) {
            ads_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";
        } else if (i == 2) {
            ads_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID_3";
        } else if (i == 3) {
            ads_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID_4";
        }
        interstitial.setAdUnitId(ads_ID);
        // The ad is shown as soon as it finishes loading, so each call ends in a full-screen ad
        // unless the load fails.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial != null) {
                    interstitial.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failure is only logged with its error code. No retry is made.
                Log.i("TAG", "======ads==" + i);
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);

    }
}
