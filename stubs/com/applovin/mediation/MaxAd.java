// Stand-in for AppLovin MAX's ad record (an ad service that can't be had here): the unit, network,
// placement and revenue of one served ad.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String placement;
    private final double revenue;

    public MaxAd(String adUnitId, String placement, double revenue) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** The stand-in serves every ad itself. */
    public String getNetworkName() {
        return "StandIn";
    }

    public String getPlacement() {
        return placement;
    }

    public double getRevenue() {
        return revenue;
    }
}
