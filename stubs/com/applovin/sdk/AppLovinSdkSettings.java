// Stand-in for AppLovin's SDK settings (an ad service that can't be had here): holds the verbose-log flag.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean verboseLogging;

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
