package app.ads.core;

import com.lemon.is.ad.IAdapter;

import app.ads.SdkManager;

/**
 * Hands out the adapter that loads the game's bottom banner; one is kept for the process.
 */
public class AdsController {
    public static AdsController instance;
    public IAdapter bannerLoader;

    public static AdsController getInstance() {
        if (instance == null) instance = new AdsController();
        return instance;
    }

    public IAdapter getBannerLoader() {
        if (bannerLoader == null) bannerLoader = SdkManager.getInstance().newAdapter();
        return bannerLoader;
    }
}
