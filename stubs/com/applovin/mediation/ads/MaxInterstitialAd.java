// Stand-in for AppLovin MAX's interstitial ad (an ad service that can't be had here); see StandInFullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends StandInFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
    }

    public void showAd(String placement) {
        show(placement);
    }
}
