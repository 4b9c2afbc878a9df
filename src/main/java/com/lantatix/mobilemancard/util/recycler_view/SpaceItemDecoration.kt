/*
 * Puts a dp gap after each item of a LinearLayoutManager list except the last, on the side that
 * faces the next item. A RecyclerView with any other layout manager gets no offsets.
 */
package com.lantatix.mobilemancard.util.recycler_view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.common.dpToPx

class SpaceItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount ?: 0

        // GridLayoutManager extends LinearLayoutManager, so a grid also passes this cast.
        val manager = parent.layoutManager as? LinearLayoutManager ?: return
        val orientation = manager.orientation

        when (orientation) {
            LinearLayoutManager.HORIZONTAL -> {
                // In a reversed horizontal list the next item sits to the left, so the gap goes on
                // the left side. The last item gets 0 so that no space trails the list.
                if (manager.reverseLayout){
                    outRect.left = dpToPx(space)
                    if (position == itemCount - 1)
                        outRect.left = 0
                }else{
                    outRect.right = dpToPx(space)
                    if (position == itemCount - 1)
                        outRect.right = 0
                }
            }
            // Vertical lists ignore reverseLayout and always put the gap below the item.
            LinearLayoutManager.VERTICAL -> {
                outRect.bottom = dpToPx(space)
                if (position == itemCount - 1) {
                    outRect.bottom = 0
                }
            }
        }
    }
}
