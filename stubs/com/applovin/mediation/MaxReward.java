// Stand-in for AppLovin MAX (com.applovin.mediation.MaxReward): not served here.
package com.applovin.mediation;

public interface MaxReward {
}
