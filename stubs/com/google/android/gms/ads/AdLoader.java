// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdLoader: loadAd always "loads" one
// empty NativeAd and hands it to the forNativeAd listener on the main Looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

    private AdLoader(NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener) {
        this.nativeAdLoadedListener = nativeAdLoadedListener;
    }

    public void loadAd(AdRequest adRequest) {
        // A loader built without forNativeAd has no one to hand the ad to.
        if (nativeAdLoadedListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> nativeAdLoadedListener.onNativeAdLoaded(new NativeAd()));
        }
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(nativeAdLoadedListener);
        }
    }
}
