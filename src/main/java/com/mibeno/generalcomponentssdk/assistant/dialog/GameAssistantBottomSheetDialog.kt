/*
 * Shows an in-game assistant as a bottom sheet: a row of games to switch to, action buttons that
 * forward to AssistantMethodListener, and a thumb-up button with scale and burst animations. The
 * game list is built in the constructor, before any view exists, with historical games first and
 * then configured games up to a total count. onCreateView sizes the root view, onStart sizes the
 * window and holds the sheet expanded, and onViewCreated wires the clicks and fills the adapter.
 * Closing goes through dismissAssistantDialog or the dismiss listener set in onStart, and both
 * paths call closeAssistant.
 */
package com.mibeno.generalcomponentssdk.assistant.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mibeno.common.utils.DensityUtil
import com.mibeno.common.utils.LogUtils
import com.mibeno.generalcomponentssdk.R
import com.mibeno.generalcomponentssdk.assistant.ChosenGameInterface
import com.mibeno.generalcomponentssdk.assistant.ContainerGamesAdapter
import com.mibeno.generalcomponentssdk.assistant.view.ShadowView
import com.mibeno.generalcomponentssdk.constants.Constants
import com.mibeno.generalcomponentssdk.crosspromotion.SpaceItemDecoration
import com.mibeno.generalcomponentssdk.entity.assistant.AssistantConfig
import com.mibeno.generalcomponentssdk.entity.assistant.CenterGameInfo
import com.mibeno.generalcomponentssdk.listener.AssistantMethodListener
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class GameAssistantBottomSheetDialog(
    private val currentGameInfo: CenterGameInfo?,
    assistantConfig: AssistantConfig,
    historicalGames: CopyOnWriteArrayList<CenterGameInfo>,
    private val portrait: Boolean,
    private val assistantMethodListener: AssistantMethodListener
) : BottomSheetDialogFragment() {
    /**
     * Filled only in init: historical games first, then configured games not already present by
     * id.
     */
    private val containerGames: ArrayList<CenterGameInfo> = ArrayList()
    private val containerGamesAdapter: ContainerGamesAdapter
    /**
     * Stays 0 until onCreateView sets it from the screen width.
     */
    private var dialogWidth = 0
    /**
     * One fixed height serves as the root view height, the window height and the sheet's peek
     * height.
     */
    private var dialogHeight = DensityUtil.dp2Px(185)
    /**
     * Created on the first thumb-up tap and reused for every later tap.
     */
    private var scaleAnimation: ScaleAnimation? = null
    /**
     * Rows are indexed by burst thumb index; playDiffusionAnimator uses indices 0 to 4, which
     * matches the five rows.
     */
    private val animatorConfig: ArrayList<ArrayList<Float>>
    /**
     * Time of the last burst animation; it throttles bursts to at most one per second.
     */
    private var lastClickTime: Long = 0

    init {
        // Picking a game asks the host to load that game's URL, then closes the sheet.
        containerGamesAdapter = ContainerGamesAdapter(object : ChosenGameInterface {
            override fun onChosenGame(centerGameInfo: CenterGameInfo) {
                assistantMethodListener.changeGame(centerGameInfo.gameUrl)
                dismissAssistantDialog()
            }
        })
        // Per floating thumb: x offset, y offset, target scale
        animatorConfig = arrayListOf(
            arrayListOf(-160f, -140f, 1.0f),
            arrayListOf(80f, -120f, 1.1f),
            arrayListOf(-120f, 160f, 1.3f),
            arrayListOf(80f, 120f, 1.0f),
            arrayListOf(-20f, 70f, 0.8f)
        )
        // This writes to the caller's config object, not to a copy.
        assistantConfig.addHomeScreenEnable = false
        // These are the caller's objects, so they stay flagged as historical outside this dialog
        // too.
        for (historicalGame in historicalGames) {
            historicalGame.historical = true
        }
        containerGames.addAll(historicalGames)
        // Free slots left after the historical games. For example, a count of 6 with 2 historical
        // games gives 4; zero or a negative value skips the loop.
        val containerGamesCount = assistantConfig.containerGameCount - containerGames.size
        if (assistantConfig.containerGames.isNotEmpty()) {
            for (i in 0 until containerGamesCount) {
                // Guards against a configured list shorter than the number of free slots.
                if (assistantConfig.containerGames.size > i) {
                    val gameInfo = assistantConfig.containerGames[i]
                    // A duplicate still uses up its slot. With 4 slots and configured games A, B,
                    // C, D, E, where A is already historical, only B, C and D are added.
                    if (containerGames.find { it.id == gameInfo.id } == null) {
                        gameInfo.historical = false
                        containerGames.add(gameInfo)
                    }
                }
            }
        }
        LogUtils.i(
            Constants.TAG,
            "GameAssistantBottomSheetDialog init historicalGames:$historicalGames, containerGames:$containerGames"
        )
    }

    /**
     * The listener is told before the fragment is dismissed; allowing state loss lets dismissal
     * run even after the activity has saved its state.
     */
    private fun dismissAssistantDialog() {
        assistantMethodListener.closeAssistant()
        dismissAllowingStateLoss()
    }

    /**
     * Creates a temporary thumb image on the root view, starts it at the origin view's x and y,
     * then moves and scales it by one animatorConfig row and removes it afterwards.
     */
    private fun addThumbUpAnimatorView(originView: View, index: Int) {
        val viewGroup = view as? ViewGroup ?: return
        val thumbUpAnimatorView = AppCompatImageView(viewGroup.context).apply {
            setImageResource(R.mipmap.icon_general_thumb_up)
            layoutParams = FrameLayout.LayoutParams(
                DensityUtil.dp2Px(25), DensityUtil.dp2Px(25)
            )
            // Hidden during the start delay so it does not sit visibly on top of the origin view
            // before it moves.
            alpha = 0f
        }
        viewGroup.addView(thumbUpAnimatorView)

        thumbUpAnimatorView.x = originView.x
        thumbUpAnimatorView.y = originView.y

        // Target scale comes from the row's third value; for index 2 that is 1 to 1.3 over 700 ms.
        val scaleAnimator = ValueAnimator.ofFloat(1f, animatorConfig[index][2])
        scaleAnimator.duration = 700
        scaleAnimator.interpolator = DecelerateInterpolator()
        scaleAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            thumbUpAnimatorView.scaleX = value
            thumbUpAnimatorView.scaleY = value
        }

        val xAnimator = ValueAnimator.ofFloat(
            thumbUpAnimatorView.x, thumbUpAnimatorView.x + animatorConfig[index][0]
        )
        xAnimator.duration = 700
        xAnimator.interpolator = DecelerateInterpolator()
        xAnimator.addUpdateListener {
            thumbUpAnimatorView.x = it.animatedValue as Float
        }

        val yAnimator = ValueAnimator.ofFloat(
            thumbUpAnimatorView.y, thumbUpAnimatorView.y + animatorConfig[index][1]
        )
        yAnimator.duration = 700
        yAnimator.interpolator = DecelerateInterpolator()
        yAnimator.addUpdateListener {
            thumbUpAnimatorView.y = it.animatedValue as Float
        }

        val animatorSet = AnimatorSet()
        // Staggers the five thumbs: index 0 starts after 330 ms and index 4 after 530 ms.
        animatorSet.startDelay = index * 50L + 330
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                thumbUpAnimatorView.alpha = 1f
            }

            override fun onAnimationEnd(animation: Animator) {
                thumbUpAnimatorView.alpha = 0f
                thumbUpAnimatorView.clearAnimation()
                // Removal is posted rather than done inside the animator callback, so the view
                // tree is not changed while the end callback is running.
                thumbUpAnimatorView.post {
                    viewGroup.removeView(thumbUpAnimatorView)
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}

        })
        animatorSet.playTogether(scaleAnimator, xAnimator, yAnimator)
        animatorSet.start()
    }

    private fun playDiffusionAnimator() {
        val thumbUpView = view?.findViewById<AppCompatImageView>(R.id.iv_thumb_up) ?: return
        // One flying thumb per animatorConfig row.
        repeat(5) { index ->
            addThumbUpAnimatorView(thumbUpView, index)
        }
    }

    private fun playThumbUpScaleAnimator(view: View) {
        if (scaleAnimation == null) {
            scaleAnimation = ScaleAnimation(
                1.0f, 2.0f, 1.0f, 2.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
        }
        // Cancelling and clearing first makes a quick second tap restart the pulse from scale 1.
        // It doubles the size about the view centre for 300 ms, then the view returns to normal
        // size.
        scaleAnimation?.apply {
            cancel()
            view.clearAnimation()
            duration = 300
            view.startAnimation(this)
        }
    }

    private fun showToast(message: String) {
        val activity = activity ?: return
        // Showing the toast on the UI thread keeps it valid even if this is called from another
        // thread.
        activity.runOnUiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the library's own bottom sheet dialog class with the general bottom sheet style.
        return GeneralHideBarBottomSheetDialog(requireContext(), R.style.GeneralBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 85% of the screen width in portrait and 45% in landscape; a 1080 px portrait screen
        // gives 918 px.
        dialogWidth = (resources.displayMetrics.widthPixels * (if (portrait) 0.85 else 0.45)).toInt()

        return layoutInflater.inflate(R.layout.layout_general_assistant_dialog, container, false).apply {
            // Posted because the inflated view has no layout params from its parent until it has
            // been attached.
            post {
                layoutParams = layoutParams.apply {
                    width = dialogWidth
                    height = dialogHeight
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // No dialog yet means there is no window to size, so nothing is configured.
        val mDialog = dialog ?: return
        mDialog.window?.apply {
            val params = attributes.apply {
                width = dialogWidth
                height = dialogHeight
                gravity = Gravity.BOTTOM or Gravity.CENTER
            }
            attributes = params
        }
        if (mDialog is BottomSheetDialog) {
            // The sheet opens fully at the fixed height and cannot be dragged down, so it closes
            // through the buttons, a back key or an outside tap.
            mDialog.behavior.apply {
                peekHeight = dialogHeight
                state = BottomSheetBehavior.STATE_EXPANDED
                isDraggable = false
            }
        }
        mDialog.setOnDismissListener {
            assistantMethodListener.closeAssistant()
            // Clearing itself first keeps this listener from running again for the same dialog.
            mDialog.setOnDismissListener(null)
            // This listener replaced the fragment's own, which removes the fragment on a back key
            // or outside tap.
            onDismiss(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ShadowView>(R.id.sv_back_to_home).setOnClickListener {
            assistantMethodListener.backToHome()
            dismissAssistantDialog()
        }

        view.findViewById<ShadowView>(R.id.sv_refresh_bg).setOnClickListener {
            assistantMethodListener.refreshCurrentGame()
            dismissAssistantDialog()
        }

        // Copying the URL is the only action here that leaves the sheet open.
        view.findViewById<ShadowView>(R.id.sv_copy_url).setOnClickListener {
            assistantMethodListener.copyCurrentUrl()
        }

        view.findViewById<ShadowView>(R.id.sv_close_bg).setOnClickListener {
            dismissAssistantDialog()
        }

        val rvContainerGames = view.findViewById<RecyclerView>(R.id.rv_container_games)
        (rvContainerGames.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        rvContainerGames.addItemDecoration(SpaceItemDecoration(DensityUtil.dp2Px(8), true, RecyclerView.HORIZONTAL))
        rvContainerGames.adapter = containerGamesAdapter

        view.findViewById<ShadowView>(R.id.sv_thumb_up).setOnClickListener {
            // The time is read before the null check, but it is only stored when a burst actually
            // plays.
            val now = System.currentTimeMillis()
            val currentGame = currentGameInfo
            if (currentGame == null) {
                showToast("Thumb up Failed")
                return@setOnClickListener
            }
            // The vote and the scale pulse run on every tap. Bursts are throttled: after a burst
            // at 0 ms, a tap at 500 ms gets none and a tap at 1200 ms plays one.
            assistantMethodListener.thumbGame(currentGame)
            playThumbUpScaleAnimator(view.findViewById<View>(R.id.iv_thumb_up))
            if (now - lastClickTime > 1000) {
                lastClickTime = now
                playDiffusionAnimator()
            }
        }

        // Without a current game, a fixed placeholder count is shown.
        view.findViewById<AppCompatTextView>(R.id.tv_thumb_up_count).text =
            currentGameInfo?.getFormatLikeCount() ?: "100k+"

        // The tip is shown only when neither historical nor configured games are available.
        containerGamesAdapter.setNewData(containerGames)
        view.findViewById<AppCompatTextView>(R.id.tv_no_data_tips).visibility =
            if (containerGames.isNotEmpty()) View.GONE else View.VISIBLE
    }
}
