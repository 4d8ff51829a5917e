/*
 * Lazily created singleton that maps numeric platform-code strings to fully qualified adapter
 * class names. The map starts empty, so lookups return an empty string until registerAdapters
 * fills it.
 */
package app.ads.core;

import java.util.HashMap;
import java.util.Map;

public class AdapterRegistry {
    public static AdapterRegistry instance;
    public Map<String, String> adapterClasses;

    /**
     * Not synchronized, so two threads calling this at once on first use could each create an
     * instance.
     */
    public static AdapterRegistry getInstance() {
        if (instance == null) instance = new AdapterRegistry();
        return instance;
    }

    /**
     * Returns an empty string for a null map or an unknown key. For example, "3" has no entry and
     * gives "", while "5" gives the AdMob adapter class.
     */
    public String getAdapterClass(String platform) {
        if (adapterClasses == null) {
            return "";
        }

        if (adapterClasses.containsKey(platform)) {
            return adapterClasses.get(platform);
        }

        return "";
    }

    public AdapterRegistry() {
        adapterClasses = new HashMap<>();
    }

    /**
     * Builds a fresh map and then swaps it in whole, so calling this again resets the entries
     * rather than adding duplicates. Code "3" is absent.
     */
    public void registerAdapters() {
        Map<String, String> adapters = new HashMap<>();
        adapters.put("1", "com.lemon.is.ad.plat.FacebookAdapter");
        adapters.put("2", "com.lemon.is.ad.plat.UnityAdapter");
        adapters.put("4", "app.ads.mediation.AppLovinAdapter");
        adapters.put("5", "app.ads.mediation.AdMobAdapter");
        adapters.put("6", "com.lemon.is.ad.plat.VungleAdapter");
        adapters.put("7", "com.lemon.is.ad.plat.PangleAdapter");
        adapters.put("8", "com.lemon.is.ad.plat.MintegralAdapter");
        adapterClasses = adapters;
    }
}
