package com.lemon.is.ad;

/**
 * One step of a waterfall: the level (platform code), its ad id and the adapter instance.
 */
public class PlatAdapter {
    private String index;
    private String adId;
    private IAdapter instance;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public IAdapter getInstance() {
        return instance;
    }

    public void setInstance(IAdapter instance) {
        this.instance = instance;
    }
}
