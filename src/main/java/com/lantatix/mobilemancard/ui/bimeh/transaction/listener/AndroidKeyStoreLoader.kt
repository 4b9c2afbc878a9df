/*
 * Routes a click on the transaction screen to back navigation or to a date picker, according to
 * the action code fixed at construction.
 */
package com.lantatix.mobilemancard.ui.bimeh.transaction.listener

import android.view.View
import com.lantatix.mobilemancard.ui.bimeh.transaction.TransactionActivity

class AndroidKeyStoreLoader(val EMPTY: TransactionActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // One listener class serves several buttons, selected by action
        when (action) {
            0 -> {
                EMPTY.onBackPressed()
            }
            1 -> {
                EMPTY.showDatePicker(true)
            }
            else -> {
                // Any code other than 0 or 1 lands here and opens the picker with false.
                EMPTY.showDatePicker(false)
            }
        }
    }
}
