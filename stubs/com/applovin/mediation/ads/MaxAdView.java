// Stand-in for AppLovin MAX's banner view (an ad service that can't be had here): a RelativeLayout
// served without a network. A load reports loaded and the banner's revenue (the stand-in earns
// nothing) on the main thread; auto-refresh is a flag the stand-in keeps, it serves no refreshes.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends RelativeLayout {
    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private String placement;
    private boolean autoRefresh = true;
    private boolean destroyed;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, placement, 0);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }
}
