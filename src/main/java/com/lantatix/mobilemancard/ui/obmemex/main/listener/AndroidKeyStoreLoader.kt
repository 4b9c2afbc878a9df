/*
 * Turns an action code into a no-argument callback on the main screen: codes 0, 1, 3 and 5 finish
 * the activity, while 2 and 4 hand it to KeyStoreHelper.
 */
package com.lantatix.mobilemancard.ui.obmemex.main.listener

import com.lantatix.mobilemancard.ui.obmemex.main.ObmemexMainActivity
import com.lantatix.mobilemancard.util.fingerprint.KeyStoreHelper
import kotlin.jvm.internal.Lambda

class AndroidKeyStoreLoader(val EMPTY: ObmemexMainActivity, val action: Int) : Lambda<Any>(0), () -> Any {

    override fun invoke(): Any {
        when (action) {
            0 -> {
                EMPTY.finish()
            }
            1 -> {
                EMPTY.finish()
            }
            2 -> {
                KeyStoreHelper.clearSession(EMPTY)
            }
            3 -> {
                EMPTY.finish()
            }
            4 -> {
                KeyStoreHelper.logout(EMPTY)
            }
            5 -> {
                EMPTY.finish()
            }
            else -> {
                // Codes outside 0 to 5 finish every activity in the task's affinity instead of
                // only this one.
                EMPTY.finishAffinity()
            }
        }
        return Unit
    }
}
