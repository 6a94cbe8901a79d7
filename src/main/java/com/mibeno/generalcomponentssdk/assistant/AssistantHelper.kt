/*
 * Manages a draggable floating assistant button over an activity's content view and the
 * bottom-sheet dialog that the button opens. The game data behind it is fetched over HTTP and
 * cached in shared preferences. init must run first: it stores the activity, reads the screen
 * sizes, starts loading the game list and builds the button, which is attached only when
 * showAssistantDragView runs. loadChannelInfo needs the game list in memory and re-posts itself
 * until it is there; it then fills the shared AssistantConfig from the channel layout, while
 * saveHistoricalGame keeps a per-host list of recently played games. Touches passed to
 * dispatchTouchEvent slide the button mostly off screen, and a delayed runnable on the one Handler
 * slides it back; onDestroy clears that Handler.
 */
package com.mibeno.generalcomponentssdk.assistant

import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.Path
import android.graphics.Point
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.mibeno.common.api.OkHttpHelper
import com.mibeno.common.api.ParameterizedTypeAdapter
import com.mibeno.common.api.RequestCallback
import com.mibeno.common.utils.DensityUtil
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.ShapeDrawableUtils
import com.mibeno.common.utils.SpUtils
import com.mibeno.common.utils.StringUtils
import com.mibeno.generalcomponentssdk.R
import com.mibeno.generalcomponentssdk.constants.Constants
import com.mibeno.generalcomponentssdk.assistant.dialog.GameAssistantBottomSheetDialog
import com.mibeno.generalcomponentssdk.entity.assistant.AssistantConfig
import com.mibeno.generalcomponentssdk.entity.assistant.CenterGameInfo
import com.mibeno.generalcomponentssdk.entity.assistant.GameAssistantConfig
import com.mibeno.generalcomponentssdk.listener.AssistantMethodListener
import com.mibeno.generalcomponentssdk.utils.GeneralAnimatorHelper
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * Assistant related logic
 */
class AssistantHelper {

    /**
     * Stored by init; the auto-hide settings it carries are copied into autoHide and
     * autoDisplayInterval at that time.
     */
    private var gameAssistantConfig : GameAssistantConfig? = null
    /**
     * Caller's callbacks, possibly null; the wrapper below still runs its own closeAssistant steps
     * when this is null.
     */
    private var gameAssistantMethodListener: AssistantMethodListener? = null

    /**
     * Passed to the dialog instead of the caller's listener so that closing the assistant also
     * clears isAssistantDialogShowing and puts the drag view back; every other call is forwarded
     * unchanged.
     */
    private val innerGameAssistantMethodListener = object : AssistantMethodListener {

        override fun addToHomeScreen(gameInfo: CenterGameInfo) {
            gameAssistantMethodListener?.addToHomeScreen(gameInfo)
        }

        override fun backToHome() {
            gameAssistantMethodListener?.backToHome()
        }

        override fun changeGame(gameUrl: String) {
            gameAssistantMethodListener?.changeGame(gameUrl)
        }

        override fun closeAssistant() {
            gameAssistantMethodListener?.closeAssistant()
            // Cleared before the button returns so a later configuration change does not reopen
            // the dialog.
            isAssistantDialogShowing = false
            showAssistantDragView()
        }

        override fun copyCurrentUrl() {
            gameAssistantMethodListener?.copyCurrentUrl()
        }

        override fun refreshCurrentGame() {
            gameAssistantMethodListener?.refreshCurrentGame()
        }

        override fun thumbGame(gameInfo: CenterGameInfo) {
            gameAssistantMethodListener?.thumbGame(gameInfo)
        }
    }

    /**
     * The activity's android.R.id.content frame; the drag view is added to it and it receives
     * every drag event.
     */
    private var rootView: FrameLayout? = null

    /**
     * Inflated once in loadAssistantView and reused; showing and hiding add it to rootView and
     * remove it rather than inflating it again.
     */
    private var assistantDragView: View? = null

    private val gson = Gson()

    /**
     * True while the view is attached to rootView; changeStatus animates only then, and the show
     * and hide calls check it so they do not add or remove the view twice.
     */
    private var isAssistantDragViewShow : Boolean = false

    /**
     * Whether the drag view should be shown as soon as it has been created
     * **/
    private var setAssistantShow : Boolean = false

    /**
     * True while the view is slid mostly off screen; a click then reveals it instead of opening
     * the dialog.
     */
    private var isHidden : Boolean = false

    /**
     * One instance is passed to every dialog; cache and network updates copy values into it rather
     * than replacing it.
     */
    private val assistantConfig : AssistantConfig = AssistantConfig()

    /**
     * center games all info
     * **/
    private val centerGames : CopyOnWriteArrayList<CenterGameInfo> = CopyOnWriteArrayList()

    /**
     * center games historical played game info
     * **/
    private val historicalGames : CopyOnWriteArrayList<CenterGameInfo> = CopyOnWriteArrayList()

    /**
     * Entry of centerGames matching the last id given to saveHistoricalGame, or null when none
     * matched or the list was still empty.
     */
    private var currentGame : CenterGameInfo? = null

