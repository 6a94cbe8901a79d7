/*
 * Merges an advertise configuration received from the network into the configuration the SDK
 * already holds, one section at a time. The public convertAdvertiseConfig receives the network
 * ModuleAdvertiseConfig and passes each of its seven sections to a private converter. Each
 * converter reads the local config from SupportAdvertiseSdk.getAdvertiseConfig(), creates the
 * matching section there if it is null, and then overwrites that section's fields in place, using
 * fallback values where network strings are null. If either the network config or the local config
 * is null, nothing changes, so the local config must already exist before this runs.
 */
package com.mibeno.advertise.utils

import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.advertise.config.BasicAdConfig
import com.mibeno.advertise.config.ModuleAdvertiseConfig
import com.mibeno.advertise.config.platform.PlatformGoogleAd
import com.mibeno.advertise.config.platform.PlatformIronSource
import com.mibeno.advertise.config.platform.PlatformMaxAd
import com.mibeno.common.utils.LogUtils
import com.mibeno.generalcomponentssdk.entity.assistant.GameAssistantConfig
import com.mibeno.generalcomponentssdk.entity.crosspromotion.ComponentsAdParams
import com.mibeno.generalcomponentssdk.entity.crosspromotion.ComponentsCrossPromotionConfig

/**
 * Stateless singleton: every change lands on the object returned by
 * SupportAdvertiseSdk.getAdvertiseConfig(), and nothing is stored here.
 */
object ConvertUtils {

    /**
     * Copies the network AdMob section into localConfig.admob, creating a PlatformGoogleAd there
     * first if that slot is null. The interstitial, rewarded_video and banner writes use safe
     * calls on the local side. If one of those local sub-objects is null, its assignments are
     * skipped and the network values for that ad type are not kept.
     */
    private fun convertAdmobAds(netConfig: PlatformGoogleAd?) {
        netConfig?.let {
            val localConfig = SupportAdvertiseSdk.getAdvertiseConfig()
            localConfig?.let {
                var admobAds = localConfig.admob
                if (admobAds == null) {
                    admobAds = PlatformGoogleAd()
                    localConfig.admob = admobAds
                }
                // enable is copied without a fallback, but appid becomes the empty string when the
                // network value is null.
                admobAds.enable = netConfig.enable
                admobAds.appid = netConfig.appid ?: ""
                // A missing network ad type falls back field by field. For example, if
                // netConfig.interstitial is null, the local interstitial gets probability_show 0
                // and ad_unit_id "". This overwrites whatever values the local side held before.
                admobAds.interstitial?.probability_show = netConfig.interstitial?.probability_show ?: 0
                admobAds.interstitial?.ad_unit_id = netConfig.interstitial?.ad_unit_id ?: ""
                admobAds.rewarded_video?.probability_show = netConfig.rewarded_video?.probability_show ?: 0
                admobAds.rewarded_video?.ad_unit_id = netConfig.rewarded_video?.ad_unit_id ?: ""
                admobAds.banner?.probability_show = netConfig.banner?.probability_show ?: 0
                admobAds.banner?.ad_unit_id = netConfig.banner?.ad_unit_id ?: ""
                // Banner placement and size fall back to "bottom" and "BANNER" when the network
                // banner or its fields are null.
                admobAds.banner?.banner_gravity = netConfig.banner?.banner_gravity ?: "bottom"
                admobAds.banner?.banner_size = netConfig.banner?.banner_size ?: "BANNER"
                // H5 unit ids follow the same rule: a null on the network side clears the local
                // value to "".
                admobAds.interstitial?.h5_ad_unit_id = netConfig.interstitial?.h5_ad_unit_id ?: ""
                admobAds.rewarded_video?.h5_ad_unit_id = netConfig.rewarded_video?.h5_ad_unit_id ?: ""
                admobAds.banner?.h5_ad_unit_id = netConfig.banner?.h5_ad_unit_id ?: ""
                LogUtils.i("SupportAdvertise", "convert local platform Admob advertise config:$admobAds")
            }
        }
    }

    /**
     * Same merge as convertAdmobAds, field for field, but the target is localConfig.admanager.
     * Changes to one of these two methods usually need to be mirrored in the other.
     */
    private fun convertAdManagerAds(netConfig: PlatformGoogleAd?) {
        netConfig?.let {
            val localConfig = SupportAdvertiseSdk.getAdvertiseConfig()
            localConfig?.let {
                var admanagerAds = localConfig.admanager
                if (admanagerAds == null) {
                    admanagerAds = PlatformGoogleAd()
                    localConfig.admanager = admanagerAds
                }
                admanagerAds.enable = netConfig.enable
                admanagerAds.appid = netConfig.appid ?: ""
                admanagerAds.interstitial?.probability_show = netConfig.interstitial?.probability_show ?: 0
                admanagerAds.interstitial?.ad_unit_id = netConfig.interstitial?.ad_unit_id ?: ""
                admanagerAds.rewarded_video?.probability_show = netConfig.rewarded_video?.probability_show ?: 0
                admanagerAds.rewarded_video?.ad_unit_id = netConfig.rewarded_video?.ad_unit_id ?: ""
                admanagerAds.banner?.probability_show = netConfig.banner?.probability_show ?: 0
                admanagerAds.banner?.ad_unit_id = netConfig.banner?.ad_unit_id ?: ""
                admanagerAds.banner?.banner_gravity = netConfig.banner?.banner_gravity ?: "bottom"
                admanagerAds.banner?.banner_size = netConfig.banner?.banner_size ?: "BANNER"
                admanagerAds.interstitial?.h5_ad_unit_id = netConfig.interstitial?.h5_ad_unit_id ?: ""
                admanagerAds.rewarded_video?.h5_ad_unit_id = netConfig.rewarded_video?.h5_ad_unit_id ?: ""
                admanagerAds.banner?.h5_ad_unit_id = netConfig.banner?.h5_ad_unit_id ?: ""
                LogUtils.i("SupportAdvertise", "convert local platform AdManager advertise config:$admanagerAds")
            }
        }
    }

