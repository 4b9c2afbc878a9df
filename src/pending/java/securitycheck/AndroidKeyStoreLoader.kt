/*
 * Saves the Boolean outcome in secure preferences under a resource-named key and ignores the
 * message. Its (Boolean, String) shape matches the result callback of checkSecurityConfig.
 */
package securitycheck

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.utility.security.SecurePreferences

val AndroidKeyStoreLoader: (Boolean, String) -> Unit = { isSuccess, _ ->
    val secureEditor = SecurePreferences.getEditor()
    secureEditor.putBoolean(G.context.resources.getString(R.string.sp_24), isSuccess)
    secureEditor.apply()
}
