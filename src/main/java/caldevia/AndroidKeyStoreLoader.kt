/*
 * Handles the clicks of the registration screen, and the action code given at construction fixes
 * the branch. Code 0 goes back, 1 checks the two password fields and starts the registration, and
 * 2 or any other code toggles whether the first or second field shows its digits. Field text, eye
 * icons and input types are all reached through activity.binding, and the visibility state lives
 * on the activity as isPassword1Visible and isPassword2Visible. Registration runs ActivationTask
 * with code 0 off the main thread, guarded by the registering flag.
 */
package caldevia

import android.text.InputType
import android.view.View
import android.widget.Toast
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.databinding.ActivityCaldeViaBinding
import com.lantatix.mobilemancard.ui.bimeh.register.RegisterActivity
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import logging.ExceptionLogger
import toast.ToastType

class AndroidKeyStoreLoader(
    val activity: RegisterActivity,
    val action: Int
) : View.OnClickListener {

    // One listener per screen's confirm button, so a registration left running by an earlier
    // screen never blocks this one.
    private val registering = AtomicBoolean(false)

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.onBackPressed()
            }
            1 -> {
                // Validates both passwords before starting the background task
                try {
                    val binding: ActivityCaldeViaBinding = activity.binding
                    // Both values are trimmed before any check, so a field holding only spaces
                    // counts as empty and "1234 " matches "1234".
                    val password1: String = binding.etPassword1.text.toString().trim()
                    val binding2: ActivityCaldeViaBinding = activity.binding
                    val password2: String = binding2.etPassword2.text.toString().trim()
                    // The checks run in order and only the first failure is shown. With both
                    // fields empty the user sees only error_password_empty, and the mismatch check
                    // is reached only when both are filled.
                    if (password1.isEmpty()) {
                        val message: String =
                            G.context.resources.getString(R.string.error_password_empty)
                        try {
                            // If the custom toast throws, the same message falls back to a
                            // platform Toast, so the message still has a second way to appear.
                            CustomToast.showToast(G.context, message, ToastType.FAIL)
                        } catch (ex: Exception) {
                            Toast.makeText(G.context, message, Toast.LENGTH_SHORT).show()
                        }
                    } else if (password2.isEmpty()) {
                        val message: String =
                            G.context.resources.getString(R.string.error_password2_empty)
                        try {
                            CustomToast.showToast(G.context, message, ToastType.FAIL)
                        } catch (ex: Exception) {
                            Toast.makeText(G.context, message, Toast.LENGTH_SHORT).show()
                        }
                    } else if (password1 != password2) {
                        val message: String =
                            G.context.resources.getString(R.string.error_password1_password2_not_equal)
                        try {
                            CustomToast.showToast(G.context, message, ToastType.FAIL)
                        } catch (ex: Exception) {
                            Toast.makeText(G.context, message, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // A single-thread pool runs the task and is shut down once it finishes.
                        // Clicks while a registration is running are ignored.
                        if (registering.compareAndSet(false, true)) {
                            val executor = Executors.newFixedThreadPool(1)
                            executor.execute {
                                try {
                                    // ActivationTask code 0 runs here on the pool thread, so its
                                    // dialog step reaches the main thread through runOnUiThread
                                    // rather than running inline.
                                    ActivationTask(activity, 0).run()
                                } finally {
                                    // The finally clears the flag even if run throws. For code 0,
                                    // run returns once it has queued the dialog and posted its
                                    // callback, so the flag is free again from that point, not
                                    // when the posted work ends.
                                    registering.set(false)
                                }
                            }
                            // shutdown lets the already submitted task finish and then lets the
                            // thread end, so each click's pool does not linger.
                            executor.shutdown()
                        }
                    }
                } catch (ex: Exception) {
                    // Failures while reading the fields, loading strings or starting the pool are
                    // logged under Exception_320 instead of reaching the click dispatcher.
                    ExceptionLogger.log(
                        G,
                        R.string.Exception_320,
                        "getString(...)",
                        ex
                    )
                }
            }
            2 -> {
                // Toggles visibility of the first password field
                try {
                    // The flag is flipped first, so the branch below sets up the new state: true
                    // shows the digits with ic_eye, and false masks them with ic_eye_2.
                    activity.isPassword1Visible = !activity.isPassword1Visible
                    if (activity.isPassword1Visible) {
                        val binding: ActivityCaldeViaBinding = activity.binding
                        binding.ivEye1.setImageResource(R.drawable.ic_eye)
                        val binding2: ActivityCaldeViaBinding = activity.binding
                        binding2.etPassword1.inputType = InputType.TYPE_CLASS_NUMBER
                    } else {
                        val binding: ActivityCaldeViaBinding = activity.binding
                        binding.ivEye1.setImageResource(R.drawable.ic_eye_2)
                        val binding2: ActivityCaldeViaBinding = activity.binding
                        // The password variation is OR-ed with the number class, so the field
                        // stays numeric while hiding its digits.
                        binding2.etPassword1.inputType =
                            InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                    }
                    val binding: ActivityCaldeViaBinding = activity.binding
                    // Changing the input type can move the caret, so it is put back after the last
                    // character, at position 4 for a four-digit entry.
                    binding.etPassword1.setSelection(
                        binding.etPassword1.text
                            .length
                    )
                } catch (ex: Exception) {
                    ExceptionLogger.log(
                        G,
                        R.string.Exception_317,
                        "getString(...)",
                        ex
                    )
                }
            }
            else -> {
                // Toggles visibility of the second password field
                try {
                    // Same steps as action 2 for the second field, with its own flag, the same
                    // icons and an Exception_318 log entry.
                    activity.isPassword2Visible = !activity.isPassword2Visible
                    if (activity.isPassword2Visible) {
                        val binding: ActivityCaldeViaBinding = activity.binding
                        binding.ivEye2.setImageResource(R.drawable.ic_eye)
                        val binding2: ActivityCaldeViaBinding = activity.binding
                        binding2.etPassword2.inputType = InputType.TYPE_CLASS_NUMBER
                    } else {
                        val binding: ActivityCaldeViaBinding = activity.binding
                        binding.ivEye2.setImageResource(R.drawable.ic_eye_2)
                        val binding2: ActivityCaldeViaBinding = activity.binding
                        binding2.etPassword2.inputType =
                            InputType.TYPE_NUMBER_VARIATION_PASSWORD or InputType.TYPE_CLASS_NUMBER
                    }
                    val binding: ActivityCaldeViaBinding = activity.binding
                    binding.etPassword2.setSelection(
                        binding.etPassword2.text
                            .length
                    )
                } catch (ex: Exception) {
                    ExceptionLogger.log(
                        G,
                        R.string.Exception_318,
                        "getString(...)",
                        ex
                    )
                }
            }
        }
    }
}
