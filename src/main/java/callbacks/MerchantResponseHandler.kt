/*
 * Receives a result as a plain one-argument function and casts it to FoodMerchantResponse. When
 * its data is non-empty, the whole response is stored as JSON in a string preference, and the
 * merchant list is shown on the UI thread.
 */
package callbacks

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.model.FoodMerchantResponse
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import extensions.toJson

class MerchantResponseHandler(private val activity: MainActivity): (Any) -> Unit {
    @Override
    override fun invoke(result: Any) {
        val response = result as FoodMerchantResponse
        // An empty data list leaves both the stored preference and the screen untouched.
        if (response.data.isNotEmpty()) {
            G.preferences.setStringPreference21(response.toJson())
            // the list as the other version's callbacks.ActivationTask step 0 builds it
            activity.runOnUiThread { activity.showMerchants() }
        }
    }
}
