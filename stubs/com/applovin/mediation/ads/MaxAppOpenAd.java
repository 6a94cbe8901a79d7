// Stand-in for AppLovin MAX's app-open ad (an ad service that can't be had here); see StandInFullscreenAd.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends StandInFullscreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
    }

    public void showAd() {
        show(null);
    }
}
