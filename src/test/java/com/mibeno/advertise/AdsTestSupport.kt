package com.mibeno.advertise

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.mibeno.advertise.config.PublicationAdConfig
import com.mibeno.advertise.config.advertise.AdvertisePlacement
import com.mibeno.advertise.config.advertise.AdvertiseType
import com.mibeno.advertise.connector.SupportAdInteractiveInterface
import com.mibeno.advertise.helper.PolymerizationHelper
import com.mibeno.advertise.constant.enumeration.AdvertiseMediation
import com.mibeno.advertise.listener.AdvertiseInitListener
import com.mibeno.advertise.listener.SupportAdStatusListener
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.SpUtils
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Drives SupportAdvertiseSdk the way CommonSdkController does (SpUtils first, then init with its
 * listeners and interactive interface), and records what the SDK hands back.
 * The SDK objects live for the whole test run (as in one app process); each test starts it again.
 */
class AdsRecorder : AdvertiseInitListener, SupportAdStatusListener, SupportAdInteractiveInterface {
    val events: MutableList<String> = CopyOnWriteArrayList()
    val tracked: MutableList<Pair<String, Map<String, String>>> = CopyOnWriteArrayList()

    override fun onStartInitSdk(advertiseMediation: AdvertiseMediation) { events += "start $advertiseMediation" }
    override fun onPolymerizationAdInitSuccess(advertiseMediation: AdvertiseMediation) { events += "init $advertiseMediation" }
    override fun onCrossPromotionInitSuccess(advertiseMediation: AdvertiseMediation) { events += "cross init" }
    override fun onAdAvailabilityChanged(advertiseType: AdvertiseType, available: Boolean) { events += "available $advertiseType $available" }
    override fun onAdShowError(advertiseType: AdvertiseType, errorCode: Int, errorMessage: String?) { events += "error $advertiseType $errorCode" }
    override fun onAdClosed(advertiseType: AdvertiseType) { events += "closed $advertiseType" }
    override fun onAdOpened(advertiseType: AdvertiseType) { events += "opened $advertiseType" }
    override fun onAdRewarded(advertiseType: AdvertiseType, advertisePlacement: AdvertisePlacement?) {
        events += "rewarded $advertiseType ${advertisePlacement?.placementName}"
    }
    override fun onAdClick(advertiseType: AdvertiseType) { events += "click $advertiseType" }

    override fun trackEvent(eventName: String, params: Map<String, String>) { tracked += eventName to params }
    override fun share(picRes: String, gifRes: String?, videoRes: String?) { events += "share $picRes" }
    override fun pay(productId: String, orderId: String) { events += "pay $productId $orderId" }
    override fun getAvailableGoods() { events += "goods" }
    override fun queryUnConsumeOrder() { events += "unconsumed" }
    override fun consume(orderId: String, payType: String) { events += "consume $orderId $payType" }
}

object AdsTestSupport {
    /** The module's stored config copy, as the last download saved it. */
    const val CONFIG_FILE = "supportlib_advertise_config.json"

    /** A config whose rules let every ad type through at once. */
    val openConfig = """{"basic":{"probability_show_interstitial":100,"probability_show_rewarded_video":100,
        "probability_show_banner":100,"probability_show_float_ad":100,"interstitial_intervals":0,
        "interstitial_show_to_new_user":true,"open_splash_ad":true,"splash_intervals":0},
        "max":{"enable":true,"splash":{"ad_unit_id":"s"},"interstitial":{"ad_unit_id":"i"},
        "rewarded_video":{"ad_unit_id":"r"},"banner":{"ad_unit_id":"b"}}}"""

    /**
     * HTTP goes nowhere (null) or, test-side, to a loopback server whatever host the code names.
     */
    fun useHttp(server: MockWebServer?) {
        val client = server?.let {
            OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request()
                val url = request.url.newBuilder().scheme("http").host(it.hostName).port(it.port).build()
                chain.proceed(request.newBuilder().url(url).build())
            }.build()
        }
        OkHttpHelper::class.java.getDeclaredField("okHttpClient").apply { isAccessible = true }.set(null, client)
    }

    /** SpUtils keeps the first app's preferences for the class loader's life: point it at this test's app. */
    fun usePrefsOf(app: Application) {
        SpUtils::class.java.getDeclaredField("sharedPreferences").apply { isAccessible = true }.set(null, null)
        SpUtils.init(app)
    }

    /**
     * A new app process as far as the SDK goes: the SDK object keeps its helper for the life of
     * the class loader, so each test swaps in the helper a new process would build (test-side).
     */
    fun newProcess(app: Application) {
        usePrefsOf(app)
        val field = SupportAdvertiseSdk::class.java.getDeclaredField("polymerizationHelper")
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe")
            .apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), PolymerizationHelper())
        // and the app's lifecycle owner a new process would have, without the last run's observers
        val owner = ProcessLifecycleOwner::class.java.getDeclaredField("sInstance")
        unsafe.putObject(unsafe.staticFieldBase(owner), unsafe.staticFieldOffset(owner),
            ProcessLifecycleOwner::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance())
        useHttp(null)
    }

    fun init(app: Application, recorder: AdsRecorder, storedConfig: String? = openConfig) {
        newProcess(app)
        if (storedConfig != null) {
            InnerFileUtils.saveFileToInnerSpace(app, CONFIG_FILE, storedConfig)
        }
        SupportAdvertiseSdk.init(
            app, recorder, recorder, recorder, Gson(), app.packageName, "mini", false, PublicationAdConfig()
        ) {}
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
