// Stand-in helper for AppLovin MAX's full-screen ads (an ad service that can't be had here): the ad is
// served without a network. A load reports loaded; a show of a loaded ad reports displayed, the
// revenue (the stand-in earns nothing), the reward for rewarded ads, and hidden when the ad closes;
// a show of an ad not loaded reports a display failure. Callbacks arrive on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class StandInFullscreenAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loaded;
    private boolean destroyed;

    StandInFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(new MaxAd(adUnitId, null, 0));
            }
        });
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    void show(String placement) {
        final boolean ready = isReady();
        loaded = false;
        mainHandler.post(() -> {
            MaxAdListener current = listener;
            if (current == null) {
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, placement, 0);
            if (!ready) {
                current.onAdDisplayFailed(ad, new MaxError("ad not ready"));
                return;
            }
            current.onAdDisplayed(ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            if (current instanceof MaxRewardedAdListener) {
                MaxRewardedAdListener rewarded = (MaxRewardedAdListener) current;
                rewarded.onRewardedVideoStarted(ad);
                rewarded.onRewardedVideoCompleted(ad);
                rewarded.onUserRewarded(ad, new MaxReward());
            }
            current.onAdHidden(ad);
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }
}
