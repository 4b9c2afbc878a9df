package ir.dorravo.utils.common

import android.content.Context

/** What the SDK reads about the device, for the parts that report on it. */
class CommonDeviceInfoHelper(private val context: Context)
