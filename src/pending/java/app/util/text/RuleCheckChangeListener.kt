/*
 * Stores a rule checkbox's new state at its fixed position in the adapter's checks, then passes
 * that state to the adapter listener's updateConfirm.
 */
package app.util.text

import android.widget.CompoundButton
import com.lantatix.mobilemancard.dialog.sos.rules.RuleAdapter

class RuleCheckChangeListener(
    private val adapter: RuleAdapter,
    private val position: Int
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        adapter.checks[position] = isChecked
        adapter.listener.updateConfirm(isChecked)
    }
}
