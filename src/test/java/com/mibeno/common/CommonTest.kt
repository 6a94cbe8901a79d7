/*
 * Robolectric tests of the common utilities: InnerFileUtils saving and reading files in app
 * storage, and OkHttpHelper sending GET and POST requests to a local MockWebServer. The private
 * Result callback turns the helper's asynchronous answers into values the test can assert on,
 * blocking on a latch until either callback fires. SpUtils.init and OkHttpHelper.init run before
 * any request, because the Authorization value stored in SpUtils is expected on the request
 * headers.
 */
package com.mibeno.common

import android.app.Application
import android.content.Context
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.InnerFileUtils
import com.mibeno.common.utils.SpUtils
import okhttp3.ResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CommonTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Holds one answer. The latch counts down on either callback, so await returns after the first
     * one.
     */
    private class Result : RequestCallback {
        val done = CountDownLatch(1)
        var success = false
        var body: String? = null
        var failure: String? = null
        override fun onFailure(errorMessage: String?) {
            // A null message is stored as "failed", so a failure always reads back as non-null.
            failure = errorMessage ?: "failed"
            done.countDown()
        }

        override fun onResponse(success: Boolean, responseBody: ResponseBody?) {
            this.success = success
            // The body is read into a string inside the callback, so assertions need not touch the
            // stream.
            body = responseBody?.string()
            done.countDown()
        }

        // Fails the test if no callback comes within 10 seconds, then returns this so the fields
        // can be read in a chain.
        fun await(): Result = apply { assertTrue(done.await(10, TimeUnit.SECONDS)) }
    }

    @Test
    fun configSavedTwiceReadsBackAsTheSecond() {
        // the replace mode the module downloads save with
        InnerFileUtils.saveFileToInnerSpace(context, true, null, "config.json", "{\"a\":1}")
        InnerFileUtils.saveFileToInnerSpace(context, true, null, "config.json", "{\"a\":2}")
        assertEquals("{\"a\":2}", InnerFileUtils.readFileFromInnerSpace(context, "config.json"))
        // append mode keeps each entry on a line of its own; no data saves an empty file
        InnerFileUtils.saveFileToInnerSpace(context, false, null, "log.txt", "one")
        InnerFileUtils.saveFileToInnerSpace(context, false, null, "log.txt", "two")
        // Each append writes a line break before its entry, so two appends read back as
        // "\none\ntwo", with a leading newline.
        assertEquals("\none\ntwo", InnerFileUtils.readFileFromInnerSpace(context, "log.txt"))
        InnerFileUtils.saveFileToInnerSpace(context, "config.json", null)
        assertEquals("", InnerFileUtils.readFileFromInnerSpace(context, "config.json"))
    }

    @Test
    fun httpGetAndPostDeliverTheBodyAndFailuresAreReported() {
        SpUtils.init(context)
        SpUtils.put("Authorization", "token-1")
        OkHttpHelper.init()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("got"))
            server.enqueue(MockResponse().setResponseCode(500).setBody("broken"))
            server.start()

            val get = Result().also { OkHttpHelper.sendGetRequest(server.url("/a").toString(), mapOf("k" to 1), it) }.await()
            assertTrue(get.success)
            assertEquals("got", get.body)
            // The GET's map became the query k=1, and the token stored under Authorization was
            // sent as that header.
            val getRequest = server.takeRequest()
            assertEquals("/a?k=1", getRequest.path)
            assertEquals("token-1", getRequest.getHeader("Authorization"))

            val post = Result().also { OkHttpHelper.sendPostRequest(server.url("/b").toString(), mapOf("id" to "x", "none" to null), it) }.await()
            // A 500 still comes through onResponse, with success false, not through onFailure.
            assertFalse(post.success)
            // The POST body is the map as JSON with the null entry left out.
            assertEquals("{\"id\":\"x\"}", server.takeRequest().body.readUtf8())

            val url = server.url("/c").toString()
            // With the server shut down the connection fails, so the answer comes through
            // onFailure.
            server.shutdown()
            val failed = Result().also { OkHttpHelper.sendGetRequest(url, emptyMap(), it) }.await()
            assertNotNull(failed.failure)
        }
    }
}
