/*
 * Loads one native ad with the unit id from the NATIVE_AD_ID string resource and, when it arrives,
 * styles the activity's TemplateView with id nativeAdTemplate and shows the ad in it. The
 * activity's layout must contain that view, or findViewById returns null and the callback fails.
 */
package com.lorrodex.mcpe.FolderPublic.Ads;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lorrodex.mcpe.FolderUtil.nativeTemplate.NativeTemplateStyle;
import com.lorrodex.mcpe.FolderUtil.nativeTemplate.TemplateView;
import com.lorrodex.mcpe.R;

public class NativeAdsHelper {
    private NativeAd nativeAd;
    private final Activity activity;

    public NativeAdsHelper(Activity activity) {
        this.activity = activity;
    }

    public void refreshAd() {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(R.string.NATIVE_AD_ID));

        builder.forNativeAd(ad -> {
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            TemplateView template = activity.findViewById(R.id.nativeAdTemplate);
            template.setStyles(styles);
            // setForceDarkAllowed exists only from API 29 (Q), so older devices skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                template.setForceDarkAllowed(true);
            }
            template.setNativeAd(ad);

        });

        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
