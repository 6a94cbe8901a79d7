package com.mibeno.max;

import com.applovin.mediation.MaxAd;

public abstract class AdUnitIdAppender {

    /**
     * Appends the AdUnitId of the given {@link MaxAd} to the provided {@link StringBuilder},
     * followed by the provided separator.
     * @param ad The {@link MaxAd} whose AdUnitId is appended
     * @param sb The {@link StringBuilder} to which the AdUnitId is appended
     * @param separator The text appended after the AdUnitId
     * @return The StringBuilder with the AdUnitId appended.
     */
    public static StringBuilder appendAdUnitId(final MaxAd ad, final StringBuilder sb, final String separator) {
        sb.append(ad.getAdUnitId());
        // The separator follows every id, including the last one, so text built by repeated calls
        // ends with it.
        sb.append(separator);
        // Returns the same builder it was given, so calls can be chained.
        return sb;
    }
}
