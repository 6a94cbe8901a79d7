/*
 * Shows cross-promotion games as rounded icons in a RecyclerView, and routes a tap to the right
 * destination. refreshGame swaps the backing list and sends remove and insert notices.
 * onBindViewHolder loads each icon with Glide and sets a click handler. The click handler tries,
 * in order, launching the installed app, then the store page, then the game's link. Links flagged
 * for inner web go to enterWebListener, so those taps do nothing while it is null.
 */
package com.mibeno.generalcomponentssdk.crosspromotion

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mibeno.common.utils.AppInstallCheckUtils
import com.mibeno.common.utils.DensityUtil
import com.mibeno.common.utils.LogUtils
import com.mibeno.common.view.RoundCornerTransformation
import com.mibeno.generalcomponentssdk.R
import com.mibeno.generalcomponentssdk.constants.Constants
import com.mibeno.generalcomponentssdk.entity.crosspromotion.ComponentsCrossPromotionGame
import com.mibeno.generalcomponentssdk.listener.EnterWebListener

class DragListAdapter : RecyclerView.Adapter<DragListAdapter.DragListViewHolder>() {
    /**
     * Backing list; refreshGame copies the caller's elements into it, so later changes to the
     * caller's list are not seen.
     */
    private val games: ArrayList<ComponentsCrossPromotionGame> = ArrayList()

    /**
     * Built once and shared by every row's icon load.
     */
    private val roundCornerTransformation = RoundCornerTransformation(DensityUtil.dp2Px(6).toFloat())

    /**
     * Receives links whose use_inner_web is true.
     */
    var enterWebListener: EnterWebListener? = null

    /**
     * A null or empty argument just clears the list. For example, going from 3 games to 5 reports
     * removal of 0..3, then insertion of 0..5.
     */
    fun refreshGame(games: ArrayList<ComponentsCrossPromotionGame>?) {
        if (itemCount != 0) {
            // Read before clear, because itemCount reads games.size and would then be 0.
            val removed = itemCount
            this.games.clear()
            notifyItemRangeRemoved(0, removed)
        }

        if (!games.isNullOrEmpty()) {
            this.games.addAll(games)
            // itemCount now gives the new size.
            notifyItemRangeInserted(0, itemCount)
        }
    }

    override fun onBindViewHolder(holder: DragListViewHolder, position: Int) {
        val game = games[position]
        val context = holder.itemView.context

        // The view tag keeps the URL last loaded into this recycled view. On rebind with the same
        // icon, the Glide request is skipped; a fresh view has no tag.
        val ivIconUrl = holder.ivIcon.getTag(R.id.general_image_url)
        if (ivIconUrl == null || ivIconUrl.toString() != game.icon) {
            Glide
                .with(context)
                .load(game.icon)
                .transform(roundCornerTransformation)
                .dontAnimate()
                .into(holder.ivIcon)
            holder.ivIcon.setTag(R.id.general_image_url, game.icon)
        }

        holder.itemView.setOnClickListener {
            // Launching needs a non-empty package that the check reports as installed.
            if (!TextUtils.isEmpty(game.package_name) && AppInstallCheckUtils.checkInstallStatus(context, game.package_name)) {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(game.package_name!!)
                if (launchIntent != null) {
                    // Lets the start work when the view's context is not an Activity.
                    launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        context.startActivity(launchIntent)
                        // Returns so the store and web fallbacks are skipped.
                        return@setOnClickListener
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            }
            // Reached when the app is not installed, has no launch intent, or failed to start. The
            // store is used only when there is no link but there is a package; otherwise gotoWeb
            // runs.
            if (TextUtils.isEmpty(game.link_url) && !TextUtils.isEmpty(game.package_name)) {
                gotoMarket(context, game.package_name)
            } else {
                gotoWeb(context, game.link_url, game.use_inner_web)
            }
        }
    }

    private fun gotoMarket(context: Context, packageName: String?) {
        val marketUrl = "market://details?id=$packageName"
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
        LogUtils.i(Constants.TAG, "DragListAdapter marketUrl:$marketUrl")
    }

    private fun gotoWeb(context: Context, url: String?, useInnerWeb: Boolean) {
        // A null, empty or blank link ends the tap with no action.
        if (url.isNullOrEmpty() || url.isBlank()) {
            return
        }

        if (useInnerWeb) {
            enterWebListener?.openWeb(url)
        } else {
            try {
                // Hands the link to any external app that handles ACTION_VIEW; with none present,
                // the failure is only logged.
                val webIntent = Intent(Intent.ACTION_VIEW)
                webIntent.data = Uri.parse(url)
                context.startActivity(webIntent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                LogUtils.e(Constants.TAG, "gotoWeb error message:${e.message}")
            }
        }
    }

    override fun getItemCount(): Int {
        return games.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_general_drag_list_item, parent, false)
        return DragListViewHolder(view)
    }

    class DragListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per inflated row, then reused on every bind.
         */
        val ivIcon: ImageView = itemView.findViewById(R.id.iv_drag_list_icon)
    }
}
