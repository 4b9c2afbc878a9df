package com.lantatix.mobilemancard.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** The camera permission of the scan screens (the bimeh and QR scan screens): true when granted, else asked for under the request code. */
object PermissionUtils {
    fun hasPermission(activity: Activity, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            return true
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), requestCode)
        return false
    }

    /** The same check under the name the QR scan screen calls. */
    @JvmStatic
    fun checkCameraPermission(activity: Activity, requestCode: Int): Boolean = hasPermission(activity, requestCode)
}
