package extensions

import android.view.View

/** Showing and hiding the views of the bimeh screens. */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.setVisible() = show()

fun View.hide() {
    visibility = View.GONE
}

fun View.makeVisible() = show()

fun View.makeGone() = hide()

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}
