package app.util.text

import android.view.View
import com.lantatix.mobilemancard.dialog.sos.rules.DialogSosRules

// action 0 only closes the dialog; any other value confirms first
class RuleDialogClickListener(
    private val rules: DialogSosRules,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {

        if (action == 0) {
            rules.dismiss()
        } else {
            // Confirm runs before dismiss, so the dialog is still open while the confirm action
            // executes.
            rules.onConfirm()
            rules.dismiss()
        }
    }
}
