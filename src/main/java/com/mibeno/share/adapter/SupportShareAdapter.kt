/*
 * Routes share calls to share implementations registered by mediation name. injectShareInterface
 * stores each mediation's interface and the uppercase simple name of its config class, and seeds
 * that config with an empty-string placeholder. setPolymerizationConfig later replaces the
 * placeholder with a real config object. initTripartiteShare then initializes only mediations
 * whose config has been set. Activity changes and activity results go to every registered
 * mediation, while share calls go to the named one.
 */
package com.mibeno.share.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.share.config.share.SupportShareLink
import com.mibeno.share.config.share.SupportShareMedium
import com.mibeno.share.config.share.SupportSharePhoto
import com.mibeno.share.config.share.SupportShareVideo
import com.mibeno.share.connector.TripartiteShareInterface
import com.mibeno.share.listener.ShareInitListener
import com.mibeno.share.listener.SupportShareListener
import java.util.concurrent.ConcurrentHashMap

class SupportShareAdapter {

    /**
     * Config objects keyed by the uppercase simple name of the config class, such as UNIT for the
     * share sheet adapter.
     */
    private val availableShareConfig: MutableMap<String, Any> = ConcurrentHashMap(2)
    private val mediationConfig: MutableMap<String, String> = ConcurrentHashMap(2)
    private val availableShareKeyMediation: MutableMap<String, TripartiteShareInterface<Any>> =
        ConcurrentHashMap(2)

    /**
     * Only replaces a key that injectShareInterface already seeded. A config type with no injected
     * mediation is not stored, and the method returns false. For example, passing Unit gives the
     * key UNIT.
     */
    fun <T : Any> setPolymerizationConfig(platformConfig: T): Boolean {

        val shareKey = platformConfig.javaClass.simpleName.uppercase()
        if (availableShareConfig.containsKey(shareKey)) {
            availableShareConfig[shareKey] = platformConfig
            return true
        }
        return false
    }

    fun changeActivity(mediationName: String?, currentActivity: Activity, remove: Boolean) {

        // A null or empty name sends the change to every registered mediation.
        if (mediationName.isNullOrEmpty()) {
            availableShareKeyMediation.values.forEach {
                it.changeActivity(currentActivity, remove)
            }
        } else {
            availableShareKeyMediation[mediationName]?.changeActivity(currentActivity, remove)
        }
    }

    fun injectShareInterface(
        mediationName: String,
        configClassName: String,
        shareInterface: TripartiteShareInterface<Any>
    ) {
        val shareKey = configClassName.uppercase()
        // The first injection wins: an existing config, interface or name mapping is left
        // unchanged.
        if (!availableShareConfig.contains(shareKey)) availableShareConfig[shareKey] = ""
        if (!availableShareKeyMediation.contains(mediationName))
            availableShareKeyMediation[mediationName] = shareInterface

        if (!mediationConfig.contains(mediationName)) mediationConfig[mediationName] = shareKey
    }

    fun initTripartiteShare(
        context: Context,
        shareInitListener: ShareInitListener?,
        shareListener: SupportShareListener?
    ) {
        availableShareKeyMediation.forEach {
            val platformConfig = availableShareConfig[mediationConfig[it.key]]
            if (platformConfig != null) {
                // Skips mediations still holding the placeholder, so a mediation initializes only
                // once its config has been set.
                if (platformConfig is String && platformConfig.isEmpty()) return@forEach
                it.value.initTripartiteShare(context, shareInitListener, shareListener, platformConfig)
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every mediation receives every result; the share sheet adapter ignores request codes
        // other than its own.
        availableShareKeyMediation.values.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun shareLink(mediationName: String, shareLink: SupportShareLink) {
        // An unknown mediation name does nothing.
        availableShareKeyMediation[mediationName]?.shareLink(shareLink)
    }

    fun shareMultipleMedium(mediationName: String, shareMedium: List<SupportShareMedium>) {
        availableShareKeyMediation[mediationName]?.shareMultipleMedium(shareMedium)
    }

    fun sharePhotos(mediationName: String, sharePhotos: List<SupportSharePhoto>) {
        availableShareKeyMediation[mediationName]?.sharePhotos(sharePhotos)
    }

    fun shareVideo(mediationName: String, shareVideo: SupportShareVideo) {
        availableShareKeyMediation[mediationName]?.shareVideo(shareVideo)
    }

}
