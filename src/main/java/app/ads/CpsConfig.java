package app.ads;

import java.util.ArrayList;
import java.util.List;

import app.ads.core.AppInfo;

/**
 * The house (CPS) promotion items that CPSAdapter rotates: code is the image URL, type the click
 * link, url "global" or the country codes it is shown in. The app ships with none.
 */
public class CpsConfig {
    public static final List<AppInfo> cpsItems = new ArrayList<>();

    public static List<AppInfo> getCpsItems() {
        return cpsItems;
    }
}
