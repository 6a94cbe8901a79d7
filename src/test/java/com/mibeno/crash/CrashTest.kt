/*
 * Robolectric tests of how the crash, track and notification modules start. useHttpClient swaps
 * the HTTP client the modules download with. The tests pass null around their work, and the config
 * test routes every request to a local MockWebServer through an interceptor. The config test
 * starts all three modules twice. The first start downloads each module's config and saves it as
 * supportlib_<name>_config.json, and the second start is then checked for the downloaded values.
 */
package com.mibeno.crash

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.notification.SupportNotificationSdk
import com.mibeno.track.SupportTrackSdk
import com.mibeno.track.config.PublicationTrackConfig
import com.mibeno.track.useHttpClient
import com.tencent.bugly.crashreport.CrashReport
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun crashInitStartsBugly() {
        useHttpClient(null)
        SupportCrashSdk.init(context, Gson(), context.packageName, "", false) {}
        assertEquals("minigame_bugly_appid", CrashReport.getAppID())
        // Bugly installs its own handler for uncaught exceptions, recognised here by its class
        // name.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler()!!.javaClass.name.startsWith("com.tencent.bugly"))
    }

    @Test
    fun eachModuleSavesItsDownloadedConfigForTheNextStart() {
        MockWebServer().use { server ->
            server.dispatcher = object : Dispatcher() {
                // Answers by the end of the path, so each module gets its own config whatever the
                // host; any other path gets an empty body.
                override fun dispatch(request: RecordedRequest): MockResponse {
                    val path = request.path!!
                    return MockResponse().setBody(
                        when {
                            path.endsWith("/new_game_track_config.json") -> """{"appsflyer":{"enable":true,"devkey":"net-key"}}"""
                            path.endsWith("/new_game_crash_config.json") -> """{"bugly":{"enable":true,"appid":"net-id"}}"""
                            path.endsWith("/new_game_notification_config.json") -> """{"fcm":{"enable":true,"request_permission_interval":7}}"""
                            else -> ""
                        }
                    )
                }
            }
            server.start()
            // the placeholder hosts are served by the loopback server
            useHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().url(server.url(chain.request().url.encodedPath)).build())
            }.build())
            // Starts the three modules with the same prefix and flag; it is called once to
            // download and once to reload.
            fun startModules() {
                SupportTrackSdk.init(context, null, null, Gson(), "", "new_", true, PublicationTrackConfig()) {}
                SupportCrashSdk.init(context, Gson(), "", "new_", true) {}
                SupportNotificationSdk.init(context, null, Gson(), "", "new_", true) {}
            }
            startModules()
            // Polls each saved file every 20 ms for up to ten seconds, since downloads finish on
            // other threads. At the deadline it leaves the loop without failing.
            for (name in listOf("track", "crash", "notification")) {
                val file = "supportlib_${name}_config.json"
                val deadline = System.currentTimeMillis() + 10_000
                while (InnerFileUtils.readFileFromInnerSpace(context, file).isNullOrEmpty() && System.currentTimeMillis() < deadline) {
                    Thread.sleep(20)
                }
            }
            // The second start finds the saved files, so each module's config holds the downloaded
            // values.
            startModules()
            assertEquals("net-key", SupportTrackSdk.trackConfig!!.appsflyer!!.devkey)
            assertEquals("net-id", SupportCrashSdk.crashConfig!!.bugly!!.appid)
            assertEquals(7, SupportNotificationSdk.notificationConfig!!.fcm!!.request_permission_interval)
            // Takes up to six recorded requests, three per start, waiting up to ten seconds for
            // each; the results are not checked.
            repeat(6) { server.takeRequest(10, TimeUnit.SECONDS) }
            // Puts the client back to null so that later tests do not go through this server.
            useHttpClient(null)
        }
    }
}
