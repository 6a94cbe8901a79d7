/*
 * Robolectric tests of the game assistant and cross-promotion views that the components SDK adds
 * to the web page and to the game activity. A MockWebServer plays the game server: gameServer
 * answers the game list and a channel layout. openGamePage starts that server and wires it in
 * through AdsTestSupport.useHttp. It opens the page the way the SDK does, waits until the layout
 * is saved in SpUtils, and then starts the game link. Touches, clicks and looper idling drive the
 * views, and the assertions read view positions, SpUtils keys and the recorder's events.
 * stopServer shuts the shared server down after each test.
 */
package com.mibeno.generalcomponentssdk

import android.app.Activity
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.mibeno.advertise.AdsRecorder
import com.mibeno.advertise.AdsTestSupport
import com.mibeno.advertise.GameActivity
import com.mibeno.advertise.SupportAdvertiseSdk
import com.mibeno.advertise.web.WebViewActivity
import com.mibeno.common.utils.SpUtils
import com.mibeno.generalcomponentssdk.assistant.dialog.GameAssistantBottomSheetDialog
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeneralComponentsTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val ads = AdsRecorder()
    private val server = MockWebServer()
    /**
     * The link the game-page tests open; its g2 matches the app id of the second game in the list.
     */
    private val gameLink = "https://games.example/game/g2/play"
    /**
     * A resource URI for a bundled mipmap, so icon loads need no network. It is a getter because
     * it reads the package name.
     */
    private val icon get() = "android.resource://${app.packageName}/${R.mipmap.icon_general_logo}"

    /** The game server's list and the channel's assistant layout (history 2, four games). */
    private val gameServer = object : Dispatcher() {
        // Routes by exact path. The game list has likes of 3 and 1500. The layout's options are a
        // JSON string nested inside the JSON. Every other path gets a 404.
        override fun dispatch(request: RecordedRequest): MockResponse = when (request.path) {
            "/v1/api/game" -> MockResponse().setBody(
                """{"games":[{"id":"1","app_id":"g1","base":{"display_name":"One","like_count":3},"game_material":{"icon":"$icon"}},
                  {"id":"2","app_id":"g2","base":{"display_name":"Two","like_count":1500},"game_material":{"icon":"$icon"}}]}"""
            )
            "/v1/api/sites/games.example/main/layout" -> MockResponse().setBody(
                """{"layout":[{"type":13,"options":"{\"count\":\"4\",\"history\":\"2\"}","select_items":["{\"id\":\"1\"}","{\"id\":\"2\"}"]}]}"""
            )
            else -> MockResponse().setResponseCode(404)
        }
    }

    @After
    fun stopServer() = server.shutdown()

    /**
     * Kept so that a test can recreate the page it opened.
     */
    private lateinit var pageController: ActivityController<WebViewActivity>

    /** The ads config with the given blocks, and no banner (its first load reports to the page). */
    private fun config(blocks: String) =
        "{" + blocks + "," + AdsTestSupport.openConfig.trim().removePrefix("{").replace("{\"ad_unit_id\":\"b\"}", "{}")

    /**
     * One game by default, with the same link as gameLink, opened in the inner web page. The icon
     * and the games can be swapped to test failed loads and empty lists.
     */
    private fun crossPromotion(
        displayType: String, floatIcon: String = icon,
        games: String = """[{"name":"Two","icon":"$icon","link_url":"https://games.example/game/g2/play","use_inner_web":true}]"""
    ) = """"crosspromotion":{"enable":true,"display_type":"$displayType","max_item_count":4,"auto_hide":true,
        "icon":"$floatIcon","games":$games}"""

    /** Runs the main looper (and its clock) until the condition holds; HTTP answers arrive on other threads. */
    private fun waitFor(condition: () -> Boolean) {
        // Each turn advances the main looper's clock by 100 ms and sleeps 20 ms of real time so
        // other threads can post. The check fails after ten seconds of real time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /**
     * A single-pointer event dispatched through the activity, so its own touch handling sees it
     * before any view does.
     */
    private fun touch(activity: Activity, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    /**
     * The default condition waits for the saved channel layout; tests that serve other answers
     * pass their own condition. Cache entries go into SpUtils before the page opens, so they play
     * the part of an earlier run.
     */
    private fun openGamePage(
        dispatcher: Dispatcher = gameServer,
        cache: Map<String, String> = emptyMap(),
        ready: () -> Boolean = { SpUtils.getString("GeneralComponentsSdkChannelLayout").orEmpty().isNotEmpty() }
    ): WebViewActivity {
        server.dispatcher = dispatcher
        server.start()
        // Assistant on, with auto hide and an interval of 2, which the slide test sees as about
        // two seconds; cross promotion off.
        AdsTestSupport.init(app, ads, config(""""game_assistant":{"enable":true,"auto_hide":true,"auto_display_interval":2},""" +
                """"crosspromotion":{"enable":false,"games":[{"link_url":"https://games.example/"}]}"""))
        cache.forEach { (key, value) -> SpUtils.put(key, value) }
        AdsTestSupport.useHttp(server)
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        SupportAdvertiseSdk.openWebView(game, gameLink)
        pageController = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(game).nextStartedActivity).setup()
        val page = pageController.get()
        // the game list, then the channel layout that waits for it
        waitFor(ready)
        // Starting the game link lets the assistant record it as the current game.
        startGame(page, gameLink)
        return page
    }

    /**
     * Calls onPageStarted directly, as the WebView would on navigation, then idles so that posted
     * work runs.
     */
    private fun startGame(page: Activity, link: String) {
        val webView = page.findViewById<WebView>(com.mibeno.advertise.R.id.web_view)
        shadowOf(webView).webViewClient.onPageStarted(webView, link, null)
        AdsTestSupport.idle()
    }

    /**
     * The clickable assistant is the icon's parent; the slide tests read its x.
     */
    private fun assistantButton(page: Activity): View = page.findViewById<View>(R.id.iv_game_center_icon).parent as View

    @Test
    fun gameAssistantOpensItsSheetWithHistoryFirstAndActsOnThePage() {
        val page = openGamePage()
        // On a game page the page's back button is hidden.
        assertEquals(View.GONE, page.findViewById<View>(com.mibeno.advertise.R.id.iv_back).visibility)

        assistantButton(page).performClick()
        AdsTestSupport.idle()
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<GameAssistantBottomSheetDialog>().single()
        val view = sheet.requireView()
        val games = view.findViewById<RecyclerView>(R.id.rv_container_games)
        // Measure and lay out by hand so the RecyclerView creates its children; getChildAt depends
        // on this.
        games.measure(0, 0)
        games.layout(0, 0, 1000, 200)
        assertEquals(2, games.adapter?.itemCount)
        // The just-started game, Two, is listed first with its history mark, and the other game
        // has none.
        assertEquals(View.VISIBLE, games.getChildAt(0).findViewById<View>(R.id.iv_history).visibility)
        assertEquals(View.GONE, games.getChildAt(1).findViewById<View>(R.id.iv_history).visibility)
        // 1500 likes are shown as "1.5k+".
        assertEquals("1.5k+", view.findViewById<android.widget.TextView>(R.id.tv_thumb_up_count).text.toString())

        view.findViewById<View>(R.id.sv_copy_url).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(gameLink, clipboard.primaryClip?.getItemAt(0)?.text.toString())

        // Refresh reloads the WebView once and dismisses the sheet, while the assistant button
        // stays on screen.
        view.findViewById<View>(R.id.sv_refresh_bg).performClick()
        AdsTestSupport.idle()
        assertEquals(1, shadowOf(page.findViewById<WebView>(com.mibeno.advertise.R.id.web_view)).reloadInvocations)
        assertTrue(page.supportFragmentManager.fragments.none { it is GameAssistantBottomSheetDialog && it.isAdded })
        assertTrue(assistantButton(page).isAttachedToWindow)

        // back or a tap outside closes the sheet too
        assistantButton(page).performClick()
        AdsTestSupport.idle()
        // Cancelling the dialog removes the fragment itself, not just its window.
        page.supportFragmentManager.fragments.filterIsInstance<GameAssistantBottomSheetDialog>().single().dialog!!.cancel()
        AdsTestSupport.idle()
        assertTrue(page.supportFragmentManager.fragments.none { it is GameAssistantBottomSheetDialog })
        assertTrue(assistantButton(page).isAttachedToWindow)

        // back on a game page minimises it instead of closing it
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(!page.isFinishing)

        // a page rebuilt with its sheet open comes back without it
        assistantButton(page).performClick()
        AdsTestSupport.idle()
        // The sheet is open when the page is recreated, and the rebuilt page has no sheet
        // fragment.
        val rebuilt = pageController.recreate().get()
        assertTrue(rebuilt.supportFragmentManager.fragments.none { it is GameAssistantBottomSheetDialog })
    }

    @Test
    fun crossPromotionListOpensTheGameInTheWebPage() {
        AdsTestSupport.init(app, ads, config(crossPromotion("list")))
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        // Attaches the SDK to the game activity; the cross-promotion block is then checked for
        // being showable.
        SupportAdvertiseSdk.changeActivity(game, false, false)
        AdsTestSupport.idle()
        assertTrue(SupportAdvertiseSdk.canAdBeShow(com.mibeno.advertise.config.advertise.AdvertiseType.AD_TYPE_CROSS_PROMOTION))

        SupportAdvertiseSdk.showCrossPromotionAd()
        AdsTestSupport.idle()
        assertTrue("opened CROSS_PROMOTION" in ads.events)
        val button = game.findViewById<View>(R.id.ctl_drag_center_view)
        // Clicking the float button records a click event and opens the drag list.
        button.performClick()
        assertTrue("click CROSS_PROMOTION" in ads.events)
        val list = game.findViewById<RecyclerView>(R.id.rv_games)
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.ctl_drag_list).visibility)
        // A manual layout so that the first row exists and can be clicked.
        list.measure(0, 0)
        list.layout(0, 0, 200, 1000)
        list.getChildAt(0).performClick()
        val started = shadowOf(game).nextStartedActivity
        // The row's game opens in WebViewActivity with its link as the "link" extra, because
        // use_inner_web is true.
        assertEquals(WebViewActivity::class.java.name, started.component?.className)
        assertEquals(gameLink, started.getStringExtra("link"))

        SupportAdvertiseSdk.hideCrossPromotionAd()
        AdsTestSupport.idle()
        assertTrue("closed CROSS_PROMOTION" in ads.events)
        // Hiding records a close event and detaches the button.
        assertTrue(!button.isAttachedToWindow)
    }

    @Test
    fun crossPromotionFloatIconShowsWithItsRedDotAndOpensTheLink() {
        AdsTestSupport.init(app, ads, config(crossPromotion("float")))
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        SupportAdvertiseSdk.changeActivity(game, false, false)
        // The icon loads asynchronously, so the test waits for the availability event before
        // showing.
        waitFor { "available CROSS_PROMOTION true" in ads.events }

        SupportAdvertiseSdk.showCrossPromotionAd()
        AdsTestSupport.idle()
        assertTrue("opened CROSS_PROMOTION" in ads.events)
        val redPoint = game.findViewById<View>(R.id.v_red_point)
        // The red dot is visible at first; a click opens the link and hides it.
        assertEquals(View.VISIBLE, redPoint.visibility)
        (redPoint.parent as View).performClick()
        assertEquals(gameLink, shadowOf(game).nextStartedActivity.getStringExtra("link"))
        assertEquals(View.GONE, redPoint.visibility)
    }

    @Test
    fun floatIconThatFailedToLoadIsLoadedAgainOnTheNextShow() {
        // The file is deleted first, so the first icon load fails.
        val iconFile = java.io.File(app.cacheDir, "float.png").apply { delete() }
        AdsTestSupport.init(app, ads, config(crossPromotion("float", floatIcon = android.net.Uri.fromFile(iconFile).toString())))
        val game = Robolectric.buildActivity(GameActivity::class.java).setup().get()
        SupportAdvertiseSdk.changeActivity(game, false, false)
        SupportAdvertiseSdk.showCrossPromotionAd()
        // The failed load reports the ad as unavailable.
        waitFor { "available CROSS_PROMOTION false" in ads.events }

        // A real image is copied into the file, so the next show loads it and opens.
        app.resources.openRawResource(R.mipmap.icon_general_logo).use { it.copyTo(iconFile.outputStream()) }
        SupportAdvertiseSdk.showCrossPromotionAd()
        waitFor { "opened CROSS_PROMOTION" in ads.events }

        // a float config without games shows nothing and stops nothing
        AdsTestSupport.init(app, ads, config(crossPromotion("float", games = "[]")))
        SupportAdvertiseSdk.changeActivity(Robolectric.buildActivity(GameActivity::class.java).setup().get(), false, false)
        AdsTestSupport.idle()
    }

    // the rules the jobs rest on

    /** A press outside the assistant slides it off its edge; gives the button and where it was docked. */
    private fun pressElsewhereAndSlide(page: Activity): Pair<View, Float> {
        val button = assistantButton(page)
        val docked = button.x
        // (5, 5) lies outside the button, and 500 ms lets the slide finish.
        touch(page, MotionEvent.ACTION_DOWN, 5f, 5f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The button moves out by 77% of its width, within 1 px; for example a 100 px button ends
        // 77 px past its docked x.
        assertEquals(docked + button.width * 0.77f, button.x, 1f)
        return button to docked
    }

    @Test
    fun assistantSlidesToTheEdgeOnATouchElsewhereAndComesBackAfterTheInterval() {
        val page = openGamePage()
        val (button, docked) = pressElsewhereAndSlide(page)

        // After release it stays out through 1.5 s and is back at its dock by 2.5 s.
        touch(page, MotionEvent.ACTION_UP, 5f, 5f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(docked + button.width * 0.77f, button.x, 1f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(docked, button.x, 1f)
    }

    @Test
    @Config(qualifiers = "land")
    fun assistantStartedInLandscapeSlidesToTheEdgeOfTheLongSide() {
        // The same slide under a landscape configuration.
        pressElsewhereAndSlide(openGamePage())
    }

    @Test
    fun aGameStartedBeforeTheGameListArrivesGoesIntoTheHistoryWhenItDoes() {
        // Only the game list is delayed by 500 ms, so the page starts g2 before the list arrives.
        val slowList = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = gameServer.dispatch(request).apply {
                if (request.path == "/v1/api/game") setBodyDelay(500, java.util.concurrent.TimeUnit.MILLISECONDS)
            }
        }
        // The condition returns true at once, so the game starts without waiting for the list or
        // the layout.
        openGamePage(slowList) { true }
        waitFor { SpUtils.getString("GeneralComponentsSdkHistoricalGames_games.example").orEmpty().isNotEmpty() }
        val history = org.json.JSONArray(SpUtils.getString("GeneralComponentsSdkHistoricalGames_games.example"))
        // Once the list arrives, the history holds id "2", the game whose app id is g2.
        assertEquals("2", history.getJSONObject(0).getString("id"))
    }

    @Test
    fun assistantFallsBackToTheCachedGameListAndKeepsTheLatestGamesFirst() {
        // Copy-on-write because the server records requests on its own thread.
        val requested = java.util.concurrent.CopyOnWriteArrayList<String>()
        val down = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requested += request.path.orEmpty()
                return MockResponse().setResponseCode(500)
            }
        }
        // Three cached games, g1 to g3, in the stored form the assistant reads back.
        val cachedGames = (1..3).joinToString(",", "[", "]") {
            """{"id":"$it","gameId":"g$it","gameName":"Game $it","gameIcon":"","likeCount":0,"gameUrl":"","historical":false}"""
        }
        // The cached layout keeps two history entries.
        val cachedLayout = """{"containerGameCount":4,"historicalGameCount":2,"addHomeScreenEnable":false,"containerGames":[]}"""
        val page = openGamePage(
            down,
            mapOf("GeneralComponentsSdkAllGames" to cachedGames, "GeneralComponentsSdkChannelLayout" to cachedLayout)
        ) { requested.any { it.endsWith("/main/layout") } }
        // three tries of the game list, then the cached copy let the channel layout go ahead
        assertEquals(3, requested.count { it == "/v1/api/game" })

        // Starts g1, g2, g3 and then g2 again. With two entries kept and the newest first, g3 is
        // followed by g2, and the repeat moves g2 back to the front, leaving ids 2 and 3 with g1
        // dropped.
        for (gameId in listOf("g1", "g2", "g3", "g2")) {
            startGame(page, "https://games.example/game/$gameId/play")
        }
        val history = org.json.JSONArray(SpUtils.getString("GeneralComponentsSdkHistoricalGames_games.example"))
        assertEquals(listOf("2", "3"), (0 until history.length()).map { history.getJSONObject(it).getString("id") })
    }
}
