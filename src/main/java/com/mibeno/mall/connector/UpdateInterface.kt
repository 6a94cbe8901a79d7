/*
 * Declares what an update module must provide. It receives the shared SupportMallAdapter, is
 * initialized with a Context, an optional init listener and a platform config of type T, then
 * checks for updates and takes forwarded activity results.
 */
package com.mibeno.mall.connector

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.mibeno.mall.adapter.SupportMallAdapter
import com.mibeno.mall.listener.MallInitListener

/**
 * desc : Update模块与第三方获取信息的接口
 */
interface UpdateInterface<T> {
    fun injectSdkAdapter(supportMallAdapter: SupportMallAdapter)

    fun initUpdateSdk(
        context: Context,
        mallInitListener: MallInitListener?,
        platformConfig: T
    )

    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )

    fun checkUpdate(activity: Activity)

    fun createAlertDialog(activity: Activity)
}
