// Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError: the error type handed to
// InterstitialAdLoadCallback.onAdFailedToLoad. The stand-in ads always load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
