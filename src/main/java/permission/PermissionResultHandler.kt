package permission

import android.content.pm.PackageManager
import shared.WebViewModel

/**
 * Takes the answer to a permission that the web page asked for (camera 1012, contacts 1013) and
 * keeps in the web screen's state whether every permission asked was granted.
 */
object PermissionResultHandler {
    fun handle(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        WebViewModel.state1.value = granted
    }
}
