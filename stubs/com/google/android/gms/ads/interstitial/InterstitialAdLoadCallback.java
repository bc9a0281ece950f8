// Stand-in for Google Mobile Ads' com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback:
// receives the result of InterstitialAd.load (the stand-in always calls onAdLoaded).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
