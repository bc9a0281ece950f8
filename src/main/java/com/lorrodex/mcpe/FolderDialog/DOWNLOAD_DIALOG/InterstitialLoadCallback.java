/*
 * Keeps the app-wide interstitial slot in MainActivity filled: a loaded ad replaces it and a
 * failed load empties it.
 */
package com.lorrodex.mcpe.FolderDialog.DOWNLOAD_DIALOG;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lorrodex.mcpe.MainActivity;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
   final Dialog_Download dialog;

   InterstitialLoadCallback(Dialog_Download dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onAdLoaded(InterstitialAd interstitialAd) {
      MainActivity.interstitialAd = interstitialAd;
   }

   @Override
   public void onAdFailedToLoad(LoadAdError loadAdError) {
      // Clearing the slot sends the next download click down the no-ad path.
      MainActivity.interstitialAd = null;
   }

}
