/*
 * Merges a fetched ModuleTrackConfig into the shared SupportTrackSdk.trackConfig, one platform
 * section at a time. convertTrackConfig is the entry point and hands each section to a private
 * helper. Each helper returns early on a null section, creates the local platform object if it is
 * missing, and then overwrites enable and every string field. Null strings from the network become
 * empty strings, so this path never leaves a local key null. If SupportTrackSdk.trackConfig is
 * null, the helpers change nothing and log nothing.
 */
package com.mibeno.track.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.track.SupportTrackSdk
import com.mibeno.track.config.ModuleTrackConfig
import com.mibeno.track.config.platform.PlatformAdjust
import com.mibeno.track.config.platform.PlatformAppsFlyer
import com.mibeno.track.config.platform.PlatformGoogleAnalytics
import com.mibeno.track.config.platform.PlatformSingular
import com.mibeno.track.config.platform.PlatformTenjin

/**
 * Copies server-side track settings into the object from SupportTrackSdk.trackConfig, field
 * by field, in place.
 */
internal object ConvertUtils {
    private fun convertAdjust(netConfig : PlatformAdjust?) {
        // A missing Adjust section in the network config leaves any existing local Adjust settings
        // untouched.
        if (netConfig == null) {
            return;
        }

        val localTrackConfig = SupportTrackSdk.trackConfig;
        if (localTrackConfig != null) {
            var localConfig = localTrackConfig.adjust;
            // The missing local section is created and attached before copying, so later reads of
            // trackConfig.adjust see the merged values.
            if (localConfig == null) {
                localConfig = PlatformAdjust();
                localTrackConfig.adjust = localConfig;
            }

            localConfig.enable = netConfig.enable;
            // For example, a null network appkey is stored as "", while "abc" is stored unchanged.
            localConfig.appkey = netConfig.appkey?:"";

            // The data-class toString prints the merged object, including its appkey.
            LogUtils.i("SupportTrack", "convert local platform Adjust config:" + localConfig);
        }
    }

    private fun convertGoogleAnalytics(netConfig : PlatformGoogleAnalytics?) {
        if (netConfig == null) {
            return;
        }

        val localTrackConfig = SupportTrackSdk.trackConfig;
        if (localTrackConfig != null) {
            var localConfig = localTrackConfig.google_analytics;
            if (localConfig == null) {
                localConfig = PlatformGoogleAnalytics();
                localTrackConfig.google_analytics = localConfig;
            }

            localConfig.enable = netConfig.enable;
            // Both GoogleAnalytics string fields follow the same null-to-empty rule as the keys in
            // the other helpers.
            localConfig.dependencies = netConfig.dependencies?:"";
            localConfig.plugin = netConfig.plugin?:"";

            LogUtils.i("SupportTrack", "convert local platform GoogleAnalytics config:" + localConfig);
        }
    }


    private fun convertAppsFlyer(netConfig : PlatformAppsFlyer?) {
        if (netConfig == null) {
            return;
        }

        val localTrackConfig = SupportTrackSdk.trackConfig;
        if (localTrackConfig != null) {
            var localConfig = localTrackConfig.appsflyer;
            // As with Adjust, the local section is created only when the network supplied an
            // AppsFlyer section.
            if (localConfig == null) {
                localConfig = PlatformAppsFlyer();
                localTrackConfig.appsflyer = localConfig;
            }

            localConfig.enable = netConfig.enable;
            localConfig.devkey = netConfig.devkey?:"";

            LogUtils.i("SupportTrack", "convert local platform AppsFlyer config:" + localConfig);
        }
    }

    private fun convertSingular(netConfig : PlatformSingular?) {
        if (netConfig == null) {
            return;
        }

        val localTrackConfig = SupportTrackSdk.trackConfig;
        if (localTrackConfig != null) {
            var localConfig = localTrackConfig.singular;
            if (localConfig == null) {
                localConfig = PlatformSingular();
                localTrackConfig.singular = localConfig;
            }

            localConfig.enable = netConfig.enable;
            localConfig.apikey = netConfig.apikey?:"";
            // Both Singular keys are replaced, so a null secretkey from the network clears the
            // local value to "".
            localConfig.secretkey = netConfig.secretkey?:"";

            LogUtils.i("SupportTrack", "convert local platform Singular config:" + localConfig);
        }
    }

    private fun convertTenjin(netConfig : PlatformTenjin?) {
        if (netConfig == null) {
            return;
        }

        val localTrackConfig = SupportTrackSdk.trackConfig;
        if (localTrackConfig != null) {
            var localConfig = localTrackConfig.tenjin;
            // A new PlatformTenjin starts disabled with an empty apikey, and both values are then
            // overwritten from the network config.
            if (localConfig == null) {
                localConfig = PlatformTenjin();
                localTrackConfig.tenjin = localConfig;
            }

            localConfig.enable = netConfig.enable;
            localConfig.apikey = netConfig.apikey?:"";

            LogUtils.i("SupportTrack", "convert local platform Tenjin config:" + localConfig);
        }
    }

    /**
     * The sections are merged in the order Adjust, AppsFlyer, Singular, GoogleAnalytics, Tenjin;
     * each writes a different field, so the order does not change the result.
     */
    fun convertTrackConfig(netSdkConfig: ModuleTrackConfig?) {
        LogUtils.i("SupportTrack", "start convert track config, net config value:" + netSdkConfig);
        // A null network config is only logged, and the local config keeps all its current values.
        if (netSdkConfig != null) {
            convertAdjust(netSdkConfig.adjust);
            convertAppsFlyer(netSdkConfig.appsflyer);
            convertSingular(netSdkConfig.singular);
            convertGoogleAnalytics(netSdkConfig.google_analytics);
            convertTenjin(netSdkConfig.tenjin);
        }
    }
}
