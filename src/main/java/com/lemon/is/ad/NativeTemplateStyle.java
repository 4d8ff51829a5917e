package com.lemon.is.ad;

/**
 * The look of a TemplateView (Google's native-ads template style). The builder's defaults are the
 * template's own look.
 */
public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
