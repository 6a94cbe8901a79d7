/*
 * Drives Google Play Billing for in-app products. initPayMediation builds a BillingClient with
 * this class as purchase listener and connects. A successful connection reports init success and
 * loads product details for the configured consumable and non-consumable ids, and initiatePayment
 * then launches the purchase flow from the held activity. Results come back in onPurchasesUpdated,
 * which consumes configured consumables and reports to SupportPayListener under the order id saved
 * when the payment started. Product details are cached in a map for launching and copied into a
 * lock-guarded list for callers.
 */
package com.mibeno.googlepay

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.mibeno.common.utils.LogUtils
import com.mibeno.pay.SupportPaySdk
import com.mibeno.pay.adapter.SupportPayAdapter
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.config.platform.PlatformGooglePay
import com.mibeno.pay.connector.PayInterface
import com.mibeno.pay.constant.enumeration.PayMediation
import com.mibeno.pay.listener.SupportPayInitListener
import com.mibeno.pay.listener.SupportPayListener
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 *@Description Google Play Billing adapter
 */
class GooglePayAdapter : PayInterface<PlatformGooglePay>, PurchasesUpdatedListener {

    /**
     * The mediation name serves as the prefix stripped from order numbers and as the payType
     * reported to the listener.
     */
    private val payType = PayMediation.GOOGLE_PAY.toString()
    private var billingClient: BillingClient? = null
    /**
     * Set only by the setup and disconnect callbacks; initiatePayment and isEnable depend on it.
     */
    private var connected = false
    private var currentActivity: Activity? = null
    private var payListener: SupportPayListener? = null
    private var platformConfig: PlatformGooglePay? = null
    /**
     * Keyed by product id. Each query adds or overwrites entries, and no entry is ever removed.
     */
    private val skuDetailsMap = ConcurrentHashMap<String, SkuDetails>()
    /**
     * Guarded by its own monitor, because the query callback replaces its contents while callers
     * may be reading it.
     */
    private val availableGoods = ArrayList<SupportAvailableGoods>()

    // cpOrderId of the payment in progress (orderNum without the mediation prefix)
    private var payingOrderId = ""

    override fun injectSdkAdapter(supportPayAdapter: SupportPayAdapter) {
        LogUtils.i("SupportPay", "inject GooglePayAdapter")
        @Suppress("UNCHECKED_CAST")
        supportPayAdapter.injectPayInterface(payType, this as PayInterface<Any>)
    }

    override fun initPayMediation(
        context: Context,
        payServerPath: String,
        payInitListener: SupportPayInitListener,
        payListener: SupportPayListener?,
        platformConfig: PlatformGooglePay
    ) {
        this.payListener = payListener
        this.platformConfig = platformConfig
        payInitListener.onStartInitSdk(PayMediation.GOOGLE_PAY)
        // The Billing library requires enablePendingPurchases when the client is built.
        val client = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                LogUtils.i("SupportPay", "google pay setup finished:$billingResult")
                // Any code other than OK leaves the adapter disabled and init success unreported;
                // no reconnect is attempted here.
                connected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
                if (connected) {
                    payInitListener.onPaySdkInitSuccess(PayMediation.GOOGLE_PAY)
                    // Product details are queried only after a successful connection.
                    queryGoods()
                }
            }

