/*
 * Handles food responses as a two-argument callback whose mode is fixed by kind at construction.
 * Kind 0 decrypts the payload with the activity's secret key into a JSON array, rebuilds
 * activity.foodList from it and posts ActivationTask step 5. Other kinds decrypt a single id,
 * remove matching entries from the same list and post step 5 too. Failures inside each try block
 * are logged under separate string resources.
 */
package callbacks

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.model.FoodCAResponse
import com.lantatix.mobilemancard.model.FoodCUAResponse
import com.lantatix.mobilemancard.model.FoodEData
import com.lantatix.mobilemancard.ui.bimeh.main.MainActivity
import com.google.gson.JsonArray
import common.MessageTask
import common.decrypt
import common.decryptText
import extensions.fromJson
import extensions.toJson
import keys.secretKey
import tasks.ResponseTask

class FoodResponseHandler(private val activity: MainActivity, private val kind: Int) : (Any?, Any) -> Unit {
    @Override
    override fun invoke(p1: Any?, p2: Any) {
        // Kind 0 reloads the food list, any other kind removes an entry from it
        if (kind == 0) {
            // A null response, or one with hasError set, leaves the list as it was and posts no
            // task in this branch.
            val response = p1 as FoodCUAResponse?
            val message = p2 as String
            try {
                response?.let {
                    if (!response.hasError) {
                        val decData = response.data.encData.decrypt(secretKey(activity))
                        val arr = fromJson(JsonArray::class.java, decData)
                        // The list is cleared only after decryption and parsing succeed, so a
                        // failure there keeps the old list. A failure partway through the loop
                        // leaves it partly rebuilt.
                        activity.foodList.clear()
                        arr.forEach {
                            // Each element is re-serialised and parsed as FoodEData. It is then
                            // copied into FoodData with false as the first argument.
                            val foodData = fromJson(FoodEData::class.java, it.toJson())
                            val datum = FoodData(
                                false, foodData.val1, foodData.val2, foodData.val3, foodData.val4,
                                foodData.val5, foodData.val6, foodData.val7, foodData.val8, foodData.val9
                            )
                            activity.foodList.add(datum)
                        }
                        activity.runOnUiThread(ActivationTask(activity, 5))
                    }
                }
            } catch (ex: Exception) {
                G.logException(R.string.Exception_359, ex)
            }
        }
        else {
            val response = p1 as FoodCAResponse?
            val message = p2 as String

            // Step 1 is posted before the outcome is checked, so it runs for null, error and
            // success responses alike.
            activity.runOnUiThread(ActivationTask(activity, 1))
            try {
                if (response == null) {
                    // A null response shows the message with MessageTask type 2. An error response
                    // is passed to ResponseTask 18 instead.
                    activity.runOnUiThread(MessageTask(message, 2))
                } else {
                    if (response.hasError) {
                        activity.runOnUiThread(ResponseTask(18, response))
                    } else {
                        val decData = response.data.encData.decryptText()
                        // The decrypted text must parse as an Int, or toInt throws; that exception
                        // is logged and step 5 is skipped. For example, "42" removes every entry
                        // whose val1 is 42, duplicates included.
                        activity.foodList.removeIf { foodDataAll ->
                            foodDataAll.val1 == decData.toInt()
                        }
                        activity.runOnUiThread(ActivationTask(activity, 5))
                    }
                }
            } catch (ex: Exception) {
                G.logException(R.string.Exception_362, ex)
            }
        }
    }
}
