package app.util.common

import android.content.res.Resources
import kotlin.math.roundToInt

/** Converts a length in dp to pixels of the screen the app runs on. */
fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
