package com.lantatix.mobilemancard.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The camera permission of the scan screen: true when it is already granted; otherwise it is asked
 * for under the given request code, and the screen starts its scanner when the answer comes.
 */
object PermissionUtil {
    @JvmStatic
    fun checkCameraPermission(activity: Activity, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)
        return false
    }
}
