/*
 * Holds two string tags, ad and border, each starting as an empty string and changed through the
 * public fields or the setters; the static constants give fixed tag names for callers.
 */
package com.velmero.painting.item;

public class XTag {

    public static final String XTAG_AD = "VIDEO";
    public static final String XTAG_BORDER_HALLOWEEN = "BORDER_HALLOWEEN";

    private final String AD_DEFAULT = "";
    private final String BORDER_DEFAULT = "";
    private final String BORDER_HALLOWEEN = "halloween";

    public String ad = AD_DEFAULT;
    public String border = BORDER_DEFAULT;

    public String getAd() {
        return ad;
    }

    public String getBorder() {
        return border;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public void setBorder(String border) {
        this.border = border;
    }
}
