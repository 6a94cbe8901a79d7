/*
 * Shares links, photos, mixed media and videos through the Android system chooser and reports the
 * outcome to a SupportShareListener. An activity must be registered through changeActivity before
 * sharing from it. Registration records the activity under a key, builds the broadcast
 * IntentSender that chooser intents carry, and for a FragmentActivity attaches an
 * ActivityResultObserver. Each share method builds an ACTION_SEND or ACTION_SEND_MULTIPLE intent,
 * wraps it in a chooser and passes it to sendShareIntent, which launches it from the current
 * activity. When the chooser returns, through either the observer callback or a forwarded
 * onActivityResult, handleShareResult reads flags on SupportShareSdk to report success or cancel.
 */
package com.mibeno.share.adapter

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.safedk.android.utils.Logger
import com.mibeno.common.resultapi.ActivityResultObserver
import com.mibeno.common.resultapi.CommonResultCallback
import com.mibeno.common.utils.LogUtils
import com.mibeno.share.SupportShareSdk
import com.mibeno.share.config.share.SupportShareLink
import com.mibeno.share.config.share.SupportShareMedium
import com.mibeno.share.config.share.SupportSharePhoto
import com.mibeno.share.config.share.SupportShareVideo
import com.mibeno.share.connector.TripartiteShareInterface
import com.mibeno.share.constant.enumeration.SupportShareMediation
import com.mibeno.share.listener.ShareInitListener
import com.mibeno.share.listener.SupportShareListener
import com.mibeno.share.receiver.ShareSheetBroadCastReceiver
import kotlin.math.abs

class ShareSheetAdapter : TripartiteShareInterface<Unit> {

    /**
     * Set by initTripartiteShare and null until then, so results that arrive before init reach no
     * listener.
     */
    private var shareListener: SupportShareListener? = null

    /**
     * Attached to every chooser on API 22 and later; it stays null until registerObserver first
     * runs.
     */
    private var broadcastIntentSender: IntentSender? = null

    /**
     * Used both as the PendingIntent request code and as the startActivityForResult code, so
     * onActivityResult can recognise replies to launches made by this adapter.
     */
    private val SHARE_REQUEST_CODE = abs(1333710591)
    /**
     * Key of the activity that shares launch from, in the form SimpleName_hashCode. While it is
     * empty, sendShareIntent finds no map entry and launches nothing.
     */
    private var currentActivityKey = ""

    /**
     * Registered activities, keyed by the same activity key as resultObserverMap;
     * resultObserverMap only gets entries for FragmentActivity instances.
     */
    private val activityMap = ArrayMap<String, Activity>()
    private val resultObserverMap = ArrayMap<String, ActivityResultObserver>()

    private val pendingIntentFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Android 12 及以上需要 FLAG_MUTABLE，以便系统填入 EXTRA_CHOSEN_COMPONENT
        PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    /**
     * Reports start and then success immediately, with no real setup, and ignores platformConfig.
     * An Activity context is also registered as the current activity.
     */
    override fun initTripartiteShare(
        context: Context,
        shareInitListener: ShareInitListener?,
        shareListener: SupportShareListener?,
        platformConfig: Unit
    ) {
        this.shareListener = shareListener

        shareInitListener?.onStartInitSdk(SupportShareMediation.ANDROID_SHARE_SHEET)
        shareInitListener?.onShareSdkInitSuccess(SupportShareMediation.ANDROID_SHARE_SHEET)

        if (context is Activity) {
            changeActivity(context, false)
        }

    }

    /**
     * Registers under the ANDROID_SHARE_SHEET name with the config key taken from Unit's simple
     * name. As a result, SupportShareAdapter only initializes this adapter after a Unit config has
     * been set.
     */
    override fun injectSdkAdapter(supportShareAdapter: SupportShareAdapter) {
        LogUtils.i("SupportShare", "inject AndroidShareSheetAdapter")
        supportShareAdapter.injectShareInterface(
            SupportShareMediation.ANDROID_SHARE_SHEET.toString(),
            Unit::class.java.simpleName,
            this as TripartiteShareInterface<Any>
        )
    }

    override fun changeActivity(currentActivity: Activity, remove: Boolean) {
        // For example, a MainActivity whose hashCode is 42 gets the key MainActivity_42.
        val targetMapKey = "${currentActivity.javaClass.simpleName}_${currentActivity.hashCode()}"
        if (remove) {
            LogUtils.i(
                "SupportShare",
                "System share release activity targetMapKey:$targetMapKey, currentActivityKey:$currentActivityKey"
            )
            // The current key is cleared only when the released activity is the current one, so
            // releasing a background activity keeps shares pointed at the foreground one.
            if (currentActivityKey == targetMapKey) {
                currentActivityKey = ""
            }
            releaseObserver(targetMapKey)
        } else {
            LogUtils.i(
                "SupportShare",
                "System share change activity targetMapKey:$targetMapKey, currentActivityKey:$currentActivityKey"
            )
            currentActivityKey = targetMapKey
            // Re-selecting an activity that is already registered only switches the key. The
            // broadcast sender is not rebuilt, so it keeps the sender from the latest
            // registration.
            if (!activityMap.containsKey(targetMapKey)) {
                registerObserver(targetMapKey, currentActivity)
            }

        }
    }

