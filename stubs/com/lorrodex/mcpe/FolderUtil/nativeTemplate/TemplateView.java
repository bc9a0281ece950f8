// Stand-in for the Google native-ads template view (nativetemplates' TemplateView, kept in the
// app's package): the slot a native ad is bound into. The stand-in ads have no content, so it
// stays an empty view.
package com.lorrodex.mcpe.FolderUtil.nativeTemplate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {

    private NativeTemplateStyle styles;
    private NativeAd nativeAd;

    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only stored; the real view shows the ad's content.
        this.nativeAd = nativeAd;
    }
}
