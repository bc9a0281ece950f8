// Stand-in for the Google native-ads template style class (nativetemplates' NativeTemplateStyle,
// kept in the app's package): the style TemplateView takes; the stand-in ads have nothing to style.
package com.lorrodex.mcpe.FolderUtil.nativeTemplate;

public class NativeTemplateStyle {

    private NativeTemplateStyle() {
    }

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