    override fun shareLink(shareLink: SupportShareLink) {
        LogUtils.i(
            "SupportShare",
            "system share sheet share link currentActivityKey:$currentActivityKey, shareLink:$shareLink"
        )
        // Proceeds only for a non-null, non-blank link; otherwise it returns without any listener
        // callback.
        if (shareLink.link?.isNotEmpty() == true && !shareLink.link?.isBlank()!!) {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, shareLink.link)
            intent.putExtra(
                Intent.EXTRA_TITLE, if (TextUtils.isEmpty(shareLink.quote)) "" else
                    shareLink.quote
            )
            intent.type = "text/html"
            // The createChooser overload that takes an IntentSender exists from API 22; older
            // devices get a chooser with no selection callback.
            val chosenIntent =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent.createChooser(intent, "ShareLink")
                } else {
                    Intent.createChooser(intent, "ShareLink", broadcastIntentSender)
                }

            sendShareIntent(chosenIntent)
        }
    }

    override fun shareMultipleMedium(shareMedium: List<SupportShareMedium>) {
        LogUtils.i(
            "SupportShare",
            "system share sheet share medium currentActivityKey:$currentActivityKey, shareMedium:$shareMedium"
        )
        if (shareMedium.isEmpty()) {
            return
        }

        val imageUriList = java.util.ArrayList<Uri>()

        shareMedium.forEach { medium ->

            if (imageUriList.size < 6) {
                medium.photo?.photoUri?.let { imageUri ->
                    imageUriList.add(imageUri)
                }
                medium.video?.videoUri?.let { videoUri ->
                    imageUriList.add(videoUri)
                }
            }

        }

        if (imageUriList.isEmpty()) {
            LogUtils.e("SupportShare", "share medium failed due to all uri is empty")
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList)
        // Uses a wildcard type because the list can mix images and videos.
        intent.type = "*/*"
        try {
            // ClipData mirrors EXTRA_STREAM so the read-permission grant covers every URI. If
            // building it throws, the intent is still sent, but without ClipData or the grant
            // flag.
            val clipData = ClipData.newRawUri("", imageUriList[0])
            if (imageUriList.size > 1) {
                imageUriList.drop(1).forEach {
                    clipData.addItem(ClipData.Item(it))
                }
            }
            intent.clipData = clipData
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            LogUtils.i(
                "SupportShare",
                "shareMultipleMedium set thumb error message:${e.message}"
            )
            e.printStackTrace()
        }
        val chosenIntent =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent.createChooser(intent, "ShareMultipleMedium")
            } else {
                Intent.createChooser(intent, "ShareMultipleMedium", broadcastIntentSender)
            }
        sendShareIntent(chosenIntent)
    }

    override fun sharePhotos(sharePhotos: List<SupportSharePhoto>) {
        LogUtils.i(
            "SupportShare",
            "system share sheet share photo currentActivityKey:$currentActivityKey, sharePhotos:$sharePhotos"
        )
        // An empty list, or a list in which every photoUri is null, returns without launching or
        // notifying the listener.
        if (sharePhotos.isEmpty()) {
            return
        }

        val imageUriList = java.util.ArrayList<Uri>()

        sharePhotos.forEach {
            it.photoUri?.let { imageUri ->
                imageUriList.add(imageUri)
            }
        }

        if (imageUriList.isEmpty()) {
            LogUtils.e("SupportShare", "share photo failed due to all uri is empty")
            return
        }

        val intent = Intent()
        intent.action = Intent.ACTION_SEND_MULTIPLE
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriList)
        intent.type = "image/*"
        try {
            // Same ClipData and grant handling as shareMultipleMedium, restricted to images.
            val clipData = ClipData.newRawUri("", imageUriList[0])

            if (imageUriList.size > 1) {
                imageUriList.drop(1).forEach {
                    clipData.addItem(ClipData.Item(it))
                }
            }
            intent.clipData = clipData
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            LogUtils.i(
                "SupportShare",
                "sharePhotos set thumb error message:${e.message}"
            )
            e.printStackTrace()
        }
        val chosenIntent =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent.createChooser(intent, "SharePhoto")
            } else {
                Intent.createChooser(intent, "SharePhoto", broadcastIntentSender)
            }
        sendShareIntent(chosenIntent)
    }

    override fun shareVideo(shareVideo: SupportShareVideo) {
        LogUtils.i(
            "SupportShare",
            "system share sheet share video currentActivityKey:$currentActivityKey, shareVideo:$shareVideo"
        )
        // A null videoUri returns silently, with no listener callback.
        val uri = shareVideo.videoUri ?: return
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "video/*"
        try {
            intent.clipData = ClipData.newRawUri("", uri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } catch (e: Exception) {
            LogUtils.i(
                "SupportShare",
                "shareVideo set thumb error message:${e.message}"
            )
            e.printStackTrace()
        }
        val chosenIntent =
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent.createChooser(intent, "ShareVideo")
            } else {
                Intent.createChooser(intent, "ShareVideo", broadcastIntentSender)
            }
        sendShareIntent(chosenIntent)
    }

    /**
     * Serves the plain-Activity path: it fires only for SHARE_REQUEST_CODE, and only when the host
     * forwards results, for example through SupportShareAdapter.onActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.i(
            "SupportShare",
            "Share sheet controller onActivityResult requestCode:$requestCode, " +
                    "resultCode:$resultCode, data:$data"
        )
        if (requestCode == SHARE_REQUEST_CODE) {
            handleShareResult()
        }
    }

    /**
     * Receives results for shares launched through an ActivityResultObserver on a
     * FragmentActivity; the result code is not used to choose the outcome.
     */
    private val commonResultCallback = object : CommonResultCallback {
        override fun onActivityResult(resultCode: Int, intent: Intent?) {
            LogUtils.i(
                "SupportShare",
                "Share sheet controller onActivityResult callback resultCode:$resultCode, data:$intent"
            )
            handleShareResult()
        }
    }


    private fun handleShareResult() {

        // Before API 22 there is no chooser callback, so every return counts as success.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            shareListener?.shareSuccess(SupportShareMediation.ANDROID_SHARE_SHEET)
        } else {
            // Success when SupportShareSdk holds a chosen package or an item-click flag. Both are
            // reset here so they do not carry over into the next share. If neither is set, the
            // chooser was left without a pick.
            if (null != SupportShareSdk.shareAppPackage || SupportShareSdk.shareItemClick) {
                SupportShareSdk.shareAppPackage = null
                SupportShareSdk.shareItemClick = false
                shareListener?.shareSuccess(SupportShareMediation.ANDROID_SHARE_SHEET)
            } else {
                //判断无效的情况下就取消分享
                shareListener?.shareCanceled(SupportShareMediation.ANDROID_SHARE_SHEET)
            }
        }

    }

    private fun registerObserver(targetMapKey: String, activity: Activity) {
        LogUtils.i(
            "SupportShare",
            "register share result observer targetMapKey:$targetMapKey"
        )
        // Same request code with FLAG_UPDATE_CURRENT, so each registration replaces the previous
        // PendingIntent. broadcastIntentSender always holds the sender from the most recently
        // registered activity, and it stays null until the first registration.
        val pendingIntent =
            PendingIntent.getBroadcast(
                activity,
                SHARE_REQUEST_CODE,
                Intent(
                    activity,
                    ShareSheetBroadCastReceiver::class.java,
                ),
                pendingIntentFlags
            )
        broadcastIntentSender = pendingIntent.intentSender
        activityMap[targetMapKey] = activity

        // Only a FragmentActivity provides an activityResultRegistry. Other activities get no
        // observer and fall back to startActivityForResult in sendShareIntent.
        if (activity is FragmentActivity) {
            resultObserverMap[targetMapKey] =
                ActivityResultObserver(
                    activity.activityResultRegistry,
                    "ShareSheetLauncher"
                ).apply {
                    setResultCallback(commonResultCallback)
                    // Lifecycle observers must be added on the main thread, so the add is posted
                    // with runOnUiThread.
                    activity.runOnUiThread {
                        activity.lifecycle.addObserver(this)
                    }
                }
        }
    }

    private fun releaseObserver(targetMapKey: String) {
        LogUtils.i(
            "SupportShare",
            "release share result observer targetMapKey:$targetMapKey"
        )
        // Observer teardown needs the stored activity. If the key was never registered, only the
        // map removals run.
        val activity = activityMap[targetMapKey]
        activity?.let {
            resultObserverMap[targetMapKey]?.let {
                if (activity is FragmentActivity) {
                    activity.lifecycle.removeObserver(it)
                }
                it.release()
            }
        }

        activityMap.remove(targetMapKey)
        resultObserverMap.remove(targetMapKey)
    }

    private fun sendShareIntent(shareIntent: Intent) {

        // Prefers the observer's launcher and falls back to startActivityForResult on a plain
        // activity. If the current key has no entry in either map, nothing is launched and the
        // listener is not told.
        resultObserverMap[currentActivityKey]?.let {
            it.launch(shareIntent)
        } ?: activityMap[currentActivityKey]?.let {
            safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(it, shareIntent, SHARE_REQUEST_CODE)
        }
    }

    /**
     * Logs the call through Logger.d, then starts the activity for a result; a null intent returns
     * without launching.
     */
    companion object {
        // intent 为空时不启动页面
        @JvmStatic
        fun safedk_Activity_startActivityForResult_206f42f0b65887e835d87ee52d14d221(
            activity: Activity,
            intent: Intent?,
            requestCode: Int
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
