/*
 * Routes banner, float, interstitial, rewarded video and splash ad calls to a registered mediation
 * adapter, and holds each adapter's config until init. Adapters register through
 * injectPolymerizationAdInterface, which links a mediation name to a config class name and stores
 * an empty-string placeholder for that config. setPolymerizationConfig swaps the placeholder for a
 * real config object, and initPolymerizationAd passes each filled config to its adapter, so calls
 * must run in that order. Every other call goes to the first adapter the map iterates, cast to the
 * needed ad interface, and does nothing or returns false when none fits.
 */
package com.mibeno.advertise.adapter

import android.app.Activity
import android.app.Application

import com.mibeno.advertise.connector.AdPolymerizationInterface
import com.mibeno.advertise.connector.BannerAdInterface
import com.mibeno.advertise.connector.InterstitialAdInterface
import com.mibeno.advertise.connector.RewardedVideoAdInterface
import com.mibeno.advertise.listener.AdvertiseInitListener
import com.mibeno.advertise.listener.InnerAdStatusListener
import com.mibeno.common.config.ViewConfig
import com.mibeno.common.utils.LogUtils

import java.util.concurrent.ConcurrentHashMap

class SupportPolymerizationAdAdapter {

	/**
	 * Keyed by config class simple name; each value is either the "" placeholder or the config
	 * object set later.
	 */
	private val availablePolymerizationConfig = ConcurrentHashMap<String, Any>(2)
	/**
	 * Mediation name to config class name; joins the other two maps.
	 */
	private val mediationConfig = ConcurrentHashMap<String, String>(2)
	/**
	 * Mediation name to adapter; ad calls only ever use the first value in ConcurrentHashMap
	 * iteration order, which is not registration order.
	 */
	private val availablePolymerizationKeyMediation = ConcurrentHashMap<String, AdPolymerizationInterface<Any>>(1)

	// all calls are delegated to the first available mediation
	fun changeActivity(currentActivity: Activity, remove: Boolean, useNewAdUnit: Boolean) {
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.changeActivity(currentActivity, remove, useNewAdUnit)
	}

	fun hideBannerAd() {
		LogUtils.i("SupportAdvertise", "hideBannerAd mediation:${availablePolymerizationKeyMediation.keys.firstOrNull()}")
		(availablePolymerizationKeyMediation.values.firstOrNull() as? BannerAdInterface)?.hideBannerAd()
	}

	fun hideFloatAd() {
		LogUtils.i("SupportAdvertise", "hideFloatAd mediation:${availablePolymerizationKeyMediation.keys.firstOrNull()}")
		availablePolymerizationKeyMediation.values.firstOrNull()?.hideFloatAd()
	}

	fun initPolymerizationAd(
		application: Application,
		adStatusListener: InnerAdStatusListener?,
		advertiseInitListener: AdvertiseInitListener?,
		openSplashAd: Boolean,
		openBannerPermanent: Boolean,
		splashInterval: Int
	) {
		// Example: mediation "A" was injected with config name "AConfig", but no AConfig object
		// was set, so the lookup finds "" and "A" is not initialized.
		availablePolymerizationKeyMediation.forEach {
			val platformConfigKey = mediationConfig[it.key]
			val platformConfig = availablePolymerizationConfig[platformConfigKey]
			// A missing config gets the same result as the placeholder: no init call.
			if (platformConfig == null) {
			} else if (platformConfig is String && platformConfig.isEmpty()) {
				// config was registered but never set
				return@forEach
			} else {
				// The stored config is passed as Any, whatever type was set.
				it.value.initPolymerization(
					application, adStatusListener, advertiseInitListener,
					openSplashAd, openBannerPermanent,
					splashInterval, platformConfig
				)
			}
		}
	}

	fun injectPolymerizationAdInterface(
		mediationName: String,
		configClassName: String,
		polymerizationInterface: AdPolymerizationInterface<Any>
	) {
		// All three writes happen only on first registration. Re-injecting a mediation name keeps
		// the first adapter and config name. Re-injecting a config name keeps any config already
		// set instead of resetting it to "".
		if (!availablePolymerizationConfig.containsKey(configClassName)) {
			availablePolymerizationConfig[configClassName] = ""
		}

		if (!availablePolymerizationKeyMediation.containsKey(mediationName)) {
			availablePolymerizationKeyMediation[mediationName] = polymerizationInterface
		}

		if (!mediationConfig.containsKey(mediationName)) {
			mediationConfig[mediationName] = configClassName
		}
	}

