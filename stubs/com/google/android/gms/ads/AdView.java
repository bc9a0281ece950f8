// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdView: a banner slot usable in
// layouts (the adSize/adUnitId attributes are declared in res/values/attrs_standins.xml). It shows
// no ad and takes no room; loadAd does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The real AdView loads and shows a banner.
     */
    public void loadAd(AdRequest adRequest) {
        // No banner is served here.
    }
}
