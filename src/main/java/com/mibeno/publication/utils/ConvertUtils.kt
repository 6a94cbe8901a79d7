/*
 * Merges a network publication configuration into SupportPublicationSdk.publicationConfig, the
 * local copy that other code reads. convertPublicationConfig is marked @JvmStatic so Java callers
 * can call it on the class. It passes the Transsion section and then the offline section to
 * private helpers. Each helper acts only when both the network section and the local config exist.
 * It creates a missing local section, overwrites the ids with network values (a null becomes an
 * empty string) and logs the merged object.
 */
package com.mibeno.publication.utils

import com.mibeno.common.utils.LogUtils
import com.mibeno.publication.SupportPublicationSdk
import com.mibeno.publication.config.ModulePublicationConfig
import com.mibeno.publication.config.publication.BasePublication
import com.mibeno.publication.config.publication.transsion.PublicationTranssion

import kotlin.jvm.JvmStatic

object ConvertUtils {

    private fun convertOfflinePublication(netConfig: BasePublication?) {
        if (netConfig != null) {
            val localConfig = SupportPublicationSdk.publicationConfig
            localConfig?.let {
                val localPublication = it.publication_offline ?: BasePublication().also { newValue ->
                    it.publication_offline = newValue
                }

                localPublication.enable = netConfig.enable
                // An empty string replaces a null network id, so this copy never leaves the local
                // id null.
                localPublication.original_application_id = netConfig.original_application_id ?: ""
                localPublication.application_id = netConfig.application_id ?: ""
                LogUtils.i(
                    "SupportPublication",
                    "convert local publication offline config:$localPublication"
                )
            }
        }
    }

    @JvmStatic
    fun convertPublicationConfig(netSdkConfig: ModulePublicationConfig?) {
        LogUtils.i("SupportPublication", "start convert publication config, net config value:$netSdkConfig" )
        if (netSdkConfig != null) {
            // The two sections are written to separate fields of the local config, so this order
            // only changes the order of the log lines.
            convertTranssionPublication(netSdkConfig.publication_transsion)
            convertOfflinePublication(netSdkConfig.publication_offline)
        }
    }

    private fun convertTranssionPublication(netConfig: PublicationTranssion?) {
        if (netConfig != null) {
            val localConfig = SupportPublicationSdk.publicationConfig
            localConfig?.let {
                // Creates the local Transsion section when it is missing, so the field copies
                // below always have a target.
                val localPublication = it.publication_transsion ?: PublicationTranssion().also { newValue ->
                    it.publication_transsion = newValue
                }

                localPublication.enable = netConfig.enable
                localPublication.original_application_id = netConfig.original_application_id ?: ""
                localPublication.application_id = netConfig.application_id ?: ""
                localPublication.facebook_id = netConfig.facebook_id ?: ""
                localPublication.facebook_client_token = netConfig.facebook_client_token ?: ""
                localPublication.google_server_client_id = netConfig.google_server_client_id ?: ""

                // Ad values are only copied into ad settings that already exist locally
                netConfig.transsion_ad?.let { adConfig ->
                    localPublication.transsion_ad?.admob_id = adConfig.admob_id
                    // If the network banner or its gravity is null, the gravity falls back to
                    // "bottom".
                    localPublication.transsion_ad?.banner?.banner_gravity = adConfig.banner?.banner_gravity ?: "bottom"
                    // Missing float percentages default to 0; for example, a null network float
                    // sets both percentage_x and percentage_y to 0 when the local float exists.
                    localPublication.transsion_ad?.float?.percentage_x = adConfig.float?.percentage_x ?: 0
                    localPublication.transsion_ad?.float?.percentage_y = adConfig.float?.percentage_y ?: 0
                }
                LogUtils.i(
                    "SupportPublication",
                    "convert local publication Trannsion config:$localPublication"
                )
            }
        }
    }
}
