/*
 * Puts a cross-promotion widget into the content FrameLayout of the current activity, in one of
 * two modes picked by the config's display_type: a draggable side tab that opens a list of games,
 * or a floating icon that links to one randomly chosen game. init stores the config and games,
 * preloads their icons through Glide, and, when given an activity, calls changeActivity, which
 * records the activity under a class-name and hash key and builds the views for it. Show and hide
 * calls attach or detach the built view on the root through posted runnables, and every state
 * change is reported through an inner listener that forwards to crossPromotionListener. The host
 * feeds touches to dispatchTouchEvent, which slides the widget mostly off its edge on an outside
 * press and posts a delayed runnable to slide it back. Float mode is ready only after its icon
 * loads, so a show asked for before then is stored and replayed from handlerFloatIconLoadCallback.
 */
package com.mibeno.generalcomponentssdk.crosspromotion

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.DragEvent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.mibeno.common.config.ViewConfig
import com.mibeno.common.utils.DensityUtil
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.utils.RandomUtils
import com.mibeno.common.utils.ScreenUtils
import com.mibeno.common.utils.ShapeDrawableUtils
import com.mibeno.generalcomponentssdk.R
import com.mibeno.generalcomponentssdk.constants.Constants
import com.mibeno.generalcomponentssdk.entity.crosspromotion.ComponentsCrossPromotionConfig
import com.mibeno.generalcomponentssdk.entity.crosspromotion.ComponentsCrossPromotionGame
import com.mibeno.generalcomponentssdk.listener.CrossPromotionListener
import com.mibeno.generalcomponentssdk.listener.EnterWebListener
import com.mibeno.generalcomponentssdk.utils.GeneralAnimatorHelper

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Every piece of state lives on the instance, and only the log tag is in the companion. To keep
 * one widget across screens, the host must reuse the same helper and call changeActivity on each
 * switch.
 */
class CrossPromotionHelper {

    companion object {
        private const val LOG_TAG = Constants.TAG
    }

    /**
     * Null until init runs. Most reads fall back to defaults such as 10 items, but
     * getRandomCrossPromotionGames and the center-view click handler use config!!, so they assume
     * init has already run.
     */
    private var config: ComponentsCrossPromotionConfig? = null

    /**
     * Holds a key in the form SimpleName_hashCode. It is cleared to an empty string when that
     * activity is released, and since every stored key contains an underscore, the empty string
     * never matches an entry.
     */
    private var currentActivityKey = ""

    /**
     * Holds strong references to the registered activities. An entry leaves the map only when
     * changeActivity is called with remove = true.
     */
    private val activityMap = ArrayMap<String, Activity>()

    /**
     * dragView is a full-screen overlay holding centerView (the side tab) and dragListView (the
     * game list panel). floatAdView is the floating ad container, and floatAdIcon is its image.
     * All of these are replaced each time views are built for an activity.
     */
    private var dragView: View? = null
    private var centerView: View? = null
    private var dragListView: View? = null
    private var floatAdView: View? = null
    private var floatAdIcon: ImageView? = null

    /**
     * A badge on the float ad. It is hidden on the first click that opens the link.
     */
    private var redPoint: View? = null

    /**
     * Filled only in init by addAll. A second init call appends the new games after the existing
     * ones.
     */
    private val crossPromotionGames = ArrayList<ComponentsCrossPromotionGame>()

    /**
     * True from showGameCenterAd until hideGameCenterAd. Because the flag is set before the posted
     * attach runs, repeated show calls add the overlay only once.
     */
    @Volatile
    private var crossPromotionShow = false

    /**
     * The float-mode counterpart of crossPromotionShow. It is set in showFloatAd and cleared in
     * hideFloatAd.
     */
    @Volatile
    private var floatCrossPromotionShow = false

    /**
     * Set only when the icon load succeeds. It is cleared when a new float view is inflated and
     * when a load fails.
     */
    @Volatile
    private var crossPromotionFloatAdReady = false

    /**
     * Records a show request made while the float view was missing or not yet ready, so that a
     * successful icon load can replay it. Only the first such request is kept until the replay or
     * a hide.
     */
    @Volatile
    private var isSetFloatAdShow = false

    /**
     * The ViewConfig of the stored show request. It is passed on when the request is replayed and
     * then cleared.
     */
    private var setShowFloatAdConfig: ViewConfig? = null

    /**
     * Set when the last icon load failed. It lets showFloatAd start a new load instead of waiting
     * for one that will never finish.
     */
    @Volatile
    private var isLoadFailure = false

    /**
     * Every event is forwarded to whatever crossPromotionListener holds at the moment of the call,
     * so swapping the public listener later takes effect for the events that follow.
     */
    private val innerCrossPromotionListener = object : CrossPromotionListener {
        override fun onAvailableChange(available: Boolean) {
            crossPromotionListener?.onAvailableChange(available)
        }

        override fun onClicked() {
            crossPromotionListener?.onClicked()
        }

        override fun onError(errorMessage: String) {
            crossPromotionListener?.onError(errorMessage)
        }

        override fun onHidden() {
            crossPromotionListener?.onHidden()
        }

        override fun onShown() {
            crossPromotionListener?.onShown()
        }
    }

    var crossPromotionListener: CrossPromotionListener? = null

    var enterWebListener: EnterWebListener? = null
        set(value) {
            field = value
            dragListAdapter.enterWebListener = value
        }

    /**
     * Returns null when no activity is current or the current one was released.
     */
    val currentActivity: Activity?
        get() = activityMap[currentActivityKey]

    /**
     * The real screen size in pixels, read again every time views are built. The height bounds
     * vertical drops and placement, and getScreenWidth chooses between the two values.
     */
    private var widthPixels = 0
    private var heightPixels = 0

    /**
     * Set only by an ACTION_DOWN that hid the widget, so only the matching ACTION_UP schedules the
     * slide back.
     */
    private var interacting = false
    /**
     * Bound to the looper of the constructing thread, falling back to the main looper.
     * autoShowRunnable is posted and removed on this handler.
     */
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    private var autoHide = true
    /**
     * A delay in seconds before the widget slides back after a touch. A value of -1 turns the
     * slide-back off.
     */
    private var autoDisplayInterval = 2
    /**
     * Calls changeStatus with hide = false, which slides the widget back if it is hidden.
     */
    private val autoShowRunnable = Runnable { changeStatus() }