	/**
	 * False when there is no adapter or it does not implement BannerAdInterface.
	 */
	fun isBannerAdReady(): Boolean {
		return availablePolymerizationKeyMediation.values.firstOrNull()
				?.let {
					(it as? BannerAdInterface)?.isBannerAdReady()
				} ?: false
	}

	/**
	 * True once injected, whether or not a config was set or init ran.
	 */
	fun isEnable(mediationName: String): Boolean {
		return availablePolymerizationKeyMediation[mediationName] != null
	}

	/**
	 * Float ad methods are on the base interface, so no cast is needed.
	 */
	fun isFloatAdReady(): Boolean {
		return availablePolymerizationKeyMediation.values.firstOrNull()
			?.isFloatAdReady() ?: false
	}

	fun isInterstitialAdReady(): Boolean {
		return availablePolymerizationKeyMediation.values.firstOrNull()
			?.let {
				(it as? InterstitialAdInterface)?.isInterstitialAdReady()
			} ?: false
	}

	fun isRewardedVideoAdReady(): Boolean {
		return availablePolymerizationKeyMediation.values.firstOrNull()
				?.let {
					(it as? RewardedVideoAdInterface)?.isRewardedVideoAdReady()
				} ?: false
	}

	fun loadBannerAd() {
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.let {
				(it as? BannerAdInterface)?.loadBannerAd()
			}
	}

	fun loadFloatAd() {
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.loadFloatAd()
	}

	fun loadInterstitialAd() {
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.let {
				(it as? InterstitialAdInterface)?.loadInterstitialAd()
			}
	}

	fun loadRewardedVideoAd() {
		availablePolymerizationKeyMediation.values.firstOrNull()
				?.let {
					(it as? RewardedVideoAdInterface)?.loadRewardedVideoAd()
				}
	}

	fun releaseSplashAd() {
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.releaseSplashAd()
	}

	/**
	 * The key is the simple class name, so an object of class x.y.AConfig fills the "AConfig"
	 * entry. A later call overwrites an earlier one. Nothing is stored when that name was never
	 * injected.
	 */
	fun <T : Any> setPolymerizationConfig(platformConfig: T): Boolean {
		val configClassName = platformConfig.javaClass.simpleName
		return availablePolymerizationConfig.containsKey(configClassName)
			.takeIf {
				it
			}?.also {
				availablePolymerizationConfig[configClassName] = platformConfig
			} ?: false
	}

	/**
	 * Placement may be null and is passed on unchanged.
	 */
	fun showBannerAd(placement: String?) {
		LogUtils.i("SupportAdvertise", "showBannerAd mediation:${availablePolymerizationKeyMediation.keys.firstOrNull()}")
		(availablePolymerizationKeyMediation.values.firstOrNull() as? BannerAdInterface)
			?.showBannerAd(placement)
	}

	fun showFloatAd(placement: String?, viewConfig: ViewConfig?) {
		LogUtils.i("SupportAdvertise", "showFloatAd mediation:${availablePolymerizationKeyMediation.keys.firstOrNull()}")
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.showFloatAd(placement, viewConfig)
	}

	fun showInterstitialAd(placement: String?) {
		LogUtils.i("SupportAdvertise", "showInterstitialAd mediation:${availablePolymerizationKeyMediation.keys.firstOrNull()}")
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.let {
				(it as? InterstitialAdInterface)?.showInterstitialAd(placement)
			}
	}

	fun showRewardedVideoAd(placement: String?) {
		LogUtils.i("SupportAdvertise", "showRewardedVideoAd mediation:${availablePolymerizationKeyMediation.keys.firstOrNull()}")
		availablePolymerizationKeyMediation.values.firstOrNull()
				?.let {
					(it as? RewardedVideoAdInterface)?.showRewardedVideoAd(placement)
				}
	}

	/**
	 * Splash methods are on the base interface, so this call skips the cast.
	 */
	fun showSplashAd() {
		availablePolymerizationKeyMediation.values.firstOrNull()
			?.showSplashAd()
	}
}
