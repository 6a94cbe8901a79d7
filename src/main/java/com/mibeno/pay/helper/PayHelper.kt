/*
 * PayHelper sits between the host app and a SupportPayAdapter. It picks the mediations that both
 * the adapter and SupportPaySdk.payConfig enable, initialises them, and passes their callbacks on
 * to optional listeners. It also tracks the current activity so it can open PayWebActivity, and it
 * calls the pay server to query and consume unconsumed orders. Calls must come in order:
 * initPayModule fills payConfigs before initiatePayment can pick a mediation, and changeActivity
 * must register an activity before openPayWeb can launch anything. State shared across calls
 * includes currentActivityKey, the two activity maps and the single retry counter used by
 * consumeOrder.
 */
package com.mibeno.pay.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.resultapi.ActivityResultObserver
import com.mibeno.common.resultapi.CommonResultCallback
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.pay.SupportPaySdk
import com.mibeno.pay.adapter.SupportPayAdapter
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.config.pay.SupportOrder
import com.mibeno.pay.config.pay.SupportUnConsumeOrder
import com.mibeno.pay.constant.enumeration.PayMediation
import com.mibeno.pay.listener.SupportConsumeOrderListener
import com.mibeno.pay.listener.SupportPayInitListener
import com.mibeno.pay.listener.SupportPayListener
import com.mibeno.pay.web.PayWebActivity
import okhttp3.ResponseBody

/**
 * The three listeners are public vars, so the host can set or replace them after construction; the
 * inner forwarding listeners read them at each callback.
 */
