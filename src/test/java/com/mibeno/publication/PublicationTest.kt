/*
 * Tests publication init, which reads the stored config file, picks the package name and passes
 * both to the callback before returning. The same config object is kept in publicationConfig. A
 * newer config is then fetched over HTTP from a MockWebServer and written over the stored file in
 * the background. The test therefore polls the file until it matches the served body, with a 10 s
 * limit.
 */
package com.mibeno.publication

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.mibeno.advertise.AdsTestSupport
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.publication.config.ModulePublicationConfig
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PublicationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aPublicationReadsItsConfigChoosesTheAppIdAndModuleInitGoesOnInTheCallback() {
        // use shuts the server down when the block ends, including when an assertion fails.
        MockWebServer().use { server ->
            val newer = "{\"publication_offline\":{\"enable\":true}}"
            server.enqueue(MockResponse().setBody(newer))
            server.start()
            // Points the SDK's HTTP calls at this server, so the config download below reaches it.
            AdsTestSupport.useHttp(server)
            InnerFileUtils.saveFileToInnerSpace(
                context, "supportlib_publication_config.json", "{\"publication_snowball\":{\"enable\":true,\"appid\":7}}"
            )
            // Filled in by the callback; the assertions below read it straight after init, so the
            // callback has run by the time init returns.
            var started: Pair<String, ModulePublicationConfig?>? = null
            // as CommonSdkController calls it when R.string.current_publication names a publication
            SupportPublicationSdk.init(
                context, Gson(), "snowball", "https://sdk%s.config.example/api/android/%s/%s%s.json", "", "mini", ""
            ) { packageName, config -> started = packageName to config }

            // the bundled config names no other id for this publication: the app's own id is used
            assertEquals(context.packageName, started!!.first)
            // appid 7 comes from the file stored before init, not from the download, which has no
            // appid.
            assertEquals(7, started!!.second!!.publication_snowball!!.appid)
            assertSame(started!!.second, SupportPublicationSdk.publicationConfig)
            // the newer config is downloaded and saved for the next start
            val request = server.takeRequest(10, TimeUnit.SECONDS)!!
            // The package name and the file name fill the URL template's placeholders in the
            // request path.
            assertEquals("/api/android/${context.packageName}/minigame_publication_config.json", request.path)
            // Polls every 50 ms; if the file still differs after 10 s, the assertion inside the
            // loop fails.
            val end = System.currentTimeMillis() + 10_000
            while (InnerFileUtils.readFileFromInnerSpace(context, "supportlib_publication_config.json") != newer) {
                assertTrue(System.currentTimeMillis() < end)
                Thread.sleep(50)
            }
            AdsTestSupport.useHttp(null)
        }
    }
}
