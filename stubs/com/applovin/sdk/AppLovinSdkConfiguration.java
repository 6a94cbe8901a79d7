// Stand-in for AppLovin's SDK configuration (an ad service that can't be had here): the device's
// country from its locale; the stand-in serves no test mode.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String countryCode;

    AppLovinSdkConfiguration(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public boolean isTestModeEnabled() {
        return false;
    }
}
