package actions

import android.widget.Toast
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.util.custom_toast.CustomToast
import messages.MessageHandler
import toast.ToastType

/**
 * Runnable that shows [message] to the user.
 *
 * Action codes:
 *  - `1` : hands [message] to [MessageHandler.handle].
 *  - any other value : shows [message] as a fail [CustomToast], falling back to a plain
 *    [Toast] if that fails.
 */
class ActivationCodeCoroutine(
    val message: String,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> try {
                CustomToast.show(G.context, message, ToastType.FAIL)
            } catch (e: Exception) {
                Toast.makeText(G.context, message, Toast.LENGTH_SHORT).show()
            }

            1 -> MessageHandler.handle(message)

            2 -> try {
                CustomToast.show(G.context, message, ToastType.FAIL)
            } catch (e: Exception) {
                Toast.makeText(G.context, message, Toast.LENGTH_SHORT).show()
            }

            else -> try {
                CustomToast.show(G.context, message, ToastType.FAIL)
            } catch (e: Exception) {
                Toast.makeText(G.context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
