// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here). It has no ads to
// serve, so every load fails; only a test's own call to giveAd() hands it one, which the next
// load takes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {
    private static int adsGiven;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
    }

    public static void giveAd() {
        adsGiven++;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        if (adsGiven > 0) {
            adsGiven--;
            loaded = true;
            callback.onRewardedAdLoaded();
        } else {
            callback.onRewardedAdFailedToLoad(0);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls opened, reward and closed at once and displays nothing, unlike the SDK's full-screen
     * ad.
     */
    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem());
        callback.onRewardedAdClosed();
    }
}
