/*
 * Enables the dialog's confirm button only while no entry in the adapter's checks is false; the
 * isChecked argument is ignored.
 */
package app.util.text

import com.lantatix.mobilemancard.dialog.sos.rules.DialogSosRules
import com.lantatix.mobilemancard.dialog.sos.rules.RuleAdapter

class ConfirmEnabledLambda(
    private val rules: DialogSosRules,
    private val adapter: RuleAdapter
) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {

        rules.btnConfirm.isEnabled = !adapter.checks.contains(false)
    }
}
