/*
 * Tests sharing through the Android share sheet under Robolectric. initShare inits the SDK with
 * recording listeners and binds a FragmentActivity. finishChooser acts out the chooser that a
 * share call starts: it optionally reports a picked target through the chooser's IntentSender,
 * then returns RESULT_OK, and gives back the intent being shared. As the assertions show, a pick
 * ends in "success" and no pick ends in "canceled", whatever the result code. Links, photos, video
 * and mixed media are each checked against the extras they produce.
 */
package com.mibeno.share

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.share.config.share.SupportShareLink
import com.mibeno.share.config.share.SupportShareMedium
import com.mibeno.share.config.share.SupportSharePhoto
import com.mibeno.share.config.share.SupportShareVideo
import com.mibeno.share.constant.enumeration.SupportShareMediation
import com.mibeno.share.listener.ShareInitListener
import com.mibeno.share.listener.SupportShareListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShareTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A new test instance per test gives each test an empty list.
     */
    private val events = mutableListOf<String>()

    private fun initShare(): FragmentActivity {
        SupportShareSdk.init(context, object : ShareInitListener {
            override fun onShareSdkInitSuccess(supportShareMediation: SupportShareMediation) { events += "init $supportShareMediation" }
            override fun onStartInitSdk(supportShareMediation: SupportShareMediation) { events += "start $supportShareMediation" }
        }, object : SupportShareListener {
            override fun shareSuccess(supportShareMediation: SupportShareMediation) { events += "success" }
            override fun shareCanceled(supportShareMediation: SupportShareMediation) { events += "canceled" }
            override fun shareFailed(supportShareMediation: SupportShareMediation, errorMessage: String) { events += "failed" }
        }, Gson(), "", "mini", false, null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Binds the new activity as the current one before any share call.
        SupportShareSdk.changeActivity(currentActivity = activity, remove = false)
        return activity
    }

    /** answers the chooser the share sheet started, after a target pick or none; gives the shared intent */
    private fun finishChooser(activity: FragmentActivity, pick: Boolean): Intent {
        // The chooser must be the activity started most recently, which ties each check to the
        // share call just made.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        if (pick) {
            // createChooser's IntentSender, under the key SDK 35 stores it with
            val sender = chooser.getParcelableExtra<IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER")!!
            sender.sendIntent(context, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("a.b", "a.b.C")), null, null)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // RESULT_OK is returned in both cases, so success or cancel depends only on whether the
        // sender was fired.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        // The shared intent travels inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun shareSheetSharesLinkPhotosVideoAndMediaWithTheirResult() {
        val activity = initShare()
        // Init reports start and then init for the share sheet mediation.
        assertEquals(listOf("start AndroidShareSheet", "init AndroidShareSheet"), events)
        val photo = Uri.parse("content://demo.minigame.supportLibCommonFileProvider/p.png")
        val video = Uri.parse("content://demo.minigame.supportLibCommonFileProvider/v.mp4")

        SupportShareSdk.shareLink(SupportShareMediation.ANDROID_SHARE_SHEET, SupportShareLink.Builder().setLink("https://game.example").build())
        // A link is shared as EXTRA_TEXT.
        assertEquals("https://game.example", finishChooser(activity, pick = true).getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("success", events.last())

        SupportShareSdk.sharePhotos(SupportShareMediation.ANDROID_SHARE_SHEET, listOf(SupportSharePhoto.Builder().setPhotoUri(photo).build()))
        // Even a single photo goes out as a list in EXTRA_STREAM.
        assertEquals(listOf(photo), finishChooser(activity, pick = false).getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("canceled", events.last())

        SupportShareSdk.shareVideo(SupportShareMediation.ANDROID_SHARE_SHEET, SupportShareVideo.Builder().setVideoUri(video).build())
        // A single video goes out as one Uri in EXTRA_STREAM, not as a list.
        assertEquals(video, finishChooser(activity, pick = true).getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("success", events.last())

        SupportShareSdk.shareMultipleMedium(
            SupportShareMediation.ANDROID_SHARE_SHEET,
            listOf(SupportShareMedium(SupportSharePhoto.Builder().setPhotoUri(photo).build()),
                SupportShareMedium(SupportShareVideo.Builder().setVideoUri(video).build()))
        )
        // Mixed media are sent as one EXTRA_STREAM list that keeps their order, photo then video.
        assertEquals(listOf(photo, video), finishChooser(activity, pick = false).getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("canceled", events.last())
    }

    @Test
    fun pagePictureIsSharedThroughTheFileProvider() {
        val activity = initShare()
        // A PNG data URL of the kind a web page supplies.
        val png = "data:image/png;base64,iVBORw0KGgo="
        // Saves the image to app storage and returns a content Uri under the file provider
        // authority checked on the next line.
        val uri = InnerFileUtils.saveBase64Image(activity, png)!!
        assertEquals("demo.minigame.supportLibCommonFileProvider", uri.authority)
        SupportShareSdk.sharePhotos(SupportShareMediation.ANDROID_SHARE_SHEET, listOf(SupportSharePhoto.Builder().setPhotoUri(uri).build()))
        // The saved image's Uri is shared unchanged as a one-item stream list.
        assertEquals(listOf(uri), finishChooser(activity, pick = true).getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
        assertEquals("success", events.last())
    }
}