    /**
     * Merges the network Max section into localConfig.max, creating a PlatformMaxAd there if that
     * slot is null. Sub-objects follow the same safe-call rule as the Google converters.
     */
    private fun convertMaxAds(netConfig: PlatformMaxAd?) {
        netConfig?.let {
            val localConfig = SupportAdvertiseSdk.getAdvertiseConfig()
            localConfig?.let {
                var maxAds = localConfig.max
                if (maxAds == null) {
                    maxAds = PlatformMaxAd()
                    localConfig.max = maxAds
                }
                maxAds.enable = netConfig.enable
                // The three Max credentials each fall back to "" when the network omits them.
                maxAds.sdk_key = netConfig.sdk_key ?: ""
                maxAds.ad_review_key = netConfig.ad_review_key ?: ""
                maxAds.admob_id = netConfig.admob_id ?: ""
                maxAds.interstitial?.probability_show = netConfig.interstitial?.probability_show ?: 0
                maxAds.interstitial?.ad_unit_id = netConfig.interstitial?.ad_unit_id ?: ""
                maxAds.rewarded_video?.probability_show = netConfig.rewarded_video?.probability_show ?: 0
                maxAds.rewarded_video?.ad_unit_id = netConfig.rewarded_video?.ad_unit_id ?: ""
                maxAds.banner?.probability_show = netConfig.banner?.probability_show ?: 0
                // Only gravity is written for the Max banner. No banner size is copied, so the
                // local banner keeps its existing size.
                maxAds.banner?.banner_gravity = netConfig.banner?.banner_gravity ?: "bottom"
                maxAds.banner?.ad_unit_id = netConfig.banner?.ad_unit_id ?: ""
                maxAds.interstitial?.h5_ad_unit_id = netConfig.interstitial?.h5_ad_unit_id ?: ""
                maxAds.rewarded_video?.h5_ad_unit_id = netConfig.rewarded_video?.h5_ad_unit_id ?: ""
                maxAds.banner?.h5_ad_unit_id = netConfig.banner?.h5_ad_unit_id ?: ""
                LogUtils.i("SupportAdvertise", "convert local platform Max advertise config:$maxAds")
            }
        }
    }

    /**
     * Merges the network IronSource section into localConfig.ironsource. Unlike the other ad
     * platforms, banner placement and size sit directly on the platform object rather than on a
     * banner sub-object.
     */
    private fun convertIronSource(netConfig: PlatformIronSource?) {
        netConfig?.let {
            val localConfig = SupportAdvertiseSdk.getAdvertiseConfig()
            localConfig?.let {
                var ironSource = localConfig.ironsource
                if (ironSource == null) {
                    ironSource = PlatformIronSource()
                    localConfig.ironsource = ironSource
                }
                ironSource.enable = netConfig.enable
                ironSource.appkey = netConfig.appkey ?: ""
                // A null gravity or size from the network becomes "bottom" or "BANNER", the same
                // fallbacks the banner sections of the Google converters use.
                ironSource.banner_gravity = netConfig.banner_gravity ?: "bottom"
                ironSource.banner_size = netConfig.banner_size ?: "BANNER"
                // The consent and mediation flags are copied only when the network sends a
                // mediation_params block. If it sends none, the local flags stay as they were. If
                // the local mediation_params is null, the safe calls drop every flag.
                netConfig.mediation_params?.let {
                    ironSource.mediation_params?.is_child_directed = it.is_child_directed
                    ironSource.mediation_params?.consent_coppa_adcolony = it.consent_coppa_adcolony
                    ironSource.mediation_params?.consent_age_restricted_applovin = it.consent_age_restricted_applovin
                    ironSource.mediation_params?.facebook_cache_flag = it.facebook_cache_flag
                    ironSource.mediation_params?.consent_coppa_admob = it.consent_coppa_admob
                    ironSource.mediation_params?.consent_gdpr_admob = it.consent_gdpr_admob
                    ironSource.mediation_params?.content_rating_admob = it.content_rating_admob
                    ironSource.mediation_params?.consent_coppa_pangle = it.consent_coppa_pangle
                    ironSource.mediation_params?.consent_coppa_unityads = it.consent_coppa_unityads
                    ironSource.mediation_params?.consent_coppa_yahoo = it.consent_coppa_yahoo
                }
                LogUtils.i("SupportAdvertise", "convert local platform IronSource advertise config:$ironSource")
            }
        }
    }