    /**
     * True while the active view sits mostly off screen. Taps on the widget then only reveal it.
     */
    private var isHidden = false

    private val dragListAdapter = DragListAdapter()
    /**
     * The first opening of the list shows the games chosen when the list was built. Later openings
     * may draw a new selection.
     */
    private var isFirstOpenList = true

    /**
     * Slides the view from its current x to the edge it is nearer. For example, with a 1080 screen
     * and a 200-wide view at x 1034, 1034 is at least 540, so the end x is 880.
     */
    private fun autoShowAnimator(view: View) {
        val screenWidth = getScreenWidth()
        val startX = view.x
        val endX = if (startX >= screenWidth / 2F) {
            screenWidth - view.width.toFloat()
        } else {
            0F
        }

        LogUtils.i(LOG_TAG, "autoShowAnimator onRight:$onRight, startX:$startX, endX:$endX")

        GeneralAnimatorHelper.xCoordinateAnimator(
            view = view,
            startX = startX,
            endX = endX
        )
    }

    /**
     * Always starts from the flush edge position rather than the current x, and leaves 23% of the
     * width on screen. For a 200-wide view on a 1080 screen, the right side runs 880 to 1034 and
     * the left side runs 0 to -154, so 46 pixels stay visible.
     */
    private fun autoHideAnimator(view: View) {
        val screenWidth = getScreenWidth()
        val startX = view.x
        val onRight = startX >= screenWidth / 2F
        val edge = if (onRight) screenWidth - view.width.toFloat() else 0F
        val endX = if (onRight) {
            screenWidth - view.width * 0.23F
        } else {
            -view.width * 0.77F
        }

        LogUtils.i(LOG_TAG, "autoHideAnimator onRight:$onRight, startX:$edge, endX:$endX")

        GeneralAnimatorHelper.xCoordinateAnimator(
            view = view,
            startX = edge,
            endX = endX
        )
    }

    /**
     * Does nothing when the current activity is finishing or destroyed. With no current activity
     * both checks see null, so it goes on. Because isHidden is checked first, repeated calls with
     * the same hide value do nothing.
     */
    private fun changeStatus(hide: Boolean = false) {
        if (activityMap[currentActivityKey]?.isFinishing == true || activityMap[currentActivityKey]?.isDestroyed == true) {
            LogUtils.e(
                LOG_TAG, "changeStatus failed due to activity already been removed"
            )
            return
        }
        LogUtils.i(
            LOG_TAG,
            "changeStatus hide:$hide, isHidden:$isHidden, crossPromotionShow:$crossPromotionShow, floatCrossPromotionShow:$floatCrossPromotionShow"
        )
        // Each mode moves its view only while its own show flag is set, so a hidden or detached
        // widget is never animated.
        if (this.crossPromotionShow) {
            if (hide && !isHidden) {
                isHidden = true
                centerView?.let {
                    autoHideAnimator(it)
                }
            }

            if (!hide && isHidden) {
                isHidden = false
                centerView?.let {
                    autoShowAnimator(it)
                }
            }
        }
        if (floatCrossPromotionShow) {
            if (hide && !isHidden) {
                isHidden = true
                floatAdView?.let {
                    autoHideAnimator(it)
                }
            }

            if (!hide && isHidden) {
                isHidden = false
                floatAdView?.let {
                    autoShowAnimator(it)
                }
            }
        }
    }

    /**
     * Draws again until it finds an index not yet taken. It ends only while indexList is shorter
     * than crossPromotionGames, and both callers reach it only when max_item_count is below the
     * game count.
     */
    private fun getRandomIndex(indexList: ArrayList<Int>): Int {
        val index = RandomUtils.getRandomIntValueIn0ToBound(bound = crossPromotionGames.size)
        return if (indexList.contains(index)) {
            getRandomIndex(indexList = indexList)
        } else {
            index
        }
    }

    /**
     * Draws max_item_count distinct indexes through getRandomIndex and then maps them to games.
     * For example, with 5 games and a maximum of 3, draws of 4, 1, 4 (drawn again as 2) give [4,
     * 1, 2]. Without sort_by_random this becomes [1, 2, 4].
     */
    private fun getRandomCrossPromotionGames(): ArrayList<ComponentsCrossPromotionGame> {
        val list = arrayListOf<ComponentsCrossPromotionGame>()
        val indexList = arrayListOf<Int>()
        for (i in 0 until (config?.max_item_count ?: 10)) {
            val index = getRandomIndex(indexList = indexList)
            indexList.add(index)
        }

        // 非随机排序时按升序排列
        if (config?.sort_by_random != true) {
            indexList.sort()
        }

        LogUtils.i(LOG_TAG, "get random CrossPromotion game isSortByRandom:${config!!.sort_by_random} indexList:$indexList")

        indexList.forEach {
            list.add(crossPromotionGames[it])
        }

        return list
    }

    /**
     * Cancels any pending slide-back and clears isHidden before building, because new views start
     * flush at the edge. If display_type matches neither constant, nothing is built and isFloatAd
     * keeps its old value.
     */
    private fun initCrossPromotionAdView(currentActivity: Activity) {
        val point = ScreenUtils.getRealScreenSize(context = currentActivity)
        widthPixels = point.x
        heightPixels = point.y

        handler.removeCallbacks(autoShowRunnable)
        isHidden = false

        when (config?.display_type) {
            Constants.CROSS_PROMOTION_DISPLAY_TYPE_LIST -> {
                isFloatAd = false
                loadCenterViewAddToRoot(currentActivity = currentActivity)
            }

            Constants.CROSS_PROMOTION_DISPLAY_TYPE_FLOAT -> {
                isFloatAd = true
                loadFloatViewAddToRoot(currentActivity = currentActivity)
            }
        }
    }

