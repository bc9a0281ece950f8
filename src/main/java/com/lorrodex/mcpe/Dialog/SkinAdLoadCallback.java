/*
 * Stores the result of an interstitial ad load in MainActivity's shared static field: a loaded ad
 * replaces it, and a failed load sets it to null so no ad is offered.
 */
package com.lorrodex.mcpe.Dialog;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorrodex.mcpe.MainActivity;

class SkinAdLoadCallback extends InterstitialAdLoadCallback {
    final Dialog_Download_Skin dialog;

    SkinAdLoadCallback(Dialog_Download_Skin dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        MainActivity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        MainActivity.interstitialAd = null;
    }
}
