/*
 * Checks whether the package manager resolves a content provider for the given authority; an
 * exception during the lookup yields false.
 */
@file:JvmName("ProviderChecker")

package ir.dorravo.referrer.provider

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("QueryPermissionsNeeded")
fun isProviderAvailable(context: Context, authority: String): Boolean {
    return try {
        val result = context.packageManager.resolveContentProvider(authority, 0) != null
        return result
    } catch (e: Exception) {
        false
    }
}