class PayHelper(
    var supportPayInitListener: SupportPayInitListener? = null,
    var supportPayListener: SupportPayListener? = null,
    var supportConsumeOrderListener: SupportConsumeOrderListener? = null
) {
    /**
     * One counter is shared by every consumeOrder call, so overlapping consume requests read and
     * reset the same value.
     */
    private var retryTime = 0
    // package of the context the module was initialised with, for when no activity is set yet
    private var packageName: String? = null
    /**
     * Holds the key of the last activity passed to changeActivity with remove false, and is empty
     * when there is none; openPayWeb does nothing while no map entry matches it.
     */
    private var currentActivityKey: String = ""
    /**
     * Keys have the form "SimpleClassName_hashCode", as built in changeActivity.
     */
    private val activityMap = ArrayMap<String, Activity>()
    /**
     * Only FragmentActivity entries get an observer, so an activity can be present in activityMap
     * but absent here.
     */
    private val resultObserverMap = ArrayMap<String, ActivityResultObserver>()
    /**
     * Sends pay-web results into onActivityResult with the pay-web request code, so the adapter
     * handles them the same way as results from the startActivityForResult path in openPayWeb.
     */
    private val payWebResultCallback: CommonResultCallback = object : CommonResultCallback {
        override fun onActivityResult(resultCode: Int, intent: Intent?) {
            this@PayHelper.onActivityResult(
                requestCode = SupportPaySdk.getOpenPayWebRequestCode(),
                resultCode = resultCode,
                data = intent
            )
        }
    }
    /**
     * This listener is what the adapter receives; because it looks up supportPayInitListener on
     * every call, a listener set after initPayModule still gets events.
     */
    private val innerPayInitListener: SupportPayInitListener = object : SupportPayInitListener {
        override fun onPayModuleEnable(enable: Boolean) {
            supportPayInitListener?.onPayModuleEnable(enable)
        }

        override fun onPaySdkInitSuccess(payMediation: PayMediation) {
            supportPayInitListener?.onPaySdkInitSuccess(payMediation)
        }

        override fun onStartInitSdk(payMediation: PayMediation) {
            supportPayInitListener?.onStartInitSdk(payMediation)
        }
    }
    /**
     * Same forwarding scheme as the init listener, which keeps the adapter independent of
     * whichever supportPayListener is currently assigned.
     */
    private val innerPayListener: SupportPayListener = object : SupportPayListener {
        override fun onAvailableGoodsChange(supportAvailableGoods: List<SupportAvailableGoods>) {
            supportPayListener?.onAvailableGoodsChange(supportAvailableGoods)
        }

        override fun onCancelPay(cpOrderId: String) {
            supportPayListener?.onCancelPay(cpOrderId)
        }

        override fun onPaidFailed(
            cpOrderId: String,
            sdkOrderId: String,
            payType: String,
            errorMessage: String
        ) {
            supportPayListener?.onPaidFailed(cpOrderId, sdkOrderId, payType, errorMessage)
        }

        override fun onPaidSuccess(cpOrderId: String, sdkOrderId: String, quantity: Int, payType: String) {
            supportPayListener?.onPaidSuccess(cpOrderId, sdkOrderId, quantity, payType)
        }

        override fun onSubscriptionStatusChange(cpOrderId: String, available: Boolean) {
            supportPayListener?.onSubscriptionStatusChange(cpOrderId, available)
        }

        override fun onUnConsumeOrderChange(supportUnConsumeOrders: List<SupportUnConsumeOrder>) {
            supportPayListener?.onUnConsumeOrderChange(supportUnConsumeOrders)
        }
    }
    /**
     * Maps a mediation name to its config and is filled only by initPayModule; ArrayMap orders
     * keys by hash rather than insertion, which decides the first key taken by initiatePayment.
     */
    private var payConfigs = ArrayMap<String, Any>()
    var supportPayAdapter: SupportPayAdapter? = null
        private set
    /**
     * Must be assigned by the host; while it is null, queryUnConsumeOrder parses nothing and
     * reports an empty list.
     */
    var gson: Gson? = null

    /**
     * The adapter is created here and the setter is private, so this is the only place
     * supportPayAdapter is assigned.
     */
    init {
        supportPayAdapter = SupportPayAdapter()
        OkHttpHelper.init()
    }

    /**
     * The order number is rewritten as "<mediation>_<order>" before the name is checked, e.g.
     * mediation "abc" with order "42" becomes "abc_42", so goodInfo stays changed even on the
     * cancel branch, which reports the original "42".
     */
    private fun finalPay(payMediationName: String?, goodInfo: SupportAvailableGoods) {
        val orderNum = goodInfo.orderNum
        val orderNumWithMediation = String.format("%s_%s", payMediationName, orderNum)
        goodInfo.orderNum = orderNumWithMediation
        // Since any non-blank string is also non-empty, this passes for every non-empty name; a
        // null or empty name leads to onCancelPay.
        if (payMediationName?.isNotEmpty() == true || payMediationName?.isNotBlank() == true) {
            LogUtils.i("SupportPay", "Pay final mediation $payMediationName")
            supportPayAdapter?.initiatePayment(payMediationName, goodInfo)
        } else {
            supportPayListener?.onCancelPay(orderNum)
        }
    }

    /**
     * The activity is stored for every type, but a result observer registered under the
     * "PayWebLauncher" key exists only for FragmentActivity; adding it to the lifecycle is posted
     * to the UI thread, while the map entry is written at once.
     */
    private fun registerPayWebObserver(targetMapKey: String, activity: Activity) {
        LogUtils.i("SupportPay", "register pay web result observer targetMapKey:$targetMapKey")
        activityMap[targetMapKey] = activity
        if (activity is FragmentActivity) {
            val observer =
                ActivityResultObserver(activity.activityResultRegistry, "PayWebLauncher").apply {
                    setResultCallback(payWebResultCallback)
                }

            activity.runOnUiThread {
                activity.lifecycle.addObserver(observer)
            }

            resultObserverMap[targetMapKey] = observer
        }
    }

    /**
     * Removes the observer from the lifecycle and releases it, then drops both map entries even if
     * nothing was stored under the key.
     */
    private fun releasePayWebObserver(targetMapKey: String) {
        LogUtils.i("SupportPay", "release pay web result observer targetMapKey:$targetMapKey")
        val activity = activityMap[targetMapKey]
        if (activity != null) {
            val observer = resultObserverMap[targetMapKey]
            if (null != observer) {
                if (activity is FragmentActivity) {
                    activity.lifecycle.removeObserver(observer)
                }

                observer.release()
            }
        }

        activityMap.remove(targetMapKey)
        resultObserverMap.remove(targetMapKey)
    }

    /**
     * With remove true, currentActivityKey is cleared only if it names this activity, so releasing
     * a background activity leaves the current one alone; with remove false, this activity becomes
     * current. onlyCurrentSdk true skips forwarding to the adapter, and a null mediation is
     * forwarded as null.
     */
    fun changeActivity(
        mediation: PayMediation?,
        currentActivity: Activity,
        remove: Boolean,
        onlyCurrentSdk: Boolean = false
    ) {
        val targetMapKey = currentActivity.javaClass.simpleName + "_" + currentActivity.hashCode()
        if (remove) {
            LogUtils.i(
                "SupportPay",
                "Pay payWeb release activity targetMapKey:$targetMapKey, currentActivityKey:$currentActivityKey"
            )
            if (currentActivityKey == targetMapKey) {
                currentActivityKey = ""
            }

            releasePayWebObserver(targetMapKey)

            if (!onlyCurrentSdk) {
                supportPayAdapter?.changeActivity(mediation?.toString(), currentActivity, true)
            }
        } else {
            LogUtils.i(
                "SupportPay",
                "Pay payWeb change activity targetMapKey:$targetMapKey, currentActivityKey:$currentActivityKey"
            )
            currentActivityKey = targetMapKey
            // Registration happens once per key, so when an activity becomes current again it
            // keeps its existing observer.
            if (!activityMap.containsKey(targetMapKey)) {
                registerPayWebObserver(targetMapKey, currentActivity)
            }

            if (!onlyCurrentSdk) {
                supportPayAdapter?.changeActivity(mediation?.toString(), currentActivity, false)
            }
        }
    }

    /**
     * Nothing happens and no listener is called unless payConfig has a server path that starts
     * with "http".
     */
    fun consumeOrder(cpOrderId: String, payType: String) {
        SupportPaySdk.payConfig?.let { config ->
            config.pay_server_path?.let { serverPath ->
                if (serverPath.startsWith("http")) {
                    val requestUrl = "$serverPath/v2/purchase/miniorder/consume"
                    // Prefixes the id only when it is not already there, e.g. payType "gp" with
                    // "9" sends "gp_9", while "gp_9" is sent unchanged; the check is a plain
                    // prefix match without the underscore.
                    val miniOrderIdBeConsumed = if (cpOrderId.startsWith(payType)) {
                        cpOrderId
                    } else {
                        String.format("%s_%s", payType, cpOrderId)
                    }

                    LogUtils.i(
                        "SupportPay",
                        "Pay consumeOrder requestUrl:$requestUrl, cpOrderId:$cpOrderId, payType:$payType"
                    )

                    OkHttpHelper.sendPostRequest(
                        requestUrl,
                        mapOf(Pair("mini_order_id", miniOrderIdBeConsumed)),
                        object : RequestCallback {
                            // Allows one retry before giving up: retryTime 0 fails, becomes 1 and
                            // resends; the second failure resets it to 0 and reports
                            // consumeOrderFailed, which makes two requests in total.
                            override fun onFailure(errorMessage: String?) {
                                if (retryTime < 1) {
                                    retryTime += 1
                                    consumeOrder(cpOrderId, payType)
                                } else {
                                    retryTime = 0
                                    supportConsumeOrderListener?.consumeOrderFailed(cpOrderId, errorMessage)
                                }
                            }

                            // A response without success counts toward the same single retry, and
                            // in the end reports a fixed message instead of a server error.
                            override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                                if (success) {
                                    retryTime = 0
                                    supportConsumeOrderListener?.consumeOrderSucceed(cpOrderId)
                                } else if (retryTime < 1) {
                                    retryTime += 1
                                    consumeOrder(cpOrderId, payType)
                                } else {
                                    retryTime = 0
                                    supportConsumeOrderListener?.consumeOrderFailed(cpOrderId, "consume order failed")
                                }
                            }
                        })
                }
            }
        }
    }

    /**
     * XSOLLAR_PAY takes precedence whenever the adapter reports it enabled; otherwise GOOGLE_PAY
     * goods are returned, and a null result becomes an empty list.
     */
    fun getAvailableGoods(): List<SupportAvailableGoods> {
        if (supportPayAdapter?.isEnable(PayMediation.XSOLLAR_PAY.toString()) == true) {
            return supportPayAdapter?.getAvailableGoods(PayMediation.XSOLLAR_PAY.toString()) ?: ArrayList()
        }

        return supportPayAdapter?.getAvailableGoods(PayMediation.GOOGLE_PAY.toString()) ?: ArrayList()
    }

    /**
     * Uses the same precedence as getAvailableGoods and returns null when the chosen mediation has
     * no match.
     */
    fun getGoodByGoodsId(goodsId: String): SupportAvailableGoods? {
        if (supportPayAdapter?.isEnable(PayMediation.XSOLLAR_PAY.toString()) == true) {
            return supportPayAdapter?.getGoodByGoodsId(PayMediation.XSOLLAR_PAY.toString(), goodsId)
        }

        return supportPayAdapter?.getGoodByGoodsId(PayMediation.GOOGLE_PAY.toString(), goodsId)
    }

    /**
     * Records the package name for filtering orders, adds each mediation that the adapter and its
     * config both enable, initialises each one, reports the enable state and then queries
     * unconsumed orders. payConfigs is never cleared, so a repeated call overwrites the same keys
     * and initialises them again.
     */
    fun initPayModule(context: Context) {
        packageName = context.packageName
        // A missing path becomes an empty string for the adapters, while the server calls here
        // just skip their work.
        val serverPath: String = SupportPaySdk.payConfig?.pay_server_path ?: ""
        if (supportPayAdapter?.isEnable(PayMediation.GOOGLE_PAY.toString()) == true) {
            SupportPaySdk.payConfig?.google_pay?.let {
                if (it.enable) {
                    payConfigs[PayMediation.GOOGLE_PAY.toString()] = SupportPaySdk.payConfig!!.google_pay!!
                }
            }
        }

        if (supportPayAdapter?.isEnable(PayMediation.XSOLLAR_PAY.toString()) == true) {
            SupportPaySdk.payConfig?.xsollar_pay?.let {
                if (it.enable) {
                    payConfigs[PayMediation.XSOLLAR_PAY.toString()] = SupportPaySdk.payConfig!!.xsollar_pay!!
                }
            }
        }

        payConfigs.entries.forEach {
            supportPayAdapter?.initPayMediation(
                it.key,
                context,
                serverPath,
                innerPayInitListener,
                innerPayListener,
                it.value
            )
        }

        // Reported even when false, so the host learns that no mediation is usable.
        innerPayInitListener.onPayModuleEnable(isPayModuleEnable())

        if (isPayModuleEnable()) {
            queryUnConsumeOrder()
        }
    }

    /**
     * With payConfigs empty, e.g. before initPayModule, nothing happens and no listener is told.
     */
    fun initiatePayment(goodInfo: SupportAvailableGoods) {
        LogUtils.i("SupportPay", "Pay initiatePayment goodInfo:$goodInfo")

        val payMediationName = payConfigs.keys.firstOrNull()
        payMediationName?.let {
            finalPay(it, goodInfo)
        }
    }

    /**
     * Uses the same two conditions that initPayModule uses to fill payConfigs, but reads the
     * current config, so it is true as soon as either mediation qualifies.
     */
    fun isPayModuleEnable(): Boolean {
        supportPayAdapter?.apply {
            if (isEnable(PayMediation.GOOGLE_PAY.toString())) {
                if (SupportPaySdk.payConfig?.google_pay?.enable == true) {
                    return true
                }
            }

            if (isEnable(PayMediation.XSOLLAR_PAY.toString())) {
                if (SupportPaySdk.payConfig?.xsollar_pay?.enable == true) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Hosts using the startActivityForResult path must call this themselves; the observer path
     * arrives here through payWebResultCallback.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        supportPayAdapter?.onActivityResult(requestCode, resultCode, data)
    }

    fun onPause() {
        supportPayAdapter?.onPause()
    }

    fun onResume() {
        supportPayAdapter?.onResume()
    }

    /**
     * The URL travels under the "link" extra; a FragmentActivity launches through its observer,
     * and any other activity falls back to startActivityForResult with the same request code.
     */
    fun openPayWeb(payUrl: String) {
        val activity = activityMap[currentActivityKey] ?: return
        val intent = Intent(activity, PayWebActivity::class.java)
        intent.putExtra("link", payUrl)
        val observer = resultObserverMap[currentActivityKey]
        if (null != observer) {
            observer.launch(intent)
        } else {
            activity.startActivityForResult(intent, SupportPaySdk.getOpenPayWebRequestCode())
        }
    }

    fun queryUnConsumeOrder() {
        SupportPaySdk.payConfig?.let { config ->
            config.pay_server_path?.let { serverPath ->
                if (serverPath.startsWith("http")) {
                    val requestUrl = "$serverPath/v2/purchase/miniorder/query"
                    LogUtils.i("SupportPay", "Pay query not consume order requestUrl:$requestUrl")

                    // An explicitly set user id takes precedence; when it is empty, the stored
                    // "user_id" is sent as thirdUid.
                    val setUserId: String = SpUtils.getString("set_user_id", "") ?: ""
                    val userId: String = SpUtils.getString("user_id", "") ?: ""

                    OkHttpHelper.sendPostRequest(
                        requestUrl,
                        mapOf(Pair("thirdUid", if (TextUtils.isEmpty(setUserId)) userId else setUserId)),
                        object : RequestCallback {
                            override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
                                // Only a successful response with a body is parsed; in that case
                                // the listener always receives a list, which may be empty, and a
                                // parse or read error is only printed.
                                if (success && null != responseBody) {
                                    try {
                                        val response: String = responseBody.string()
                                        // A null gson or a body that parses to null skips
                                        // filtering and leaves the list empty.
                                        val supportOrder: SupportOrder? = gson?.fromJson(response, SupportOrder::class.java)
                                        val supportUnConsumeOrders: MutableList<SupportUnConsumeOrder> =
                                                ArrayList()
                                        supportOrder?.let { order ->
                                            order.supportUnConsumeOrders?.let { orders ->
                                                // keep only orders that belong to this app's package
                                                orders.forEach { unConsumeOrder ->
                                                    val pkgName =
                                                        activityMap[currentActivityKey]?.packageName ?: packageName
                                                    // An order is kept only when its gameId equals the
                                                    // app's package name.
                                                    if (pkgName == unConsumeOrder.gameId) {
                                                        supportUnConsumeOrders.add(unConsumeOrder)
                                                    }
                                                }
                                            }
                                        }

                                        // This calls the host listener directly rather than going
                                        // through innerPayListener, which has the same effect
                                        // because both read supportPayListener.
                                        supportPayListener?.onUnConsumeOrderChange(supportUnConsumeOrders)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }

                            // Query failures are dropped: there is no retry and no callback, so
                            // the host hears nothing.
                            override fun onFailure(errorMessage: String?) {
                            }
                        })
                }
            }
        }
    }
}
