package callbacks

import android.app.Activity
import android.app.AlertDialog

/** The bimeh screens' plain message dialog: the server's message with one button to close it. */
object Dialogue {
    fun basicDialogue(activity: Activity, message: String) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }
}