    /**
     * When false, dispatchTouchEvent does nothing, so the view never slides away.
     */
    private var autoHide : Boolean = true

    /**
     * unit second, -1 disables showing the assistant again automatically
     * **/
    private var autoDisplayInterval : Int = 2

    /**
     * Runs changeStatus(false), which slides a hidden view back onto the screen.
     */
    private val autoShowRunnable = Runnable {
        changeStatus(false)
    }

    /**
     * Set by a touch-down that starts outside the view, so only those gestures schedule the
     * delayed reshow on touch-up.
     */
    private var interacting : Boolean = false

    /**
     * Side chosen by the last drag; the outline provider reads it to round the end facing the
     * middle of the screen. It starts true to match the right-hand layout applied when the view is
     * created.
     */
    private var onRight : Boolean = true

    /**
     * True from opening the dialog until its closeAssistant callback; onConfigurationChanged
     * reopens the dialog only while this is set.
     */
    private var isAssistantDialogShowing : Boolean = false

    /**
     * Shared by every getOutline call and reset at the start of each, so no path data carries over
     * between calls.
     */
    private val path: Path = Path()

    private var gameAssistantBottomSheetDialog : GameAssistantBottomSheetDialog? = null

    /**
     * Read once in init from the display metrics; getScreenWidth picks the larger or smaller of
     * this and heightPixels according to orientation.
     */
    private var widthPixels : Int = 0

    /**
     * Real height of the full display in the orientation init ran in; also the lower limit used
     * when placing a dropped view.
     */
    private var heightPixels : Int = 0

    /**
     * Last drop point in rootView coordinates, stored on ACTION_DROP and used when the drag ends;
     * a drag that ends without a drop reuses the previous values.
     */
    private var dropX : Float = 0f
    private var dropY : Float = 0f

    /**
     * Each of the two requests is retried at most this many times, one requestInterval apart.
     */
    private val maxRetryTime = 2
    /**
     * Failure counts for the game list and the channel layout; each grows by one per retry and is
     * compared with maxRetryTime.
     */
    private var getGameInfoFailedTime : Int = 0
    private var getChannelLayoutInfoFailedTime : Int = 0
    /**
     * Delay in milliseconds for retries and for waiting on the game list.
     */
    private val requestInterval = 1000L

    /**
     * Set at the end of loadAssistantView; until then showAssistantDragView only records the
     * request.
     */
    private var dragViewInit : Boolean = false

    /**
     * Makes the per-host history cache load into memory once; loadChannelInfo clears it when the
     * host changes.
     */
    private var getLocalHistoricalBefore : Boolean = false

    /**
     * Host of the current channel, used in play URLs, in the layout request and in the history
     * cache key; empty until loadChannelInfo runs.
     */
    private var currentChannelHost : String = ""

    /**
     * Last id passed to saveHistoricalGame, kept so it can be matched again once the game list
     * arrives.
     */
    private var currentGameId : String = ""

    private var targetActivity : FragmentActivity? = null

