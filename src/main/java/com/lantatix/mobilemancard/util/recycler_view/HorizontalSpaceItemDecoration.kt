/*
 * Adds spacePx raw pixels to the right of the item at adapter position 0 only, with no dp
 * conversion, and leaves all other items without an offset.
 */
package com.lantatix.mobilemancard.util.recycler_view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HorizontalSpaceItemDecoration(val spacePx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State,
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position == 0)
            outRect.right = spacePx
    }
}
