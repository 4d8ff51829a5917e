package com.lemon.is.ad;

/**
 * What an adapter reports back: onAdSuccess when loaded (or shown), onAdError with code -1, and
 * onAdCompleted with 1 when the ad is done.
 */
public interface IAdCaller {
    void onAdSuccess();

    void onAdError(int code, String msg);

    void onAdCompleted(int result);
}
