// Stand-in for Google Mobile Ads' com.google.android.gms.ads.nativead.NativeAd: an ad with no
// content, handed to AdLoader's listener and on to TemplateView.setNativeAd.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
