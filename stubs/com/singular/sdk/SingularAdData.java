// Stand-in for Singular's ad revenue record (the Singular SDK is not served here): the with* calls set
// their field in place.
package com.singular.sdk;

public class SingularAdData {
    public final String adPlatform;
    public final String currency;
    public final double revenue;
    public String adType;
    public String adUnitId;
    public String adPlacementName;
    public String networkName;

    public SingularAdData(String adPlatform, String currency, double revenue) {
        this.adPlatform = adPlatform;
        this.currency = currency;
        this.revenue = revenue;
    }

    public SingularAdData withAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public SingularAdData withAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public SingularAdData withAdPlacementName(String adPlacementName) {
        this.adPlacementName = adPlacementName;
        return this;
    }

    public SingularAdData withNetworkName(String networkName) {
        this.networkName = networkName;
        return this;
    }
}
