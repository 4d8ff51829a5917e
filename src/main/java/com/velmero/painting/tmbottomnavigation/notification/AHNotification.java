package com.velmero.painting.tmbottomnavigation.notification;

/**
 * The badge of one bottom navigation tab. An empty text hides the badge; a colour of 0 keeps the
 * bar's default.
 */
public class AHNotification {
    public String text;
    public int textColor;
    public int backgroundColor;

    public boolean isEmpty() {
        return text == null || text.isEmpty();
    }
}
