/*
 * Adds spacing around the items of a grid RecyclerView and splits each gap between neighbouring
 * columns so that every column keeps an equal width. Spacing is given in dp and converted with
 * dpToPx. includeEdge chooses whether the outer edges also get spacing.
 */
package com.lantatix.mobilemancard.util.recycler_view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.common.dpToPx

class GridSpaceItemDecoration(private val spanCount: Int, private val spacing: Int, private val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // This assumes each item spans one column. With spanCount 3 and spacing 12, column 1 gets
        // left 8 and right 8 with edges, or left 4 and right 4 without.
        val column = position % spanCount

        if (includeEdge) {
            outRect.left = dpToPx(spacing - column * spacing / spanCount)
            outRect.right = dpToPx((column + 1) * spacing / spanCount)

            // Only the first row gets a top gap and every row gets a bottom one, so rows are one
            // spacing apart.
            if (position < spanCount) {
                outRect.top = dpToPx(spacing)
            }
            outRect.bottom = dpToPx(spacing)
        } else {
            outRect.left = dpToPx(column * spacing / spanCount)
            outRect.right = dpToPx(spacing - (column + 1) * spacing / spanCount)
            // Without edges, each row but the first gets a top gap, so nothing is added above the
            // first row or below the last.
            if (position >= spanCount) {
                outRect.top = dpToPx(spacing)
            }
        }
    }
}
