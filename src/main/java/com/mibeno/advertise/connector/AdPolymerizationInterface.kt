/*
 * Abstract base for one mediation connector. It joins the interstitial, rewarded video, banner and
 * float ad contracts and adds setup and activity-change hooks, with platform settings typed by T.
 * Splash and float members default to doing nothing here. Banner, interstitial and rewarded
 * members stay abstract, so each subclass must implement them.
 */
package com.mibeno.advertise.connector

import android.app.Activity
import android.app.Application
import com.mibeno.advertise.adapter.SupportPolymerizationAdAdapter
import com.mibeno.advertise.listener.AdvertiseInitListener
import com.mibeno.advertise.listener.InnerAdStatusListener
import com.mibeno.common.config.ViewConfig

/**
 * 联盟广告接口
 */
abstract class AdPolymerizationInterface<T>
    : InterstitialAdInterface, RewardedVideoAdInterface, BannerAdInterface, FloatAdInterface {

    abstract fun injectSdkAdapter(supportPolymerizationAdAdapter: SupportPolymerizationAdAdapter)

    abstract fun changeActivity(currentActivity: Activity, remove: Boolean, useNewAdUnit: Boolean)

    abstract fun initPolymerization(
        application: Application,
        adStatusListener: InnerAdStatusListener?,
        advertiseInitListener: AdvertiseInitListener?,
        openSplashAd: Boolean,
        openBannerPermanent: Boolean,
        splashInterval: Int,
        platformConfig: T
    )

    open fun releaseSplashAd() {/*默认不做任何实现，由子类重写*/
    }

    open fun showSplashAd() {/*默认不做任何实现，由子类重写*/
    }

    override fun loadFloatAd() {/*默认不做任何实现，由子类重写*/
    }

    override fun showFloatAd(placement: String?, viewConfig: ViewConfig?) {/*默认不做任何实现，由子类重写*/
    }

    override fun hideFloatAd() {/*默认不做任何实现，由子类重写*/
    }

    override fun isFloatAdReady(): Boolean {/*默认不做任何实现，由子类重写*/
        // Returning false means callers that check readiness first never show a float ad on a
        // connector that doesn't override this.
        return false
    }
}
