// Stand-in for play-services-ads' RewardItem (old API), which is not served here.
// The app only receives it in onUserEarnedReward and reads nothing from it.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
