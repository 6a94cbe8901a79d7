/*
 * Contract for one pay mediation. The host first initialises it with the pay server path, an init
 * listener, an optional pay listener and the platform config. It then reads the goods, starts
 * payments, and passes the mediation the current activity, pauses, resumes and activity results.
 */
package com.mibeno.pay.connector

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mibeno.pay.adapter.SupportPayAdapter
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.listener.SupportPayInitListener
import com.mibeno.pay.listener.SupportPayListener

/**
 * T is the platform config type, such as PlatformGooglePay or PlatformXsollarPay. Each
 * implementation handles one pay mediation.
 */
interface PayInterface<T> {

    fun changeActivity(currentActivity: Activity, remove: Boolean)

    fun getAvailableGoods(): List<SupportAvailableGoods>

    fun getGoodByGoodsId(goodsId: String): SupportAvailableGoods?

    fun initPayMediation(
        context: Context,
        payServerPath: String,
        payInitListener: SupportPayInitListener,
        payListener: SupportPayListener?,
        platformConfig: T
    )

    /**
     * goodInfo.orderNum arrives as "<mediation>_<orderNum>".
     */
    fun initiatePayment(goodInfo: SupportAvailableGoods)

    fun injectSdkAdapter(supportPayAdapter: SupportPayAdapter)

    fun isEnable(): Boolean

    /**
     * Receives the host activity's results, including the one PayWebActivity sets when the pay
     * page closes.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onPause()

    fun onResume()
}
