/*
 * Shows CenterGameInfo entries in a RecyclerView, each as a rounded game icon with a history
 * marker. setNewData replaces the adapter's own list and redraws every row. onBindViewHolder loads
 * icons with Glide and passes taps to the ChosenGameInterface given at construction.
 */
package com.mibeno.generalcomponentssdk.assistant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.mibeno.common.utils.DensityUtil
import com.mibeno.common.view.RoundCornerTransformation
import com.mibeno.generalcomponentssdk.R
import com.mibeno.generalcomponentssdk.entity.assistant.CenterGameInfo

class ContainerGamesAdapter(private val chosenGameInterface: ChosenGameInterface)
    : RecyclerView.Adapter<ContainerGamesAdapter.ContainerGamesViewHolder>() {

    /**
     * The adapter owns this list, and setNewData copies entries into it, so later changes to the
     * caller's list do not show until the next call.
     */
    private val containerGames = ArrayList<CenterGameInfo>()
    /**
     * Corner radius in pixels for all four icon corners, computed once from 15 dp.
     */
    private val radius = DensityUtil.dp2Px(15).toFloat()

    override fun getItemCount(): Int = containerGames.size

    fun setNewData(containerGames: ArrayList<CenterGameInfo>?) {
        this.containerGames.clear()
        // Null or empty input leaves the list cleared, so the view shows no items.
        if (!containerGames.isNullOrEmpty()) {
            this.containerGames.addAll(containerGames)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ContainerGamesViewHolder, position: Int) {
        val item = containerGames[position]
        // The image URL is stored as a view tag, so a recycled holder that already shows this icon
        // skips the reload.
        if (holder.ivGameIcon.getTag(R.id.general_image_url) == null || holder.ivGameIcon.getTag(R.id.general_image_url) != item.gameIcon) {
            Glide.with(holder.ivGameIcon.context)
                .load(item.gameIcon)
                .placeholder(R.mipmap.icon_general_default_game)
                .fallback(R.mipmap.icon_general_default_game)
                .transform(CenterCrop(), RoundCornerTransformation(radius, radius, radius, radius))
                .dontAnimate()
                .into(holder.ivGameIcon)
            holder.ivGameIcon.setTag(R.id.general_image_url, item.gameIcon)
        }
        holder.ivHistory.visibility = if (item.historical) View.VISIBLE else View.GONE
        // The listener is set again on each bind, so a recycled row reports its current item.
        holder.itemView.setOnClickListener {
            chosenGameInterface.onChosenGame(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerGamesViewHolder {
        return ContainerGamesViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_general_assistant_container_game_item, parent, false)
        )
    }

    class ContainerGamesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivGameIcon: AppCompatImageView = itemView.findViewById(R.id.iv_game_icon)
        val ivHistory: AppCompatImageView = itemView.findViewById(R.id.iv_history)
    }
}