    /**
     * Bound to the looper of the thread that builds the helper, or to the main looper if that
     * thread has none; every delayed retry and the auto-show run on it.
     */
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())

    /**
     * Posted when loadChannelInfo runs before the game list has loaded; it re-enters
     * loadChannelInfo with the newest host.
     */
    private val delayRequestRunnable = Runnable {
        loadChannelInfo(currentChannelHost)
    }

    /**
     * In landscape the long side of the screen is the width, in portrait the short side
     * **/
    private fun getScreenWidth() : Int {
        // Both sizes are read once in init, in whichever orientation it ran. On a 1080x2400
        // screen the landscape width here is 2400 and the portrait width 1080.
        return if (targetActivity != null && targetActivity?.resources != null && targetActivity?.resources?.configuration != null
            && targetActivity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            max(heightPixels, widthPixels)
        } else {
            min(widthPixels, heightPixels)
        }
    }

    /**
     * Slide the assistant mostly off the nearest screen edge
     * **/
    private fun autoHideAnimator(view: View) {
        val screenWidth = getScreenWidth()
        val start = view.x
        // The side comes from the current x here, not from the onRight field.
        val onRight  = (start >= (screenWidth / 2f ))
        // The slide starts from the flush edge position, whatever the current x is.
        val startX = if (onRight) screenWidth - view.width.toFloat() else 0f
        /**
         * Keep a part of the view visible at the edge
         * **/
        val endX = (if (onRight) screenWidth.toFloat() else 0f) - view.width * (if (onRight) 0.23f else 0.77f)
        LogUtils.i(Constants.TAG, "autoHideAnimator onRight:${onRight}, startX:$startX, endX:$endX")
        // Example: on a 1080 px screen with a 200 px view on the right, startX is 880 and endX is
        // 1080 - 46 = 1034; on the left, startX is 0 and endX is -154, so 46 px stays visible on
        // either side.
        GeneralAnimatorHelper.xCoordinateAnimator(view, startX, endX)
    }

    private fun autoShowAnimator(view: View) {
        val screenWidth = getScreenWidth()
        val start = view.x
        val onRight  = (start >= (screenWidth / 2f ))
        // Example: on a 1080 px screen with a 200 px view on the right, endX is 880; on the left
        // it is 0, so the view ends flush with its edge. The slide starts from the current x.
        val endX = (screenWidth * (if (onRight) 1f else 0f)) - (if (onRight) view.width.toFloat() else 0f)
        LogUtils.i(Constants.TAG, "autoShowAnimator onRight:${this.onRight}, startX:$start, endX:$endX")
        GeneralAnimatorHelper.xCoordinateAnimator(view, start, endX)
    }

    /**
     * Restyles the view for the given side. The background drawable gets onRightVal and its
     * negation, the arrow turns 180 degrees on the right, and the frame gravity moves to END or
     * START. Inside the ConstraintLayout the arrow and the game-center icon swap ends, each with a
     * 10 dp margin. Nothing happens until the view exists.
     */
    private fun changeAssistantDragViewOrientation(onRightVal : Boolean) {
        if (this.assistantDragView != null) {
            val assistantDragView = this.assistantDragView!!
            val ivArrow = assistantDragView.findViewById<AppCompatImageView>(R.id.iv_arrow)
            val ivGameCenterIcon = assistantDragView.findViewById<AppCompatImageView>(R.id.iv_game_center_icon)

            val arrowMargin = DensityUtil.dp2Px(10)
            val gameCenterIconMargin = DensityUtil.dp2Px(10)

            val radius = DensityUtil.dp2Px(20)
            val width = DensityUtil.dp2Px(82)
            val height = DensityUtil.dp2Px(54)
            val strokeColor = ContextCompat.getColor(assistantDragView.context, android.R.color.white)
            assistantDragView.background = ShapeDrawableUtils.getRectAngleGradientDrawable(radius.toFloat(), strokeColor, width, height, onRightVal, !onRightVal)
            ivArrow.rotation = if (onRightVal.not()) 0f else 180f

            var layoutParams = assistantDragView.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = if (onRightVal) Gravity.END else Gravity.START
            assistantDragView.layoutParams = layoutParams

            var arrowLayoutParams = ivArrow.layoutParams as ConstraintLayout.LayoutParams
            // On the right the arrow sits at the start and the icon at the end, against the screen
            // edge; on the left the two are mirrored.
            arrowLayoutParams.startToStart = if (onRightVal) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            arrowLayoutParams.endToEnd = if (onRightVal) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
            arrowLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            arrowLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            arrowLayoutParams.marginStart = if (onRightVal) arrowMargin else 0
            arrowLayoutParams.marginEnd = if (onRightVal) 0 else arrowMargin
            ivArrow.layoutParams = arrowLayoutParams

            var iconLayoutParams = ivGameCenterIcon.layoutParams as ConstraintLayout.LayoutParams
            iconLayoutParams.startToStart = if (onRightVal) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
            iconLayoutParams.endToEnd = if (onRightVal) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
            iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            iconLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            iconLayoutParams.marginStart = if (onRightVal) 0 else gameCenterIconMargin
            iconLayoutParams.marginEnd = if (onRightVal) gameCenterIconMargin else 0
            ivGameCenterIcon.layoutParams = iconLayoutParams
        }
    }

    /**
     * Animates only on a real change: hide=true with a visible view slides it out, hide=false with
     * a hidden view slides it back, and repeated calls in the same direction do nothing. It
     * returns early once the activity is finishing or destroyed, since a delayed runnable can
     * still fire then.
     */
    private fun changeStatus(hide : Boolean = false) {
        if (targetActivity?.isFinishing == true || targetActivity?.isDestroyed == true) {
            LogUtils.e(Constants.TAG, "changeStatus failed due to activity already been removed")
            return
        }
        LogUtils.i(Constants.TAG, "changeStatus hide:${hide}, isHidden:$isHidden, isAssistantDragViewShow:$isAssistantDragViewShow")
        /**
         * We control the animation according to the show status, if show, animate, not, nothing
         * **/
        if (isAssistantDragViewShow) {
            if (hide && !isHidden) {
                isHidden = true
                assistantDragView?.let {
                    autoHideAnimator(it)
                }
            }
            if (!hide && isHidden) {
                isHidden = false
                assistantDragView?.let {
                    autoShowAnimator(it)
                }
            }
        }
    }

    /**
     * Hides the drag button, then builds a new dialog from the current game, the shared config and
     * the history, with a flag set when the activity is in portrait. A fresh instance each time
     * keeps that flag current.
     */
    private fun showGameAssistantDialog() {
        if (targetActivity != null) {
            hideAssistantDragView()
            gameAssistantBottomSheetDialog = GameAssistantBottomSheetDialog(currentGame, assistantConfig, historicalGames, targetActivity!!.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT, innerGameAssistantMethodListener)
            gameAssistantBottomSheetDialog?.show(targetActivity!!.supportFragmentManager, null)
            isAssistantDialogShowing = true
        }
    }

    /**
     * Whether the touch lies within the bounds of the given view
     * **/
    private fun isTouchCrossPromotionView(ev: MotionEvent, view: View): Boolean {
        // Compares raw screen coordinates with the view's on-screen origin, edges included.
        // Example: a 180x126 px view at (900, 300) counts a touch at (1080, 426) as inside.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        return ev.rawX >= x && (ev.rawX <= x + view.width) && ev.rawY >= y && (ev.rawY <= y + view.height)
    }

    /**
     * Create the assistant drag view
     * **/
    private fun loadAssistantView() {
        if (targetActivity != null) {
            // Inflated without a parent; only showAssistantDragView attaches it.
            this.assistantDragView = LayoutInflater.from(targetActivity!!).inflate(R.layout.layout_general_assistant_drag_view, null)
            assistantDragView?.layoutParams = FrameLayout.LayoutParams(DensityUtil.dp2Px(62), DensityUtil.dp2Px(42))
            // The outline is a rectangle with one semicircular end of radius height/2 on the side
            // facing the screen's middle; the edge side stays square. For a 42 dp height the
            // radius is 21 dp.
            assistantDragView?.outlineProvider = object : ViewOutlineProvider(){
                override fun getOutline(view: View, outline: Outline) {
                    try {
                        val width = view.measuredWidth.toFloat()
                        val height = view.measuredHeight.toFloat()
                        // getOutline can run before measuring; with a zero size no outline is set.
                        if (width != 0f && height != 0f) {
                            val radius = height / 2f
                            path.reset()
                            outline.alpha = 0.9f
                            if (onRight) {
                                path.moveTo(width, 0f)
                                path.lineTo(0f + radius, 0f)
                                // Arc on the left end, swept counter-clockwise from the top
                                // through the left to the bottom.
                                path.arcTo(0f, 0f, 0f + radius * 2, height, 270f, -180f, false)
                                path.lineTo(width, height)
                                path.lineTo(width, 0f)
                            } else {
                                path.moveTo(0f, 0f)
                                path.lineTo(width - radius, 0f)
                                // Mirror case: arc on the right end, swept clockwise from the top
                                // through the right to the bottom.
                                path.arcTo(width - radius * 2, 0f, width, height, 270f, 180f, false)
                                path.lineTo(0f, height)
                                path.lineTo(0f, 0f)
                            }
                            // setPath takes any path from API 30; lower levels use setConvexPath,
                            // which throws for a path it cannot accept as convex, and the try
                            // block logs that case.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                outline.setPath(path)
                            } else {
                                outline.setConvexPath(path)
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.e(Constants.TAG, "set outline failure exception:${e.message}")
                        e.printStackTrace()
                    }
                }
            }
            // A tap on a slid-away view cancels the pending reshow and reveals it at once; a tap
            // on a visible view opens the dialog.
            assistantDragView?.setOnClickListener {
                if (isHidden) {
                    handler.removeCallbacks(autoShowRunnable)
                    changeStatus()
                } else {
                    showGameAssistantDialog()
                }
            }
            // A long press starts a platform drag with no data, drawn by a shadow of the view;
            // rootView's drag listener below then moves the view. Returning true consumes the long
            // press so no click follows.
            assistantDragView?.setOnLongClickListener {
                val shadowBuilder = View.DragShadowBuilder(it)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    it.startDragAndDrop(
                        null,
                        shadowBuilder,
                        null,
                        View.DRAG_FLAG_OPAQUE
                    )
                } else {
                    it.startDrag(null, shadowBuilder, null, 0)
                }
                true
            }
            // Dims to 0.7 on release and returns to full opacity on any other action; returning
            // false lets click and long-click still fire.
            assistantDragView?.setOnTouchListener { view, motionEvent ->
                if (motionEvent?.action == MotionEvent.ACTION_UP) view.alpha = 0.7f else view.alpha = 1f
                false
            }
            // Starts 120 dp below the top on the right side.
            assistantDragView?.y = DensityUtil.dp2Px(120).toFloat()
            changeAssistantDragViewOrientation(true)
            // Returning true for every event keeps rootView receiving the rest of the drag after
            // ACTION_DRAG_STARTED.
            rootView?.setOnDragListener { view, dragEvent ->
                when (dragEvent?.action) {
                    DragEvent.ACTION_DRAG_STARTED -> {
                        // INVISIBLE keeps the view's layout slot while only the drag shadow is
                        // seen.
                        if (assistantDragView?.visibility == View.VISIBLE) {
                            assistantDragView?.visibility = View.INVISIBLE
                        }
                    }
                    DragEvent.ACTION_DROP -> {
                        dropX = dragEvent.x
                        dropY = dragEvent.y
                    }
                    DragEvent.ACTION_DRAG_ENDED -> {
                        assistantDragView?.let {
                            /**
                             * To distinguish left and right
                             * **/
                            val onRightVal = (dropX >= getScreenWidth() / 2f)
                            // The field is updated so the next outline uses the new side.
                            onRight = onRightVal
                            // Horizontal placement follows from the gravity this sets; x is not
                            // assigned here.
                            changeAssistantDragViewOrientation(onRightVal)
                            /**
                             * Handle vertical direction
                             * **/
                            var y = dropY - it.height
                            // The view's bottom goes to the drop point, clamped to the screen.
                            // With a 126 px view and a 2400 px height, dropY 100 gives 0, 600
                            // gives 474 and 2350 gives 2274.
                            if (dropY <= it.height) {
                                y = 0f
                            } else if (dropY >= (heightPixels - it.height)) {
                                y = (heightPixels - it.height).toFloat()
                            }
                            /**
                             * Apply the vertical position
                             * **/
                            it.y = y
                            /**
                             * Show the view again with its translucent alpha
                             * **/
                            it.visibility = View.VISIBLE
                            it.alpha = 0.7f
                        }
                        Unit
                    }
                }
                true
            }
            // A show requested before the view existed is carried out now.
            dragViewInit = true
            if (setAssistantShow) {
                setAssistantShow = false
                showAssistantDragView()
            }
        }
    }

    /**
     * Load all center games from the server
     * **/
    private fun loadCenterGames() {
        // Fetches the full game list. A failure or a non-success status goes through
        // reloadCenterGames, while a readable but empty body does nothing.
        OkHttpHelper.sendGetRequest("https://service.example:30443/v1/api/game", emptyMap(), object : RequestCallback {
            override fun onFailure(errorMessage : String?) {
                reloadCenterGames()
            }

            override fun onResponse(status: Boolean, body: ResponseBody?) {
                if (status) {
                    if (body != null) {
                        try {
                            // StringUtils strips blanks from the body text before it is parsed.
                            val jsonString = StringUtils.replaceStringBlank(body.string())
                            if (jsonString != null && jsonString.isNotEmpty()) {
                                if (jsonString.isNotBlank()) {
                                    val jsonObject = JSONObject(jsonString)
                                    val jsonArray = jsonObject.optJSONArray("games")
                                    if (jsonArray != null) {
                                        if (jsonArray.length() > 0) {
                                            // Cleared only once a non-empty games array has
                                            // arrived, so an empty reply keeps the previous list.
                                            centerGames.clear()
                                            for (i in 0 until jsonArray.length()) {
                                                val gameInfoJsonObject = jsonArray.getJSONObject(i)
                                                val centerGameInfo = CenterGameInfo()
                                                // Fields missing from the JSON come back as empty
                                                // strings or 0 from the opt calls.
                                                centerGameInfo.id = gameInfoJsonObject.optString("id")
                                                centerGameInfo.gameId = gameInfoJsonObject.optString("app_id")
                                                val baseJsonObject = gameInfoJsonObject.optJSONObject("base")
                                                if (baseJsonObject != null) {
                                                    centerGameInfo.gameName = baseJsonObject.optString("display_name")
                                                    centerGameInfo.likeCount = baseJsonObject.optInt("like_count")
                                                }
                                                val gameMaterialJsonObject = gameInfoJsonObject.optJSONObject("game_material")
                                                if (gameMaterialJsonObject != null) {
                                                    centerGameInfo.gameIcon = gameMaterialJsonObject.optString("icon")
                                                }
                                                if (currentChannelHost.isNotEmpty() && currentChannelHost.isNotBlank()) {
                                                    centerGames.map {
                                                        it.gameUrl = String.format(Constants.GAME_CENTER_PLAY_URL,
                                                            currentChannelHost,
                                                            it.gameId)
                                                    }
                                                }
                                                centerGames.add(centerGameInfo)
                                            }
                                            // The parsed list goes to the cache when it differs
                                            // from what is stored; loadLocalCenterGames reads it
                                            // once the retries run out.
                                            LogUtils.i(Constants.TAG, "net center games:$centerGames")
                                            /**
                                             * save to local
                                             * **/
                                            saveToLocal(Constants.SP_KEY_ALL_GAMES, gson.toJson(centerGames))
                                            // A game started before the list arrived is matched now.
                                            if (currentGameId.isNotEmpty() && currentGame == null) {
                                                saveHistoricalGame(currentGameId)
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A parse error is retried the same way as a network failure.
                            reloadCenterGames()
                        }
                    }
                } else {
                    reloadCenterGames()
                }
            }
        })
    }

    /**
     * load local center games
     * **/
    private fun loadLocalCenterGames() {
        // The in-memory list is cleared even when the cache is empty, so it ends up empty in that
        // case.
        centerGames.clear()
        val localCenterGamesJson = getLocalData(Constants.SP_KEY_ALL_GAMES)
        if (localCenterGamesJson != null && localCenterGamesJson.isNotEmpty() && localCenterGamesJson.isNotBlank()) {
            // Read as ArrayList<CenterGameInfo> through the type adapter, since Gson needs the
            // element type.
            val centerGames: ArrayList<CenterGameInfo> = gson.fromJson(localCenterGamesJson, ParameterizedTypeAdapter(
                ArrayList::class.java, CenterGameInfo::class.java))
            this.centerGames.addAll(centerGames)
        }
    }

    /**
     * Turns select_items into containerGames. Each element is a JSON string that is parsed again,
     * and its id is matched against centerGames.id; unknown ids are skipped and repeats are kept
     * once, in array order. A null or empty array leaves containerGames as it was. Example: ids
     * [a, b, a, x] with only a and b known give [a, b].
     */
    @Throws(JSONException::class)
    private fun convertContainerIdToCenterGames(containerGamesInfo: JSONArray?) {
        if (containerGamesInfo != null) {
            if (containerGamesInfo.length() > 0) {
                val containerGames = ArrayList<CenterGameInfo>()
                for (i in 0 until containerGamesInfo.length()) {
                    val gameInfoJsonObject = JSONObject(containerGamesInfo.getString(i))
                    val gameId = gameInfoJsonObject.optString("id")
                    val containerGameInfo = this.centerGames.firstOrNull { it.id == gameId }
                    if (containerGameInfo != null) {
                        if (!containerGames.contains(containerGameInfo))
                            containerGames.add(containerGameInfo)
                    }
                }
                assistantConfig.containerGames = containerGames
            }
        }
    }

    /**
     * Load channel layout info data
     * **/
    fun loadChannelInfo(channelHost : String) {
        // When the host changes, the previous host's history is dropped and the one-time cache
        // read is allowed again.
        if (currentChannelHost != channelHost) {
            if (getLocalHistoricalBefore) {
                getLocalHistoricalBefore = false
            }
            // the history in memory is the old host's; the new host's is read from its own cache
            historicalGames.clear()
        }
        currentChannelHost = channelHost
        // The layout work needs the game list for URLs and id matching, so the whole call is
        // re-posted after requestInterval until the list has loaded.
        if (centerGames.isEmpty()) {
            handler.postDelayed(delayRequestRunnable, requestInterval)
            return
        }
        // The cached layout is applied before the request so the dialog has a config even if the
        // request fails.
        loadLocalChannelLayout()
        // Each game's play URL is built from GAME_CENTER_PLAY_URL with this host and the game's
        // gameId.
        centerGames.map {
            it.gameUrl = String.format(Constants.GAME_CENTER_PLAY_URL,
                channelHost,
                it.gameId)
        }
        val url = String.format("https://service.example:30443/v1/api/sites/%s/main/layout", channelHost)
        // A failure or a non-success status retries through reloadChannelInfo; a parse error is
        // only printed.
        OkHttpHelper.sendGetRequest(url , emptyMap(), object : RequestCallback {
            override fun onFailure(errorMessage : String?) {
                reloadChannelInfo(channelHost)
            }

            override fun onResponse(status: Boolean, body: ResponseBody?) {
                if (status) {
                    if (body != null) {
                        try {
                            val jsonString = StringUtils.replaceStringBlank(body.string())
                            if (jsonString != null && jsonString.isNotEmpty()) {
                                if (jsonString.isNotBlank()) {
                                    val jsonObject = JSONObject(jsonString)
                                    // The config is saved whenever the body parses, even with no
                                    // layout array or no matching entry.
                                    val jsonArray = jsonObject.optJSONArray("layout")
                                    if (jsonArray != null) {
                                        if (jsonArray.length() > 0) {
                                            for (i in 0 until jsonArray.length()) {
                                                val layoutinfoJsonObject = jsonArray.getJSONObject(i)
                                                if (layoutinfoJsonObject != null) {
                                                    val componentType = layoutinfoJsonObject.optInt("type")
                                                    // Only the first layout entry of GAME_MENU_TYPE is
                                                    // used; the loop breaks after it.
                                                    if (Constants.GAME_MENU_TYPE == componentType) {
                                                        /**
                                                         * assistant component layout info
                                                         * **/
                                                        val gameFiOptions = layoutinfoJsonObject.optString("options")
                                                        // options holds a JSON string, so it is parsed
                                                        // again.
                                                        val gameFiJsonObject = JSONObject(gameFiOptions)
                                                        /**
                                                         * assistant layout item counts
                                                         * **/
                                                        val layoutItemCount = gameFiJsonObject.optString("count")
                                                        // A non-numeric count keeps the value from the cache
                                                        // or the default.
                                                        if (StringUtils.isNumeric(layoutItemCount)) {
                                                            assistantConfig.containerGameCount = layoutItemCount.toInt()
                                                        }
                                                        /**
                                                         * assistant historical items counts
                                                         * **/
                                                        val historicalCount = gameFiJsonObject.optString("history")
                                                        if (StringUtils.isNumeric(historicalCount)) {
                                                            assistantConfig.historicalGameCount = historicalCount.toInt()
                                                        }
                                                        /**
                                                         * enabled or disabled Add to Home Screen feature
                                                         * **/
                                                        assistantConfig.addHomeScreenEnable = gameFiJsonObject.optBoolean("ifAddHomeScreenBtn")
                                                        /**
                                                         * assistant shows game info
                                                         * **/
                                                        convertContainerIdToCenterGames(layoutinfoJsonObject.optJSONArray("select_items"))
                                                        break
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    /**
                                     * save to local
                                     * **/
                                    saveToLocal(Constants.SP_KEY_CHANNEL_LAYOUT, gson.toJson(assistantConfig))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    reloadChannelInfo(channelHost)
                }
            }
        })
    }

    /**
     * Retries the game list up to maxRetryTime times, requestInterval apart. After that the cached
     * list is loaded and the pending game id is matched against it, as in the network path.
     */
    private fun reloadCenterGames() {
        if (getGameInfoFailedTime < maxRetryTime) {
            getGameInfoFailedTime++
            handler.postDelayed({
                loadCenterGames()
            }, requestInterval)
        } else {
            /***
             * Fall back to the locally cached games
             * **/
            loadLocalCenterGames()
            if (currentGameId.isNotEmpty() && currentGame == null) {
                saveHistoricalGame(currentGameId)
            }
        }
    }

    /**
     * Retries the layout request up to maxRetryTime times; after that nothing more is done and the
     * cached layout applied earlier stays.
     */
    private fun reloadChannelInfo(channelHost: String) {
        if (getChannelLayoutInfoFailedTime < maxRetryTime) {
            getChannelLayoutInfoFailedTime++
            handler.postDelayed({
                loadChannelInfo(channelHost)
            }, requestInterval)
        }
    }

    /**
     * Copies each field into the existing assistantConfig, so the instance kept here stays the one
     * passed to every dialog.
     */
    private fun loadLocalChannelLayout() {
        /**
         * Load the locally cached channel layout
         * **/
        val localChannelInfoJson = getLocalData(Constants.SP_KEY_CHANNEL_LAYOUT)
        if (localChannelInfoJson != null && localChannelInfoJson.isNotEmpty() && localChannelInfoJson.isNotBlank()) {
            val localChannelInfo: AssistantConfig? = gson.fromJson(localChannelInfoJson, AssistantConfig::class.java)
            if (localChannelInfo != null) {
                assistantConfig.containerGameCount = localChannelInfo.containerGameCount
                assistantConfig.historicalGameCount = localChannelInfo.historicalGameCount
                assistantConfig.addHomeScreenEnable = localChannelInfo.addHomeScreenEnable
                assistantConfig.containerGames = localChannelInfo.containerGames
            }
        }
    }

    /**
     * Takes the touch events the caller passes in. A touch-down outside the button, or with no
     * button, hides it and cancels any pending reshow. The matching touch-up schedules the reshow
     * after autoDisplayInterval seconds unless that value is -1; an interval of 2 gives a 2000 ms
     * delay. Touches that start on the button are left to its own listeners.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        if (autoHide) {
            val event = ev?.action
            when {
                ev == null || event == null -> {}
                event == MotionEvent.ACTION_DOWN -> {
                    if (assistantDragView == null || !isTouchCrossPromotionView(ev, assistantDragView!!)) {
                        interacting = true
                        handler.removeCallbacks(autoShowRunnable)
                        changeStatus(hide = true)
                    }
                }
                event == MotionEvent.ACTION_UP -> {
                    if (interacting) {
                        interacting = false
                        if (autoDisplayInterval != -1) {
                            handler.postDelayed(autoShowRunnable, autoDisplayInterval * 1000L)
                        }
                    }
                }
            }
        }
    }

    /**
     * Must run before the other calls. It stores the activity, sets up SpUtils so cached reads
     * work, copies the auto-hide settings, finds the content frame and reads the screen sizes. It
     * then initializes OkHttpHelper, starts the game-list request and builds the drag view, which
     * is shown at once if a show was already requested.
     */
    fun init(activity: FragmentActivity, gameAssistantConfig: GameAssistantConfig? = null, gameAssistantMethodListener: AssistantMethodListener? = null) {
        this.targetActivity = activity
        if (!SpUtils.isInit()) {
            SpUtils.init(activity)
        }
        if (gameAssistantConfig != null) {
            autoHide = gameAssistantConfig.auto_hide
            autoDisplayInterval = gameAssistantConfig.auto_display_interval
        }
        this.gameAssistantConfig = gameAssistantConfig
        this.gameAssistantMethodListener = gameAssistantMethodListener
        rootView = activity.findViewById(android.R.id.content)
        /**
         * Width from the display metrics, height from the real size of the full display
         * **/
        val point = Point()
        activity.windowManager.defaultDisplay.getRealSize(point)
        widthPixels = activity.resources.displayMetrics.widthPixels
        heightPixels = point.y
        if (!OkHttpHelper.isInit()) {
            OkHttpHelper.init()
        }
        loadCenterGames()
        loadAssistantView()
    }

    /**
     * Drops any deferred show, then removes the view in a runnable posted to rootView. The
     * callback runs only if the view was attached. Nothing happens before init has found rootView
     * and built the view.
     */
    fun hideAssistantDragView(callback: (() -> Unit)? = null) {
        LogUtils.i(Constants.TAG, "hideAssistantDragView")
        if (setAssistantShow) {
            setAssistantShow = false
        }
        rootView?.let {
            assistantDragView?.let { assistantView ->
                it.post {
                    if (isAssistantDragViewShow) {
                        isAssistantDragViewShow = false
                        assistantView.visibility = View.GONE
                        it.removeView(assistantView)
                        callback?.invoke()
                    }
                }
            }
        }
    }

    /**
     * If the view is not built yet, this only records the request for loadAssistantView. Otherwise
     * a posted runnable attaches the view once, removing it first so it is never added while it
     * still has a parent, and makes a GONE view visible. The callback runs whenever that runnable
     * runs, attached before or not, but not in the deferred case.
     */
    fun showAssistantDragView(callback: (() -> Unit)? = null) {
        LogUtils.i(Constants.TAG, "showAssistantDragView")
        val assistantDragView = this.assistantDragView
        if (dragViewInit && assistantDragView != null) {
            rootView?.let {
                it.post {
                    if (setAssistantShow) {
                        setAssistantShow = false
                    }
                    if (!isAssistantDragViewShow) {
                        isAssistantDragViewShow = true
                        it.removeView(assistantDragView)
                        if (assistantDragView.visibility == View.GONE) {
                            assistantDragView.visibility = View.VISIBLE
                        }
                        it.addView(assistantDragView)
                    }
                    callback?.invoke()
                }
            }
        } else {
            if (!setAssistantShow) {
                setAssistantShow = true
            }
        }
    }

    /**
     * Reads the host's cached history once, until loadChannelInfo allows it again. Only entries
     * whose id is not already in memory are appended, so in-memory games keep their places in
     * front.
     */
    fun loadHistoricalGames(channelHost: String) {
        if (!getLocalHistoricalBefore) {
            getLocalHistoricalBefore = true
            LogUtils.i(Constants.TAG, "loadHistoricalGames channelHost:$channelHost")
            val localHistoricalGamesJson = getLocalData("${Constants.SP_KEY_HISTORICAL_GAMES}_${channelHost}")
            if (localHistoricalGamesJson != null && localHistoricalGamesJson.isNotEmpty() && localHistoricalGamesJson.isNotBlank()) {
                val localHistoricalGames: ArrayList<CenterGameInfo>? = gson.fromJson(localHistoricalGamesJson, ParameterizedTypeAdapter(
                    ArrayList::class.java, CenterGameInfo::class.java))
                localHistoricalGames?.map {
                    val historicalGame = this.historicalGames.firstOrNull { h -> h.id == it.id }
                    if (historicalGame == null) {
                        this.historicalGames.add(it)
                    }
                }
            }
        }
    }

    /**
     * Clears every pending retry, reshow and delayed request, but only when the name passed
     * matches the target activity's canonical class name; any other name is ignored.
     */
    fun onDestroy(activityClassName: String?) {
        if (targetActivity != null
            && activityClassName != null
            && activityClassName == targetActivity!!.javaClass.canonicalName) {
            handler.removeCallbacksAndMessages(null)
        }
    }

    /**
     * An open dialog is dismissed and built again so it picks up the new orientation; with no
     * dialog showing nothing happens.
     */
    fun onConfigurationChanged(newConfig: Configuration) {
        LogUtils.i(Constants.TAG, "container activity receive configuration changed newConfig:${newConfig}")
        if (targetActivity != null) {
            if (isAssistantDialogShowing) {
                gameAssistantBottomSheetDialog?.dismissAllowingStateLoss()
                showGameAssistantDialog()
            }
        }
    }

    private fun getLocalData(key: String): String? {
        return SpUtils.getString(key)
    }

    /**
     * Writes only when the stored text is empty or differs; an identical value is not written
     * again.
     */
    private fun saveToLocal(key: String, dataStr: String) {
        /**
         * Save to local
         * **/
        val localData = SpUtils.getString(key)
        if (localData.isNullOrEmpty() || localData.isBlank() || localData != dataStr) {
            SpUtils.put(key, dataStr)
        }
    }

    /**
     * Records the current game, moves it to the front of the host's history and saves the list. It
     * returns early when no host is set yet or when the id is not in centerGames. currentGameId is
     * still stored, so loadCenterGames or reloadCenterGames can match it later.
     */
    fun saveHistoricalGame(gameId: String) {
        LogUtils.i(Constants.TAG, "saveHistoricalGame gameId:$gameId")
        currentGameId = gameId
        if (currentChannelHost.isEmpty() && currentChannelHost.isBlank()) {
            return
        }
        // This host's cached history is merged in first so a shorter in-memory list does not
        // overwrite it.
        loadHistoricalGames(currentChannelHost)
        /**
         * Match the current playing game info
         * **/
        val matchedGame = if (centerGames.isEmpty()) null else centerGames.firstOrNull{ it.gameId == gameId }
        currentGame = matchedGame
        if (matchedGame == null) {
            return
        }
        /***
         * Processing current playing game history
         * **/
        if(historicalGames.isNotEmpty()) {
            // Example with history [A, B, C] and historicalGameCount 3: playing B gives [B, A, C]
            // and playing D gives [D, A, B]. A game already listed is moved, not duplicated.
            val historicalGame = historicalGames.firstOrNull { it.id == matchedGame.id }
            if (historicalGame != null) {
                historicalGames.remove(historicalGame)
                historicalGames.add(0, matchedGame)
            } else {
                // Below the limit the list grows; at or above it the new game goes in front and
                // the last one drops out, so the size holds.
                if (historicalGames.size < assistantConfig.historicalGameCount) {
                    historicalGames.add(0, matchedGame)
                } else {
                    historicalGames.add(0, matchedGame)
                    historicalGames.remove(historicalGames.last())
                }
            }
        } else {
            // The first entry is added whatever historicalGameCount is.
            historicalGames.add(matchedGame)
        }
        LogUtils.i(Constants.TAG, "saveHistoricalGame historicalGames:$historicalGames")
        /**
         * save to local
         * **/
        // History is stored per channel host.
        saveToLocal("${Constants.SP_KEY_HISTORICAL_GAMES}_${currentChannelHost}", gson.toJson(historicalGames))
    }

}