    /**
     * Merges the network basic section (show probabilities, interstitial interval and the new-user
     * flag) into localConfig.basic. Values are copied as they arrive, with no fallback defaults.
     */
    private fun convertBasicConfig(netConfig: BasicAdConfig?) {
        netConfig?.let {
            val localConfig = SupportAdvertiseSdk.getAdvertiseConfig()
            localConfig?.let {
                var localBasicConfig = localConfig.basic
                if (localBasicConfig == null) {
                    localBasicConfig = BasicAdConfig()
                    localConfig.basic = localBasicConfig
                }
                localBasicConfig.probability_show_interstitial = netConfig.probability_show_interstitial
                localBasicConfig.probability_show_rewarded_video = netConfig.probability_show_rewarded_video
                localBasicConfig.probability_show_banner = netConfig.probability_show_banner
                localBasicConfig.probability_show_float_ad = netConfig.probability_show_float_ad
                localBasicConfig.interstitial_change_to_float_ad_percentage = netConfig.interstitial_change_to_float_ad_percentage
                localBasicConfig.interstitial_intervals = netConfig.interstitial_intervals
                localBasicConfig.interstitial_show_to_new_user = netConfig.interstitial_show_to_new_user
                LogUtils.i("SupportAdvertise", "convert local game assistant config:$localBasicConfig")
            }
        }
    }

    /**
     * Merges the network game assistant settings into localConfig.game_assistant, creating a
     * GameAssistantConfig there if that slot is null. The four fields are copied directly, without
     * fallbacks.
     */
    private fun convertGameAssistantConfig(netConfig: GameAssistantConfig?) {
        netConfig?.let {
            val localConfig = SupportAdvertiseSdk.getAdvertiseConfig()
            localConfig?.let {
                var localGameAssistant = localConfig.game_assistant
                if (localGameAssistant == null) {
                    localGameAssistant = GameAssistantConfig()
                    localConfig.game_assistant = localGameAssistant
                }
                localGameAssistant.enable = netConfig.enable
                localGameAssistant.icon = netConfig.icon
                localGameAssistant.auto_hide = netConfig.auto_hide
                localGameAssistant.auto_display_interval = netConfig.auto_display_interval
                LogUtils.i("SupportAdvertise", "convert local game assistant config:$localGameAssistant")
            }
        }
    }

    /**
     * Merges the network cross-promotion settings into localConfig.crosspromotion.
     */
    private fun convertCrossPromotion(netConfig: ComponentsCrossPromotionConfig?) {
        netConfig?.let {
            val localConfig = SupportAdvertiseSdk.getAdvertiseConfig()
            localConfig?.let {
                var crossPromotion = localConfig.crosspromotion
                if (crossPromotion == null) {
                    // Building a new section needs an ad_params argument, so it is created with
                    // ComponentsAdParams(""). ad_params is never copied from the network, so an
                    // existing local ad_params is kept.
                    crossPromotion = ComponentsCrossPromotionConfig(ad_params = ComponentsAdParams(""))
                    localConfig.crosspromotion = crossPromotion
                }
                crossPromotion.enable = netConfig.enable
                crossPromotion.refresh_on_open = netConfig.refresh_on_open
                crossPromotion.sort_by_random = netConfig.sort_by_random
                crossPromotion.default_visible = netConfig.default_visible
                crossPromotion.max_item_count = netConfig.max_item_count
                // Of all the fields copied here, display_type is the only one given a fallback:
                // null becomes "float".
                crossPromotion.display_type = netConfig.display_type ?: "float"
                crossPromotion.icon = netConfig.icon
                crossPromotion.auto_hide = netConfig.auto_hide
                crossPromotion.auto_display_interval = netConfig.auto_display_interval
                // The local games list is replaced outright by the network list, including when
                // the network list is null.
                crossPromotion.games = netConfig.games
                LogUtils.i("SupportAdvertise", "convert local platform CrossPromotion advertise config:$crossPromotion")
            }
        }
    }

    /**
     * Entry point for applying a fetched network config. Each section converter reads the local
     * config itself, so callers pass only the network object. A section that is null on the
     * network side leaves its local counterpart untouched.
     */
    fun convertAdvertiseConfig(netSdkConfig: ModuleAdvertiseConfig?) {
        // The whole network object is logged before any merging happens, so the raw input can be
        // checked against the per-section log lines the converters write afterwards.
        LogUtils.i("SupportAdvertise", "start convert advertise config, net sdk value:$netSdkConfig")
        // A null network config skips every section, so the local config stays exactly as it was.
        netSdkConfig?.let { netConfig ->
            convertBasicConfig(netConfig.basic)
            convertGameAssistantConfig(netConfig.game_assistant)
            convertCrossPromotion(netConfig.crosspromotion)
            convertAdmobAds(netConfig.admob)
            convertAdManagerAds(netConfig.admanager)
            convertMaxAds(netConfig.max)
            convertIronSource(netConfig.ironsource)
        }
    }
}
