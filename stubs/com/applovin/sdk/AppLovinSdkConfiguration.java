// Stand-in for AppLovin MAX (com.applovin.sdk.AppLovinSdkConfiguration): not served here.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
