/*
 * Tests the pay SDK against a MockWebServer. setUp starts the server, resets the SDK's HTTP
 * client, stores user id u1 and writes a pay config whose pay_server_path points at the server.
 * initPay queues the unconsumed-orders reply and then calls init. Callbacks can arrive on
 * background threads as well as the main looper, so they go into a blocking queue, and next()
 * alternates running the looper with a timed poll. The tests cover init and the order query, a
 * payment that ends cancelled, consume retries, and the pay web page.
 */
package com.mibeno.pay

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.pay.config.pay.SupportAvailableGoods
import com.mibeno.pay.config.pay.SupportUnConsumeOrder
import com.mibeno.pay.constant.enumeration.PayMediation
import com.mibeno.pay.listener.SupportConsumeOrderListener
import com.mibeno.pay.listener.SupportPayInitListener
import com.mibeno.pay.listener.SupportPayListener
import com.mibeno.pay.web.PayWebActivity
import com.mibeno.track.useHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PayTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * A blocking queue lets the test wait with a timeout for events that callbacks add from other
     * threads.
     */
    private val events = LinkedBlockingQueue<String>()

    private val initListener = object : SupportPayInitListener {
        override fun onStartInitSdk(payMediation: PayMediation) { events += "start $payMediation" }
        override fun onPaySdkInitSuccess(payMediation: PayMediation) { events += "init $payMediation" }
        override fun onPayModuleEnable(enable: Boolean) { events += "enable $enable" }
    }
    private val payListener = object : SupportPayListener {
        override fun onPaidSuccess(cpOrderId: String, sdkOrderId: String, quantity: Int, payType: String) { events += "paid $cpOrderId" }
        override fun onPaidFailed(cpOrderId: String, sdkOrderId: String, payType: String, errorMessage: String) { events += "failed $cpOrderId $payType" }
        override fun onCancelPay(cpOrderId: String) { events += "cancel $cpOrderId" }
        override fun onAvailableGoodsChange(supportAvailableGoods: List<SupportAvailableGoods>) { events += "goods ${supportAvailableGoods.size}" }
        override fun onUnConsumeOrderChange(supportUnConsumeOrders: List<SupportUnConsumeOrder>) {
            events += "orders " + supportUnConsumeOrders.joinToString { it.cpOrderId.toString() }
        }
        override fun onSubscriptionStatusChange(cpOrderId: String, available: Boolean) {}
    }
    private val consumeListener = object : SupportConsumeOrderListener {
        override fun consumeOrderSucceed(cpOrderId: String) { events += "consumed $cpOrderId" }
        override fun consumeOrderFailed(cpOrderId: String, errorMessage: String?) { events += "consume failed $cpOrderId" }
    }

    /** The next event, with the main looper run meanwhile (billing answers there). */
    private fun next(): String {
        // Up to 100 rounds of idle plus a 100 ms poll, about 10 s in all. Then it returns
        // "nothing", so a missing event shows up as a failed equality check rather than a hang.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            events.poll(100, TimeUnit.MILLISECONDS)?.let { return it }
        }
        return "nothing"
    }

    /**
     * Builds a paid order for user u1 and the product mn.io.chop.03. gameId decides whether the
     * order belongs to this app, and the third-party id is "gp-" plus the id.
     */
    private fun order(id: String, gameId: String) =
        "{\"thirdUid\":\"u1\",\"id\":\"$id\",\"thirdOrderId\":\"gp-$id\",\"productId\":\"mn.io.chop.03\"," +
                "\"thirdPlatformId\":\"GooglePay\",\"gameId\":\"$gameId\",\"orderState\":1,\"quantity\":1,\"ext\":\"\"}"

    @Before
    fun setUp() {
        server.start()
        // the SDK's own client: a test run before may have left none, or one routed elsewhere
        useHttpClient(null)
        OkHttpHelper.init()
        SpUtils.init(context)
        // Matches the thirdUid the order query is expected to send.
        SpUtils.put("user_id", "u1")
        // the stored config copy points the pay server at the loopback stand-in
        val path = server.url("/pay").toString()
        // Lists the product as consumable, and it is the only goods reported as available ("goods
        // 1").
        InnerFileUtils.saveFileToInnerSpace(
            context, true, null, "supportlib_pay_config.json",
            "{\"pay_server_path\":\"$path\",\"google_pay\":{\"enable\":true,\"consumable_goods\":[\"mn.io.chop.03\"]}}"
        )
    }

    @After
    fun tearDown() = server.shutdown()

    private fun initPay() {
        // o1 carries this app's package and o2 another game's, so only o1 should be reported as
        // unconsumed.
        server.enqueue(
            MockResponse().setBody(
                "{\"paidMiniOrders\":[${order("o1", context.packageName)},${order("o2", "other.game")}]}"
            )
        )
        SupportPaySdk.init(context, initListener, payListener, consumeListener, null, Gson(), "", "mini", false, null)
    }

    @Test
    fun payInitGoodsPaymentAndUnconsumedOrdersOfThisGame() {
        initPay()
        // The four init events are compared as a set because their relative order is not asserted.
        assertEquals(setOf("start GooglePay", "init GooglePay", "goods 1", "enable true"), List(4) { next() }.toSet())
        val query = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/pay/v2/purchase/miniorder/query", query.path)
        // The query body holds only the user id stored in setUp.
        assertEquals("{\"thirdUid\":\"u1\"}", query.body.readUtf8())
        // Only the order whose gameId matches this package is passed on.
        assertEquals("orders o1", next())
        assertEquals(listOf("mn.io.chop.03"), SupportPaySdk.getAvailableGoods().map { it.goodsId })

        // the billing stand-in takes no payment: the payment ends cancelled, reported under the caller's order id
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SupportPaySdk.changeActivity(currentActivity = activity, remove = false)
        // The goods object is passed in and then read back. initiatePayment rewrites orderNum in
        // place to "GooglePay_h5001", yet the cancel callback reports the original "h5001".
        val goods = SupportAvailableGoods(goodsId = "mn.io.chop.03", orderNum = "h5001")
        SupportPaySdk.initiatePayment(goods)
        assertEquals("GooglePay_h5001", goods.orderNum)
        assertEquals("cancel h5001", next())
    }

    @Test
    fun consumeSendsTheMediationPrefixedIdAndRetriesOnceEachTime() {
        initPay()
        // Discards the init query and drains events up to the orders callback, then clears the
        // queue so that next() sees only consume events.
        server.takeRequest(10, TimeUnit.SECONDS)
        while (events.poll(10, TimeUnit.SECONDS)?.startsWith("orders") == false) continue
        shadowOf(Looper.getMainLooper()).idle()
        events.clear()

        // A 500 and then a 200: the first attempt fails and the retry succeeds.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("{}"))
        SupportPaySdk.consumeOrder("o1", "GooglePay")
        assertEquals("consumed o1", next())
        // The bare id o1 is sent with the mediation prefix, as GooglePay_o1.
        assertEquals("{\"mini_order_id\":\"GooglePay_o1\"}", server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8())
        // Discards the retry request from the server's log so the next takeRequest reads the
        // second call's request.
        server.takeRequest(10, TimeUnit.SECONDS)

        // an id that already carries the prefix is sent as it is; a second failure is reported
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(500))
        SupportPaySdk.consumeOrder("GooglePay_o2", "GooglePay")
        assertEquals("consume failed GooglePay_o2", next())
        assertEquals("{\"mini_order_id\":\"GooglePay_o2\"}", server.takeRequest(10, TimeUnit.SECONDS)!!.body.readUtf8())
        // requestCount includes the init query. Minus one leaves 4: two consume calls with two
        // attempts each.
        assertEquals(4, server.requestCount - 1)
    }

    @Test
    fun payWebPageOpensTheLinkAndReturnsItsResult() {
        initPay()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SupportPaySdk.changeActivity(currentActivity = activity, remove = false)
        SupportPaySdk.openPayWeb("https://pay.example/order")
        // From a FragmentActivity the page starts as a normal activity with the link in its
        // intent.
        val started: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(PayWebActivity::class.java.name, started.component?.className)

        val page = Robolectric.buildActivity(PayWebActivity::class.java, started).setup().get()
        assertEquals("https://pay.example/order", shadowOf(page.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
        // The back button finishes the page with RESULT_OK.
        page.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        shadowOf(Looper.getMainLooper()).idle()

        // from a plain activity the page is started for a result under a code that gets one back
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        SupportPaySdk.changeActivity(currentActivity = plain, remove = false)
        SupportPaySdk.openPayWeb("https://pay.example/order")
        // From a plain Activity the page is started for a result instead.
        val requestCode = shadowOf(plain).nextStartedActivityForResult.requestCode
        assertTrue(requestCode in 0..0xFFFF)
        // The code fits in 16 bits and equals getOpenPayWebRequestCode, so a caller can match the
        // result in onActivityResult.
        assertEquals(SupportPaySdk.getOpenPayWebRequestCode(), requestCode)
    }
}
