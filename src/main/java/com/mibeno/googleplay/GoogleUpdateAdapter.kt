/*
 * Checks Google Play for an app update and starts the matching flow. checkUpdate fetches
 * AppUpdateInfo and, depending on install status, availability and config, does one of four
 * things: offers an update already downloaded, resumes an immediate update under way, or starts an
 * immediate or flexible one. Flexible downloads finish in the background, and the listener
 * registered at init then shows a restart dialog on the last activity passed to checkUpdate.
 * initUpdateSdk must run first; before it, checkUpdate only records the activity.
 */
package com.mibeno.googleplay

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.mibeno.common.utils.LogUtils
import com.mibeno.mall.adapter.SupportMallAdapter
import com.mibeno.mall.config.platform.PlatformGoogleUpdate
import com.mibeno.mall.connector.UpdateInterface
import com.mibeno.mall.constant.MallConstant
import com.mibeno.mall.constant.enumeration.MallMediation
import com.mibeno.mall.listener.MallInitListener

/**
 *@Description Google Play in-app update adapter
 */
class GoogleUpdateAdapter : UpdateInterface<PlatformGoogleUpdate> {

    /**
     * Created once in initUpdateSdk and given the install listener there; checkUpdate returns
     * early while it is null.
     */
    private var appUpdateManager: AppUpdateManager? = null
    private var platformConfig: PlatformGoogleUpdate? = null
    /**
     * Set by each checkUpdate so the download listener, which receives no activity, has one to
     * show the dialog on. It stays null until the first check.
     */
    private var currentActivity: Activity? = null

    // a flexible update that finished downloading is offered for install
    private val installStateUpdatedListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // With no recorded activity, a finished download shows no dialog now; the next
            // checkUpdate sees DOWNLOADED and offers it then.
            currentActivity?.let { createAlertDialog(it) }
        }
    }

    override fun injectSdkAdapter(supportMallAdapter: SupportMallAdapter) {
        LogUtils.i(MallConstant.TAG_MALL, "inject GoogleUpdateAdapter")
        @Suppress("UNCHECKED_CAST")
        supportMallAdapter.injectMallInterface(
            MallMediation.GOOGLE_PLAY.toString(),
            PlatformGoogleUpdate::class.java.simpleName,
            updateInterface = this as UpdateInterface<Any>
        )
    }

    override fun initUpdateSdk(
        context: Context,
        mallInitListener: MallInitListener?,
        platformConfig: PlatformGoogleUpdate
    ) {
        mallInitListener?.onStartInitUpdateSdk(MallMediation.GOOGLE_PLAY)
        this.platformConfig = platformConfig
        appUpdateManager = AppUpdateManagerFactory.create(context).apply {
            registerListener(installStateUpdatedListener)
        }
        mallInitListener?.onUpdateSdkInitSuccess(MallMediation.GOOGLE_PLAY)
    }

    override fun checkUpdate(activity: Activity) {
        currentActivity = activity
        val manager = appUpdateManager ?: return
        manager.appUpdateInfo.addOnSuccessListener { info ->
            LogUtils.i(
                MallConstant.TAG_MALL,
                "google update availability:${info.updateAvailability()}, version:${info.availableVersionCode()}"
            )
            when {
                // Checked first, so a downloaded flexible update is offered for install and no new
                // flow is started.
                info.installStatus() == InstallStatus.DOWNLOADED -> createAlertDialog(activity)
                // An immediate update that was started earlier and left unfinished is resumed
                // regardless of config.
                info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS ->
                    startUpdate(manager, info, activity, AppUpdateType.IMMEDIATE)

                info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE -> {
                    // versions listed in update_immediately are forced; others update flexibly once
                    // the update is flexible_delay days old
                    val immediately = platformConfig?.update_immediately
                        ?.contains(info.availableVersionCode().toString()) == true
                    // update_immediately holds version codes as strings, so the available code is
                    // converted to text for the lookup. The immediate type is used only if Play
                    // allows it; otherwise the flexible test follows.
                    if (immediately && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        startUpdate(manager, info, activity, AppUpdateType.IMMEDIATE)
                    } else if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                        && (info.clientVersionStalenessDays() ?: 0) >= (platformConfig?.flexible_delay ?: 0)
                    ) {
                        // Example: with flexible_delay 7, an update Play has known for 5 days
                        // starts nothing, and at 7 days it starts. Unknown staleness counts as 0,
                        // and a missing config makes the delay 0, so a flexible update starts at
                        // once.
                        startUpdate(manager, info, activity, AppUpdateType.FLEXIBLE)
                    }
                }
            }
        }.addOnFailureListener {
            LogUtils.e(MallConstant.TAG_MALL, "google update check failed:${it.message}")
        }
    }

    private fun startUpdate(manager: AppUpdateManager, info: AppUpdateInfo, activity: Activity, updateType: Int) {
        // Any exception from starting the flow is only logged, so it does not escape the task
        // callback.
        try {
            manager.startUpdateFlowForResult(
                info, activity, AppUpdateOptions.defaultOptions(updateType), UPDATE_REQUEST_CODE
            )
        } catch (e: Exception) {
            LogUtils.e(MallConstant.TAG_MALL, "google update start failed:${e.message}")
        }
    }

    /**
     * Offers to install the downloaded update: restarting completes it.
     */
    override fun createAlertDialog(activity: Activity) {
        // Built on the UI thread because the install listener can call this as well as the task
        // callbacks.
        activity.runOnUiThread {
            // Not cancelable, so the user must choose. Restart calls completeUpdate, which
            // installs the update and restarts the app; Later only dismisses, and the next check
            // offers the update again.
            AlertDialog.Builder(activity)
                .setTitle("Update")
                .setMessage("An update has been downloaded. Restart to install it.")
                .setCancelable(false)
                .setPositiveButton("Restart") { _, _ -> appUpdateManager?.completeUpdate() }
                .setNegativeButton("Later") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * Only the result code is logged; nothing is retried here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == UPDATE_REQUEST_CODE) {
            LogUtils.i(MallConstant.TAG_MALL, "google update flow result:$resultCode")
        }
    }

    companion object {
        /**
         * The request code passed with every update flow and matched in onActivityResult.
         */
        private const val UPDATE_REQUEST_CODE = 0x4d55
    }
}