            override fun onBillingServiceDisconnected() {
                // After a disconnect, payments fail at once until setup reports OK again.
                connected = false
            }
        })
    }

    private fun queryGoods() {
        val goodsIds = ArrayList<String>()
        platformConfig?.consumable_goods?.let { goodsIds.addAll(it) }
        platformConfig?.not_consumable_goods?.let { goodsIds.addAll(it) }
        // Every id is queried as INAPP; the consumable split matters only when a purchase is
        // handled.
        val params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.INAPP).setSkusList(goodsIds).build()
        billingClient?.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                // On failure, the cache and the list keep their previous contents.
                LogUtils.e("SupportPay", "google pay query goods failed:${billingResult.debugMessage}")
                return@querySkuDetailsAsync
            }
            val goods = ArrayList<SupportAvailableGoods>()
            // A null list is treated as no products, which still empties the available list below.
            skuDetailsList?.forEach { details ->
                skuDetailsMap[details.sku] = details
                goods.add(
                    SupportAvailableGoods(
                        goodsId = details.sku,
                        goodsName = details.title,
                        amount = details.price,
                        currencyCode = details.priceCurrencyCode,
                        currencySymbol = SupportPaySdk.getCurrencySymbolByCurrencyCode(details.priceCurrencyCode)
                    )
                )
            }
            // The list is swapped under the lock in one step, so a reader never sees it half
            // filled.
            synchronized(availableGoods) {
                availableGoods.clear()
                availableGoods.addAll(goods)
            }
            // The listener receives this local list, not the guarded field, so later replacements
            // do not change what it holds.
            payListener?.onAvailableGoodsChange(goods)
        }
    }

    override fun getAvailableGoods(): List<SupportAvailableGoods> {
        synchronized(availableGoods) {
            // Returns a copy so callers can iterate it without holding the lock.
            return ArrayList(availableGoods)
        }
    }

    override fun getGoodByGoodsId(goodsId: String): SupportAvailableGoods? {
        return getAvailableGoods().firstOrNull { it.goodsId == goodsId }
    }

    override fun initiatePayment(goodInfo: SupportAvailableGoods) {
        // Example: payType X and orderNum X_123 give 123, while an orderNum without the prefix is
        // kept whole. The next payment overwrites this value, so results map back only to the last
        // payment started.
        payingOrderId = goodInfo.orderNum.removePrefix("${payType}_")
        val activity = currentActivity
        val skuDetails = skuDetailsMap[goodInfo.goodsId]
        // Goods missing from the last product query have no cached details and fail here. The
        // empty string stands in the platform order id position.
        if (!connected || activity == null || skuDetails == null) {
            payListener?.onPaidFailed(
                payingOrderId, "", payType,
                "google pay not ready or goods ${goodInfo.goodsId} not found"
            )
            return
        }
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        // The launch result is only logged; the purchase outcome arrives through
        // onPurchasesUpdated.
        val billingResult = billingClient?.launchBillingFlow(activity, flowParams)
        LogUtils.i("SupportPay", "google pay launch billing flow:$billingResult")
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        LogUtils.i("SupportPay", "google pay purchases updated:$billingResult, purchases:$purchases")
        // Purchases are tied to the last initiated payment through this field, because Billing
        // reports them without the caller's order id.
        val cpOrderId = payingOrderId
        when {
            // Cancellation is checked before the general non-OK branch, so it is reported as a
            // cancel and not as a failure.
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED ->
                payListener?.onCancelPay(cpOrderId)

            billingResult.responseCode != BillingClient.BillingResponseCode.OK ->
                payListener?.onPaidFailed(cpOrderId, "", payType, billingResult.debugMessage)

            else -> purchases?.forEach { purchase ->
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // The product id is read from the purchase JSON. A missing key gives an empty
                    // string, which matches no consumable.
                    val productId = JSONObject(purchase.originalJson).optString("productId")
                    // Only consumables are consumed, so they can be bought again, while
                    // non-consumables stay owned. Consumption runs asynchronously and its result
                    // is only logged.
                    if (platformConfig?.consumable_goods?.contains(productId) == true) {
                        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                        billingClient?.consumeAsync(consumeParams) { consumeResult, _ ->
                            LogUtils.i("SupportPay", "google pay consume $productId:$consumeResult")
                        }
                    }
                    // Success is reported without waiting for consumption, once per purchased item
                    // and with a count of 1. Purchases in any other state report nothing.
                    payListener?.onPaidSuccess(cpOrderId, purchase.orderId, 1, payType)
                }
            }
        }
    }

    override fun changeActivity(currentActivity: Activity, remove: Boolean) {
        if (remove) {
            if (this.currentActivity == currentActivity) {
                this.currentActivity = null
            }
        } else {
            this.currentActivity = currentActivity
        }
    }

    /**
     * True only while the billing connection is up.
     */
    override fun isEnable(): Boolean = connected

    /**
     * Billing returns its results through its listener, so activity results and lifecycle calls
     * need no handling here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onPause() {
    }

    override fun onResume() {
    }
}
