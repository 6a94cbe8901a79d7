/*
 * Declares what a review module must provide. It receives the shared SupportMallAdapter, is
 * initialized with a Context, optional init and review listeners, and a platform-specific config
 * of type T, then acts on a given Activity.
 */
package com.mibeno.mall.connector

import android.app.Activity
import android.content.Context

import com.mibeno.mall.adapter.SupportMallAdapter
import com.mibeno.mall.listener.MallInitListener
import com.mibeno.mall.listener.SupportReviewListener

/**
 * desc : Review模块与第三方获取信息的接口
 */
interface ReviewInterface<T> {
    fun injectSdkAdapter(supportMallAdapter: SupportMallAdapter)

    fun initReviewSdk(
        context: Context,
        mallInitListener: MallInitListener?,
        reviewListener: SupportReviewListener?,
        platformConfig: T
    )

    fun checkAutoReview(activity: Activity)

    fun startReview(activity: Activity)

    fun changeActivity(activity: Activity)
}
