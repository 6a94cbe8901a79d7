package com.mibeno.generalcomponentssdk.crosspromotion

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [space] px between the items of a list laid out in [orientation] (RecyclerView.HORIZONTAL
 * or VERTICAL); with [includeEdge] also before the first item and after the last.
 */
class SpaceItemDecoration(
    private val space: Int,
    private val includeEdge: Boolean,
    private val orientation: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val isLast = position == state.itemCount - 1
        val before = if (position > 0 || includeEdge) space else 0
        val after = if (isLast && includeEdge) space else 0
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.set(before, 0, after, 0)
        } else {
            outRect.set(0, before, 0, after)
        }
    }
}
