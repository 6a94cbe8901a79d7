// Stand-in for AppLovin MAX's revenue listener (an ad service that can't be had here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