    private fun loadCenterViewAddToRoot(currentActivity: Activity) {
        LogUtils.i(LOG_TAG, "CrossPromotionHelper load center ad view and add to root view")

        val root: FrameLayout = getRootView(activity = currentActivity)
        root.clipChildren = false
        // The root receives the platform drag events started by a long press on the tab. The start
        // hides the tab, so only the shadow moves. The drop records root-relative coordinates, and
        // the end picks a side and places the tab. A drag listener set on this root by float mode
        // is replaced here.
        root.setOnDragListener { _, event: DragEvent ->
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    LogUtils.i(LOG_TAG, "CrossPromotionHelper start drag center view")
                    centerView?.let {
                        // INVISIBLE rather than GONE keeps the tab in the layout, so its height
                        // can still be used when the drop is clamped.
                        if (it.visibility == View.VISIBLE) {
                            it.visibility = View.INVISIBLE
                        }
                    }
                }

                DragEvent.ACTION_DROP -> {
                    dropX = event.x
                    dropY = event.y
                }

                DragEvent.ACTION_DRAG_ENDED -> {
                    // When the drop lands outside the root, no ACTION_DROP arrives and dropX and
                    // dropY keep the values from the previous drag. The onRight field is also read
                    // later by the outline provider.
                    onRight = dropX >= getScreenWidth() / 2F
                    LogUtils.i(LOG_TAG, "CrossPromotionHelper drag center view end onRight:$onRight")

                    changeCenterViewOrientation(
                        onRight = onRight
                    )
                    changeDragListViewOrientation(
                        onRight = onRight
                    )

                    centerView?.let {
                        val height = it.height
                        // Puts the bottom of the tab at the drop point, then clamps it to the
                        // screen. With a height of 150 and a screen height of 2340, a drop at 100
                        // gives 0, a drop at 1000 gives 850, and a drop at 2300 gives 2190.
                        var newY = dropY - height

                        // 是否超上边界
                        if (dropY <= height) {
                            newY = 0F
                        } else {
                            // 是否超下边界
                            val maxY = heightPixels - height.toFloat()
                            if (dropY >= maxY) {
                                newY = maxY
                            }
                        }

                        it.y = newY
                        it.visibility = View.VISIBLE
                        // Returns the tab to its resting translucency, the same value the touch
                        // listener sets on release.
                        it.alpha = 0.7F
                    }

                    return@setOnDragListener true
                }

                else -> {}
            }
            true
        }

        // The old overlay must be detached while its reference still exists. Once the fields below
        // are nulled, it could no longer be reached or removed.
        hideGameCenterAd()

        dragView = null
        this.centerView = null
        dragListView = null

        // inflate the drag view layout
        dragView = LayoutInflater.from(currentActivity).inflate(
            R.layout.layout_general_cross_promotion_drag_view,
            null
        )
        // A view inflated with a null parent gets no layout params from its XML root, so
        // full-screen params are set here by hand.
        dragView?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        centerView = dragView?.findViewById(R.id.ctl_drag_center_view)
        dragListView = dragView?.findViewById(R.id.ctl_drag_list)

        // Builds a pill shape whose rounded end faces away from the edge the tab sits on. The
        // radius is half the height, so a 300 by 100 tab gets a 50 radius and an arc spanning 100
        // pixels. The shared path field is reset on each call, and API 30 and up takes any path,
        // while older versions take only a convex one.
        centerView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                try {
                    val width = view.measuredWidth.toFloat()
                    val height = view.measuredHeight.toFloat()
                    if (width == 0.0f || height == 0.0f) {
                        return
                    }
                    val radius = height / 2.0f
                    path.reset()
                    outline.alpha = 0.9F

                    if (onRight) {
                        path.moveTo(width, 0.0f)
                        path.lineTo(0.0f + radius, 0.0f)
                        path.addArc(0.0f, 0.0f, 0.0f + radius * 2.0f, height, 270.0f, -180.0f)
                        path.lineTo(width, height)
                        path.lineTo(width, 0.0f)
                    } else {
                        path.moveTo(0.0f, 0.0f)
                        path.lineTo(width - radius, 0.0f)
                        path.addArc(width - radius * 2.0f, 0.0f, width, height, 270.0f, +180.0f)
                        path.lineTo(0.0f, height)
                        path.lineTo(0.0f, 0.0f)
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        outline.setPath(path)
                    } else {
                        @Suppress("DEPRECATION")
                        outline.setConvexPath(path)
                    }
                } catch (e: Exception) {
                    LogUtils.e(LOG_TAG, "set outline failure exception:${e.message}")
                    e.printStackTrace()
                }
            }
        }

        // Center mode counts as available as soon as its views exist, while float mode waits for
        // the icon to load. With default_visible set, it shows at once.
        initCenterViewSetting()
        initDragListViewSetting()

        if (config?.default_visible == true) {
            showCrossPromotionAd(setShowFloatAdConfig)
        }

        crossPromotionAvailableChange(true)
    }

    /**
     * Unlike center mode, the float view is added to the root right away but kept GONE.
     * showFloatAd later detaches it, re-adds it and makes it visible.
     */
    private fun loadFloatViewAddToRoot(currentActivity: Activity) {
        LogUtils.i(LOG_TAG, "CrossPromotionHelper load float ad view and add to root view")

        hideFloatAd()

        floatAdView = null
        floatAdIcon = null
        // the new view is ready only once its own icon has loaded
        crossPromotionFloatAdReady = false

        floatAdView = LayoutInflater.from(currentActivity).inflate(
            R.layout.layout_general_cross_promotion_float_ad,
            null
        )

        floatAdView?.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )

        floatAdView?.visibility = View.GONE

        floatAdIcon = floatAdView?.findViewById(R.id.iv_float_cross_promotion_icon)

        redPoint = floatAdView?.findViewById(R.id.v_red_point)

        // A long press starts a platform drag with an opaque shadow. The clip data is a
        // placeholder, and the root's drag listener below handles placement.
        floatAdView?.setOnLongClickListener {
            val shadow = View.DragShadowBuilder(floatAdView)
            val data = ClipData.newPlainText("dummyData", "")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                floatAdView?.startDragAndDrop(data, shadow, null, View.DRAG_FLAG_OPAQUE)
            } else{
                @Suppress("DEPRECATION")
                floatAdView?.startDrag(data, shadow, null, 0)
            }
            true
        }

        val root: FrameLayout = getRootView(activity = currentActivity)
        root.addView(floatAdView)
        // Setting this listener replaces any center-mode drag listener on the same root. Vertical
        // placement uses the same bottom-at-drop clamp as the tab.
        root.setOnDragListener { v: View, event: DragEvent ->
            when (event.action) {
                DragEvent.ACTION_DRAG_STARTED -> {
                    LogUtils.i(LOG_TAG, "CrossPromotionHelper start drag float ad view")
                    floatAdView?.let {
                        if (it.visibility == View.VISIBLE) {
                            it.visibility = View.INVISIBLE
                        }
                    }
                }

                DragEvent.ACTION_DROP -> {
                    dropX = event.x
                    dropY = event.y
                }

                DragEvent.ACTION_DRAG_ENDED -> {
                    floatAdView?.let { view ->
                        val width = view.width

                        val height = view.height
                        var newY = dropY - height

                        // 是否超上边界
                        if (dropY <= height) {
                            newY = 0F
                        } else {
                            // 是否超下边界
                            val maxY = heightPixels - height.toFloat()
                            if (dropY >= maxY) {
                                newY = maxY
                            }
                        }

                        // With auto-hide on, the ad snaps to the nearer side through layout
                        // gravity, so the slide animations start from a flush edge.
                        if (autoHide) {
                            val onRight = dropX >= getScreenWidth() / 2F
                            (view.layoutParams as FrameLayout.LayoutParams).let { layoutParams ->
                                layoutParams.gravity = if (onRight) {
                                    Gravity.END
                                } else {
                                    Gravity.START
                                }
                                view.layoutParams = layoutParams
                            }
                            // an x set by an earlier show would shift the view off that side
                            view.translationX = 0F
                        } else {
                            // Without auto-hide, the ad stays where it was dropped, clamped
                            // horizontally. For a 200-wide ad on a 1080 screen, a drop at 150
                            // gives 0, a drop at 1000 gives 880, and a drop at 600 gives 400.
                            val newX = if (dropX <= width.toFloat()) {
                                0F
                            } else {
                                if (dropX >= getScreenWidth() - width) {
                                    (getScreenWidth() - width).toFloat()
                                } else {
                                    dropX - width.toFloat()
                                }
                            }

                            view.x = newX
                        }
                        view.y = newY
                        view.visibility = View.VISIBLE
                    }

                    return@setOnDragListener true
                }

                else -> {}
            }
            true
        }

        loadFloatAd()
    }

    private fun initDragListViewSetting() {
        LogUtils.i(LOG_TAG, "CrossPromotionHelper init drag list view setting")

        val ivClose = dragListView?.findViewById<ImageView>(R.id.iv_close)
        val rvGames = dragListView?.findViewById<RecyclerView>(R.id.rv_games)

        // disable itemAnimation of rvGames once RecyclerView's data changed
        val itemAnimator = rvGames?.itemAnimator
        if (itemAnimator != null) {
            LogUtils.i(LOG_TAG, "itemAnimator setSupportsChangeAnimations false ")
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        dragListView?.setOnClickListener {
            // consume clicks on the list background
        }

        // Closing the list brings the tab back. It does not hide the widget or send any callback.
        ivClose?.setOnClickListener {
            centerView?.visibility = View.VISIBLE
            dragListView?.visibility = View.GONE
        }

        rvGames?.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2Px(6), false, RecyclerView.VERTICAL))

        if (rvGames != null) {
            rvGames.adapter = dragListAdapter
        }

        // When there are no more games than the maximum, all games are shown in their original
        // order. For example, with 8 games and a maximum of 10, all 8 appear.
        val max = config?.max_item_count ?: 10

        // 选取部分进行展示
        val games = if (max < crossPromotionGames.size) {
            getRandomCrossPromotionGames()
        } else {
            crossPromotionGames
        }

        dragListAdapter.refreshGame(games)

        // New views always start on the right edge, whatever side an earlier drag left them on.
        changeDragListViewOrientation(onRight = true)
    }

    private fun initCenterViewSetting() {
        LogUtils.i(LOG_TAG, "CrossPromotionHelper init center view setting")
        // If the tab is slid off, a tap cancels the pending slide-back and reveals the tab.
        // Otherwise the tap opens the list in place of the tab and reports a click.
        centerView?.setOnClickListener {
            if(isHidden) {
                handler.removeCallbacks(autoShowRunnable)
                changeStatus()
            } else {
                // 更新游戏列表
                if (config?.refresh_on_open == true) {
                    // Draws a new selection only when refresh_on_open is set and there are more
                    // games than the maximum. The first opening is skipped because the list
                    // already holds the selection made when it was built.
                    if (config!!.max_item_count < crossPromotionGames.size) {
                        if (isFirstOpenList) {
                            isFirstOpenList = false
                        } else {
                            dragListAdapter.refreshGame(getRandomCrossPromotionGames())
                        }
                    }
                }

                dragListView?.visibility = View.VISIBLE

                centerView?.visibility = View.GONE

                crossPromotionClicked()
            }
        }

        centerView?.setOnLongClickListener {
            val shadow = View.DragShadowBuilder(centerView)
            val data = ClipData.newPlainText("dummyData", "")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                it.startDragAndDrop(data, shadow, null, View.DRAG_FLAG_OPAQUE)
            } else{
                @Suppress("DEPRECATION")
                it.startDrag(data, shadow, null, 0)
            }
            true
        }

        // The tab is opaque while pressed and drops back to 0.7 on release. Returning false lets
        // click and long-click handling still run.
        centerView?.setOnTouchListener { _, event ->
            centerView?.alpha = if (event.action == MotionEvent.ACTION_UP) {
                0.7F
            } else {
                1F
            }
            false
        }

        changeCenterViewOrientation(onRight = true)
    }

    private fun getRootView(activity: Activity): FrameLayout {
        // Assumes the content container is a FrameLayout, as it is in the standard window decor.
        return activity.findViewById<View>(android.R.id.content) as FrameLayout
    }

    private fun removeViewInParent(targetView: View) {
        LogUtils.i(LOG_TAG, "CrossPromotion removeViewInParent targetView$targetView")

        // Detaching first lets the same view be added again, since addView rejects a view that
        // already has a parent. A view with no parent is left as it is.
        try {
            (targetView.parent as? ViewGroup)?.removeView(targetView)
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.e(LOG_TAG, "CrossPromotion removeViewInParent failed errorMessage:${e.message}")
        }
    }

    /**
     * Turns the tab toward the given side: it is constrained to the parent's end or start edge,
     * the arrow moves to the inner side and is rotated 180 degrees on the right, and the game icon
     * moves to the edge side. Both the arrow and the icon use 10dp margins.
     */
    private fun changeCenterViewOrientation(onRight: Boolean) {
        LogUtils.i(LOG_TAG, "CrossPromotionHelper change center view orientation onRight:$onRight")
        centerView?.let { view ->
            val arrowMargin = DensityUtil.dp2Px(10)
            val gameCenterIconMargin = DensityUtil.dp2Px(10)
            view.background = ShapeDrawableUtils.getRectAngleGradientDrawable(
                DensityUtil.dp2Px(20).toFloat(),
                ContextCompat.getColor(view.context, android.R.color.white),
                DensityUtil.dp2Px(82),
                DensityUtil.dp2Px(54),
                onRight,
                !onRight
            )

            (view.layoutParams as ConstraintLayout.LayoutParams).let { params ->
                params.startToStart = if (onRight) {
                    ConstraintLayout.LayoutParams.UNSET
                } else {
                    ConstraintLayout.LayoutParams.PARENT_ID
                }

                params.endToEnd = if (onRight) {
                    ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    ConstraintLayout.LayoutParams.UNSET
                }

                view.layoutParams = params
            }

            // 调换箭头
            view.findViewById<ImageView>(R.id.iv_arrow).let {
                it.rotation = if (onRight) {
                    180F
                } else {
                    0F
                }

                it.layoutParams = (it.layoutParams as ConstraintLayout.LayoutParams).let { layoutParams ->
                    layoutParams.startToStart =
                        if (onRight) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET
                    layoutParams.endToEnd =
                        if (onRight) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID

                    layoutParams.marginStart = if (onRight) arrowMargin else 0
                    layoutParams.marginEnd = if (onRight) 0 else arrowMargin

                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID

                    return@let layoutParams
                }
            }

            // 调换游戏icon
            view.findViewById<View>(R.id.iv_game_center_icon).let {
                it.layoutParams = (it.layoutParams as ConstraintLayout.LayoutParams).let { layoutParams ->
                    layoutParams.startToStart =
                        if (onRight) ConstraintLayout.LayoutParams.UNSET else ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.endToEnd =
                        if (onRight) ConstraintLayout.LayoutParams.PARENT_ID else ConstraintLayout.LayoutParams.UNSET

                    layoutParams.marginStart = if (onRight) 0 else gameCenterIconMargin
                    layoutParams.marginEnd = if (onRight) gameCenterIconMargin else 0

                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    return@let layoutParams
                }
            }
        }
    }

    /**
     * Constrains the list panel to the same edge as the tab and rebuilds its background for that
     * side.
     */
    private fun changeDragListViewOrientation(onRight: Boolean) {
        LogUtils.i(LOG_TAG, "CrossPromotionHelper change drag list view orientation onRight:$onRight")
        dragListView?.let {
            (it.layoutParams as ConstraintLayout.LayoutParams).let { params ->
                params.startToStart = if (onRight) {
                    ConstraintLayout.LayoutParams.UNSET
                } else {
                    ConstraintLayout.LayoutParams.PARENT_ID
                }

                params.endToEnd = if (onRight) {
                    ConstraintLayout.LayoutParams.PARENT_ID
                } else {
                    ConstraintLayout.LayoutParams.UNSET
                }
                it.layoutParams = params
            }

            it.background = ShapeDrawableUtils.getRectAngleGradientDrawable(
                DensityUtil.dp2Px(15).toFloat(),
                ContextCompat.getColor(it.context, android.R.color.white),
                0,
                0,
                onRight,
                !onRight
            )
        }
    }

    /**
     * If the float views do not exist, it stores the first request, reports an error and returns.
     * If the icon is not ready, it stores the request and, after a failed load, starts another.
     * Once ready, it sizes and places the view and attaches it on the next frames.
     */
    private fun showFloatAd(viewConfig: ViewConfig?) {
        if (floatAdView == null || floatAdIcon == null) {
            LogUtils.i(LOG_TAG, "CrossPromotionHelper init failed or not init")
            if (!isSetFloatAdShow) {
                isSetFloatAdShow = true
                setShowFloatAdConfig = viewConfig
            }
            crossPromotionError()
            return
        }

        LogUtils.i(LOG_TAG, "CrossPromotionHelper showFloatAd crossPromotionFloatAdReady:$crossPromotionFloatAdReady, floatCrossPromotionShow:$floatCrossPromotionShow")
        if (crossPromotionFloatAdReady) {
            if (!floatCrossPromotionShow) {
                floatCrossPromotionShow = true

                // A ViewConfig overrides everything. Otherwise the ad_params percentages are
                // divided by 100 to two decimals, rounded down. For example, 25 becomes 0.25,
                // which times a 1080 screen width gives 270. Without ad_params, the width and
                // height are 0, so the icon keeps its layout size, and x and y are 0.
                val width = if (viewConfig != null) {
                    viewConfig.viewWidth
                } else {
                    val percentageWidth = config?.ad_params?.let {
                        BigDecimal(it.percentage_width).divide(BigDecimal(100), 2, RoundingMode.DOWN)
                    }
                    percentageWidth?.multiply(BigDecimal(getScreenWidth()))?.toInt() ?: 0
                }

                val height = if (viewConfig != null) {
                    viewConfig.viewHeight
                } else {
                    val percentageHeight = config?.ad_params?.let {
                        BigDecimal(it.percentage_height).divide(BigDecimal(100), 2, RoundingMode.DOWN)
                    }
                    percentageHeight?.multiply(BigDecimal(heightPixels))?.toInt() ?: 0
                }

                val x = if (viewConfig != null) {
                    viewConfig.x
                } else {
                    val percentageX = config?.ad_params?.let {
                        BigDecimal(it.percentage_x).divide(BigDecimal(100), 2, RoundingMode.DOWN)
                    }
                    percentageX?.multiply(BigDecimal(getScreenWidth()))?.toFloat() ?: 0F
                }

                val y = if (viewConfig != null) {
                    viewConfig.y
                } else {
                    val percentageY = config?.ad_params?.let {
                        BigDecimal(it.percentage_y).divide(BigDecimal(100), 2, RoundingMode.DOWN)
                    }
                    percentageY?.multiply(BigDecimal(heightPixels))?.toFloat() ?: 0F
                }

                floatAdView?.let { view ->
                    (view.context as? Activity)?.let { context ->
                        val root = getRootView(context)
                        // The two posts run in order on the root's queue. The first sizes, places
                        // and detaches the view, and the second adds it back as the last child, so
                        // it draws above other content, then reports that it was shown.
                        root.post {
                            var finalX = x
                            var finalY = y

                            if (width > 0 && height > 0) {
                                floatAdIcon?.let {
                                    (it.layoutParams as ConstraintLayout.LayoutParams).let { layoutParams ->
                                        layoutParams.width = width
                                        layoutParams.height = height
                                        it.layoutParams = layoutParams
                                    }
                                }
                            }

                            floatAdIcon?.let {
                                val realWidth = it.layoutParams.width
                                val realHeight = it.layoutParams.height

                                // With auto-hide on, x snaps to an edge: on a 1080 screen with a
                                // 200-wide icon, x 700 becomes 880 and x 300 becomes 0. Without
                                // auto-hide, x is only kept on screen, so 950 becomes 880.
                                finalX = if (autoHide) {
                                    if (finalX < getScreenWidth() / 2) {
                                        0F
                                    } else {
                                        (getScreenWidth() - realWidth).toFloat()
                                    }
                                } else {
                                    if (finalX < 0) {
                                        0F
                                    } else {
                                        if (finalX + realWidth > getScreenWidth()) {
                                            (getScreenWidth() - realWidth).toFloat()
                                        } else {
                                            finalX
                                        }
                                    }
                                }

                                view.x = finalX

                                // Keeps the icon inside the screen height. With a height of 2340
                                // and a 200-tall icon, y 2300 becomes 2140 and a negative y
                                // becomes 0.
                                finalY = if (finalY < 0) {
                                    0F
                                } else {
                                    if (finalY + realHeight > heightPixels) {
                                        (heightPixels - realHeight).toFloat()
                                    } else {
                                        finalY
                                    }
                                }

                                view.y = finalY
                            }

                            removeViewInParent(view)

                            if (view.visibility == View.GONE) {
                                view.visibility = View.VISIBLE
                            }
                        }

                        root.post {
                            root.addView(view)

                            crossPromotionShown()
                        }
                    }
                }
            }
        } else {
            // Later requests made while waiting are ignored, so the first request's ViewConfig is
            // the one used.
            if (!isSetFloatAdShow) {
                isSetFloatAdShow = true
                setShowFloatAdConfig = viewConfig

                if (isLoadFailure) {
                    loadFloatAd()
                }
            }
        }
    }

    private fun hideFloatAd() {
        // Dropping the stored request first stops a load that finishes later from showing an ad
        // the host already hid.
        if (isSetFloatAdShow) {
            isSetFloatAdShow = false
            setShowFloatAdConfig = null
        }

        if (floatAdView == null) {
            LogUtils.i(LOG_TAG, "CrossPromotionHelper init failed or not init")
            return
        }

        LogUtils.i(LOG_TAG, "CrossPromotionHelper hideFloatAd crossPromotionFloatAdReady:$crossPromotionFloatAdReady, floatCrossPromotionShow:$floatCrossPromotionShow")

        // Unlike showing, hiding runs at once rather than through a post, and it fires onHidden
        // only if the ad was showing.
        if (floatCrossPromotionShow) {
            floatCrossPromotionShow = false

            floatAdView?.let { view ->
                view.visibility = View.GONE

                removeViewInParent(targetView = view)
                crossPromotionHidden()
            }
        }
    }

    private fun loadFloatAd() {
        val activity = activityMap[currentActivityKey]
        val iconView = floatAdIcon
        if (activity == null || iconView == null || crossPromotionGames.isEmpty()) {
            return
        }

        // One game is chosen per load, and its link stays bound to the click listener until the
        // next load. A config-wide icon, when set, replaces the game's icon, but the link still
        // comes from the chosen game.
        val nowCrossPromotionGame = crossPromotionGames[RandomUtils.getRandomIntValueIn0ToBound(crossPromotionGames.size)]
        var icon = nowCrossPromotionGame.icon
        val linkUrl = nowCrossPromotionGame.link_url
        val useInnerWeb = nowCrossPromotionGame.use_inner_web
        if (!config?.icon.isNullOrBlank()) {
            icon = config?.icon
        }

        val curIconUrl = icon
        // Glide's into must run on the main thread. A blank icon URL or a destroyed activity
        // returns without any callback, so the ad then never becomes ready.
        activity.runOnUiThread {
            if (curIconUrl.isNullOrBlank()) {
                return@runOnUiThread
            }

            if (activity.isDestroyed) {
                return@runOnUiThread
            }

            // URLs ending in .gif load as GifDrawable so they animate. Every other URL loads as a
            // plain Drawable.
            if (curIconUrl.endsWith(".gif")) {
                Glide.with(activity)
                    .asGif()
                    .load(curIconUrl)
                    .listener(object : RequestListener<GifDrawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            handlerFloatIconLoadCallback(false, linkUrl, useInnerWeb)
                            // Returning false lets Glide go on with its normal handling, so on
                            // success the image is still set into iconView.
                            return false
                        }

                        override fun onResourceReady(
                            resource: GifDrawable?,
                            model: Any?,
                            target: Target<GifDrawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            handlerFloatIconLoadCallback(true, linkUrl, useInnerWeb)
                            return false
                        }
                    })
                    .into(iconView)
            } else {
                Glide.with(activity)
                    .load(curIconUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            handlerFloatIconLoadCallback(false, linkUrl, useInnerWeb)
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            handlerFloatIconLoadCallback(true, linkUrl, useInnerWeb)
                            return false
                        }
                    })
                    .into(iconView)
            }
        }
    }

    /**
     * Reused by every outline calculation to avoid allocating a new path each time.
     */
    private val path = Path()

    /**
     * Chosen by display_type when views are built. Before that it is false, so show and hide calls
     * take the center path.
     */
    private var isFloatAd = false

    /**
     * The side of the center tab, updated when a tab drag ends. The float drag listener uses its
     * own local value instead.
     */
    private var onRight = true

    /**
     * The last ACTION_DROP position, relative to the root. Both drag listeners share it.
     */
    private var dropX = 0F

    private var dropY = 0F

    /**
     * Picks between the two stored real-screen sizes according to the current activity's
     * orientation. With no current activity, it returns widthPixels.
     */
    private fun getScreenWidth(): Int {
        val activity = activityMap[currentActivityKey]
        return if (activity?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightPixels
        } else {
            widthPixels
        }
    }

    /**
     * Games are stored and icons preloaded only when both display_type and games are non-empty.
     * Otherwise the list stays empty, and loadFloatAd returns early. With a non-activity context,
     * views are built only when the host later calls changeActivity.
     */
    fun init(context: Context, platformCrossPromotion: ComponentsCrossPromotionConfig, crossPromotionListener: CrossPromotionListener? = null, enterWebListener: EnterWebListener? = null) {
        LogUtils.i(LOG_TAG, "CrossPromotionHelper start init config:$platformCrossPromotion ,games size:${platformCrossPromotion.games?.size}")
        config = platformCrossPromotion

        this.crossPromotionListener = crossPromotionListener
        this.enterWebListener = enterWebListener

        config?.let {
            autoHide = it.auto_hide
            autoDisplayInterval = it.auto_display_interval

            val games = it.games
            val displayType = it.display_type

            // display type and games must be not empty
            if (!displayType.isNullOrEmpty() && !games.isNullOrEmpty()) {
                crossPromotionGames.addAll(games)

                // Warms the Glide cache with the config icon and every game icon, so the float
                // icon and list rows load from cache later.
                preloadPicture(context = context, iconUrl = it.icon)

                cacheAllGameIcon(context = context)
            }
        }

        if (context is Activity) {
            return changeActivity(currentActivity = context, remove = false)
        }
    }

    fun changeActivity(currentActivity: Activity, remove: Boolean) {
        // The key combines the class's simple name with the instance hash, so two instances of the
        // same activity class get separate entries.
        val targetMapKey = "${currentActivity.javaClass.simpleName}_${currentActivity.hashCode()}"

        // Releasing an activity only drops it from the map and clears the current key if it
        // matched. Views attached to that activity's root and the show flags are left untouched.
        if (remove) {
            LogUtils.i(LOG_TAG, "CrossPromotion release activity targetMapKey:$targetMapKey, currentActivityKey:$currentActivityKey")

            if (currentActivityKey == targetMapKey) {
                currentActivityKey = ""
            }

            activityMap.remove(targetMapKey)
        } else {
            LogUtils.i(LOG_TAG, "CrossPromotion change activity targetMapKey:$targetMapKey, currentActivityKey:$currentActivityKey")
            // Every call with remove = false rebuilds the views for this activity, even when it is
            // already current.
            this.currentActivityKey = targetMapKey

            if (!activityMap.containsKey(targetMapKey)) {
                activityMap[currentActivityKey] = currentActivity
            }

            initCrossPromotionAdView(currentActivity = currentActivity)
        }
    }

    private fun cacheAllGameIcon(context: Context) {
        crossPromotionGames.forEach {
            preloadPicture(context, it.icon)
        }
    }

    private fun preloadPicture(context: Context, iconUrl: String?) {
        if (iconUrl.isNullOrEmpty() || iconUrl.isBlank()) {
            return
        }

        // Glide refuses to start a load for a destroyed activity, so the preload is skipped in
        // that case.
        if (context is Activity && context.isDestroyed) {
            return
        }

        Glide.with(context)
            .load(iconUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.e(LOG_TAG, "preload picture failed link:$iconUrl, errorMessage:${e?.message}")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    LogUtils.i(LOG_TAG, "preload picture succeed link:$iconUrl")
                    return false
                }
            })
            .preload()
    }

    /**
     * Float mode needs both views and a successful icon load. Center mode needs only the tab to
     * exist.
     */
    fun isCrossPromotionAdReady(): Boolean {
        return if (isFloatAd) {
            floatAdView != null && floatAdIcon != null && crossPromotionFloatAdReady
        } else {
            centerView != null
        }
    }

    /**
     * The ViewConfig only matters in float mode. The center overlay always fills the root.
     */
    fun showCrossPromotionAd(viewConfig: ViewConfig?) {
        if (isFloatAd) {
            showFloatAd(viewConfig)
        } else {
            showGameCenterAd()
        }
    }

    /**
     * Posts a detach and then a re-attach, so the overlay ends up as the root's last child. A tab
     * left GONE by a hide is made visible again, while the list stays closed.
     */
    fun showGameCenterAd() {
        if (dragView == null || dragListView == null || centerView == null) {
            LogUtils.i(LOG_TAG, "CrossPromotionHelper init failed or not init")
            crossPromotionError()
            return
        }

        LogUtils.i(LOG_TAG, "CrossPromotionHelper showGameCenterAd crossPromotionShow:$crossPromotionShow")
        if (!crossPromotionShow) {
            crossPromotionShow = true

            dragView?.let { view ->
                (view.context as? Activity)?.let { context ->
                    val root = getRootView(activity = context)
                    root.post {
                        removeViewInParent(view)

                        centerView?.let {
                            if (it.visibility == View.GONE) {
                                it.visibility = View.VISIBLE
                            }
                        }
                    }

                    root.post {
                        root.addView(view)
                        crossPromotionShown()
                    }
                }
            }
        }
    }

    fun hidCrossPromotionAd() {
        if (isFloatAd) {
            hideFloatAd()
        } else {
            hideGameCenterAd()
        }
    }

    fun hideGameCenterAd() {
        if (dragView == null || centerView == null || dragListView == null) {
            LogUtils.i(LOG_TAG, "CrossPromotionHelper init failed or not init")
            return
        }

        LogUtils.i(LOG_TAG, "CrossPromotionHelper hideGameCenterAd crossPromotionShow:$crossPromotionShow")

        if (crossPromotionShow) {
            crossPromotionShow = false

            // Sets both parts to GONE, so the next show starts with only the tab visible.
            dragView?.let { view ->
                view.post {
                    centerView?.visibility = View.GONE

                    dragListView?.visibility = View.GONE

                    removeViewInParent(view)
                    crossPromotionHidden()
                }
            }
        }
    }

    /**
     * The host forwards its touches here. An ACTION_DOWN outside the widget hides it, and the
     * following ACTION_UP schedules the slide back. Presses on the widget itself are ignored, and
     * the method returns at once when auto-hide is off.
     */
    fun dispatchTouchEvent(ev: MotionEvent?) {
        if (!autoHide) {
            return
        }

        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                var touched = false

                if (isFloatAd) {
                    run {
                        val floatV = floatAdView ?: return@run
                        if (isTouchCrossPromotionView(ev = ev, targetView = floatV)) {
                            touched = true
                        }
                    }
                } else {
                    // A press outside an open list closes it and restores the tab. The tab check
                    // below then decides whether this same press hides the widget.
                    dragListView?.let {
                        if (it.visibility == View.VISIBLE) {
                            touched = isTouchCrossPromotionView(
                                ev = ev,
                                targetView = it
                            )

                            // disappear if touched outside the dragListView
                            if (!touched) {
                                it.visibility = View.GONE
                                centerView?.visibility = View.VISIBLE
                            }
                        }
                    }

                    centerView?.let {
                        if (it.visibility == View.VISIBLE) {
                            touched = isTouchCrossPromotionView(
                                ev = ev,
                                targetView = it
                            )
                        }
                    }
                }

                if (touched) {
                    return
                }

                // Cancelling first ensures that only one slide-back is ever pending, even when
                // presses repeat quickly.
                interacting = true
                handler.removeCallbacks(autoShowRunnable)
                changeStatus(hide = true)
            }

            MotionEvent.ACTION_UP -> {
                if (interacting) {
                    interacting = false
                    // The delay is in seconds, so an interval of 2 posts the runnable 2000 ms
                    // later.
                    if (autoDisplayInterval != -1) {
                        handler.postDelayed(autoShowRunnable, autoDisplayInterval * 1000L)
                    }
                }
            }

            else -> {}
        }
    }

    private fun isTouchCrossPromotionView(ev: MotionEvent, targetView: View): Boolean {
        // 获取CrossPromotion元素在屏幕中的位置
        val location = IntArray(2)
        // Compares raw screen coordinates with the view's on-screen bounds, edges included. For a
        // 200 by 150 view at (880, 600), a hit needs rawX from 880 to 1080 and rawY from 600 to
        // 750.
        targetView.getLocationOnScreen(location)

        val viewStartX = location[0]
        val viewEndX = viewStartX + targetView.width

        val viewStartY = location[1]
        val viewEndY = viewStartY + targetView.height

        // 判断是否是对应CrossPromotion区域进行Touch
        return ev.rawX >= viewStartX && ev.rawX <= viewEndX && ev.rawY >= viewStartY && ev.rawY <= viewEndY
    }

    private fun crossPromotionAvailableChange(available: Boolean) {
        innerCrossPromotionListener.onAvailableChange(available)
    }

    private fun crossPromotionClicked() {
        innerCrossPromotionListener.onClicked()
    }

    /**
     * Every error reported through this path carries the same message, "CrossPromotion
     * uninitialized".
     */
    private fun crossPromotionError() {
        innerCrossPromotionListener.onError(String.format("%s uninitialized", "CrossPromotion"))
    }

    private fun crossPromotionHidden() {
        innerCrossPromotionListener.onHidden()
    }

    private fun crossPromotionShown() {
        innerCrossPromotionListener.onShown()
    }

    /**
     * Called by the Glide listeners of loadFloatAd. On success it binds the click, marks the ad
     * ready and available, and shows it if default_visible is set or a show is stored. On failure
     * it marks the ad unavailable.
     */
    internal fun handlerFloatIconLoadCallback(succeed: Boolean, linkUrl: String?, useInnerWeb: Boolean) {
        if (succeed) {
            // The click listener is attached only after the icon loads. A tap while hidden reveals
            // the ad. Otherwise it opens the chosen game's link, hides the badge and reports a
            // click.
            floatAdView!!.setOnClickListener {
                if (isHidden) {
                    handler.removeCallbacks(autoShowRunnable)
                    changeStatus()
                } else {
                    gotoWeb(link = linkUrl, useInnerWeb = useInnerWeb)
                    redPoint?.visibility = View.GONE
                    crossPromotionClicked()
                }
            }

            isLoadFailure = false
            crossPromotionFloatAdReady = true
            crossPromotionAvailableChange(available = true)

            // The stored request is cleared before the replay. Otherwise showFloatAd would see it
            // still set, and the replay would count as another pending request.
            if (config?.default_visible == true || isSetFloatAdShow) {
                if (isSetFloatAdShow) {
                    isSetFloatAdShow = false
                }

                showCrossPromotionAd(viewConfig = setShowFloatAdConfig)
                setShowFloatAdConfig = null
            }
        } else {
            // A failure is recorded, and a waiting show dropped, so that the next showFloatAd call
            // starts a fresh load.
            isSetFloatAdShow = false
            isLoadFailure = true
            crossPromotionFloatAdReady = false
            crossPromotionAvailableChange(available = false)
        }
    }

    private fun gotoWeb(link: String?, useInnerWeb: Boolean) {
        // Blank or null links are ignored.
        if (link.isNullOrEmpty() || link.isNullOrBlank()) {
            return
        }

        // Inner-web links go to the host's listener. Other links open through an ACTION_VIEW
        // intent from the current activity, and nothing happens when there is no current activity.
        if (useInnerWeb) {
            enterWebListener?.openWeb(linkUrl = link)
        } else {
            currentActivity?.let { activity ->
                try {
                    // When no installed app can handle the URL, the link falls back to the host's
                    // inner-web listener.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                } catch (e: ActivityNotFoundException) {
                    LogUtils.e(LOG_TAG, "gotoWeb error message:${e.message}")

                    enterWebListener?.openWeb(linkUrl = link)
                }
            }
        }
    }
}
