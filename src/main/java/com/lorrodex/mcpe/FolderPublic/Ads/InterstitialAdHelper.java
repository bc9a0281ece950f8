/*
 * Requests an interstitial ad asynchronously with the shared MainActivity.adRequest and stores the
 * outcome in the static MainActivity.interstitialAd: the loaded ad on success, null on failure, so
 * a failed refresh drops any ad loaded earlier.
 */
package com.lorrodex.mcpe.FolderPublic.Ads;

import android.app.Activity;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorrodex.mcpe.MainActivity;

public class InterstitialAdHelper {

    private Activity activity;

    public InterstitialAdHelper(Activity activity) {
        this.activity = activity;
    }

    public void refreshAd() {
        // Returns at once; the static field changes only when one of the callbacks runs.
        InterstitialAd.load(activity, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", MainActivity.adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd _interstitialAd) {
                MainActivity.interstitialAd = _interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                MainActivity.interstitialAd = null;
            }
        });
    }

}
