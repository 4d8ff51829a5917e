// Stand-in for AppLovin MAX (com.applovin.mediation.MaxAd): not served here.
package com.applovin.mediation;

public interface MaxAd {
    String getAdUnitId();
}
