/*
 * Wraps the Play in-app review API. initReviewSdk stores the listener and config and creates a
 * ReviewManager; startReview then requests a review flow and launches it on the given activity.
 * checkAutoReview gates an automatic review on two values kept through SpUtils, a done flag and
 * the install time, and starts a review at most once until that flag is cleared.
 */
package com.mibeno.googleplay

import android.app.Activity
import android.content.Context
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.mall.adapter.SupportMallAdapter
import com.mibeno.mall.config.platform.PlatformGoogleReview
import com.mibeno.mall.connector.ReviewInterface
import com.mibeno.mall.constant.MallConstant
import com.mibeno.mall.constant.enumeration.MallMediation
import com.mibeno.mall.listener.MallInitListener
import com.mibeno.mall.listener.SupportReviewListener
import java.util.concurrent.TimeUnit

/**
 *@Description Google Play in-app review adapter
 */
class GoogleReviewAdapter : ReviewInterface<PlatformGoogleReview> {

    /**
     * Null until init; before that, startReview silently does nothing.
     */
    private var reviewManager: ReviewManager? = null
    private var reviewListener: SupportReviewListener? = null
    private var platformConfig: PlatformGoogleReview? = null
    private var currentActivity: Activity? = null

    override fun injectSdkAdapter(supportMallAdapter: SupportMallAdapter) {
        LogUtils.i(MallConstant.TAG_MALL, "inject GoogleReviewAdapter")
        @Suppress("UNCHECKED_CAST")
        supportMallAdapter.injectMallInterface(
            MallMediation.GOOGLE_PLAY.toString(),
            PlatformGoogleReview::class.java.simpleName,
            reviewInterface = this as ReviewInterface<Any>
        )
    }

    override fun initReviewSdk(
        context: Context,
        mallInitListener: MallInitListener?,
        reviewListener: SupportReviewListener?,
        platformConfig: PlatformGoogleReview
    ) {
        mallInitListener?.onStartInitReviewSdk(MallMediation.GOOGLE_PLAY)
        this.reviewListener = reviewListener
        this.platformConfig = platformConfig
        reviewManager = ReviewManagerFactory.create(context)
        mallInitListener?.onReviewSdkInitSuccess(MallMediation.GOOGLE_PLAY)
    }

    /**
     * Reviews once per installed version (CommonSdkController resets SupportAutoReview and
     * SupportInstallTime when the version changes), once auto_review_interval days have passed
     * since that install.
     */
    override fun checkAutoReview(activity: Activity) {
        // A missing config or interval turns auto review off entirely.
        val interval = platformConfig?.auto_review_interval ?: return
        if (SpUtils.getBoolean("SupportAutoReview", false)) {
            return
        }
        // With no stored install time the default is now, so days is 0 and only an interval of 0
        // or less triggers a review.
        val installTime = SpUtils.getLong("SupportInstallTime", System.currentTimeMillis())
        // toDays truncates, so 2 days and 23 hours counts as 2, and an interval of 3 waits for the
        // full third day.
        val days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installTime)
        LogUtils.i(MallConstant.TAG_MALL, "google auto review days since install:$days, interval:$interval")
        if (days >= interval) {
            // The flag is saved before the flow starts, so a failed or dismissed review is not
            // retried automatically.
            SpUtils.put("SupportAutoReview", true)
            startReview(activity)
        }
    }

    /**
     * The listener hears of the end of the flow whatever its outcome: Play does not tell whether
     * the user rated.
     */
    override fun startReview(activity: Activity) {
        val manager = reviewManager ?: return
        manager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                // request.result is read only after isSuccessful. The listener fires when the flow
                // ends, whether or not a review was shown.
                manager.launchReviewFlow(activity, request.result).addOnCompleteListener {
                    reviewListener?.onReviewComplete()
                }
            } else {
                LogUtils.e(MallConstant.TAG_MALL, "google review request failed:${request.exception?.message}")
                // Failure also reports completion, so a caller waiting on the listener hears back
                // once per request.
                reviewListener?.onReviewComplete()
            }
        }
    }

    override fun changeActivity(activity: Activity) {
        currentActivity = activity
    }
}
