/*
 * Handles a click on a list row by casting the stored view holder to the adapter type that the
 * integer type selects, then setting that adapter's clickEvents value to the row's data, cast to
 * the matching model. Types 0, 1 and 2 pair CardInfoAdapter with FoodData, MerchantAdapter with
 * FoodMerchantData, and TransactionAdapter with FoodTransactionData; any other type pairs
 * CardAdapter with a String. Observers of clickEvents, such as those ActivationTask registers on
 * the merchant and card adapters, then react to the new value.
 */
package callbacks

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.food.FoodTransactionData
import com.lantatix.mobilemancard.model.FoodMerchantData
import com.lantatix.mobilemancard.ui.bimeh.main.CardInfoAdapter
import com.lantatix.mobilemancard.ui.bimeh.merchant.MerchantAdapter
import com.lantatix.mobilemancard.ui.bimeh.transaction.TransactionAdapter
import com.lantatix.mobilemancard.ui.obmemex.card.CardAdapter

import logging.ErrorLogger

class AndroidKeyStoreLoader(
    val holder: RecyclerView.ViewHolder, val data: Any, val type: Int
) : View.OnClickListener {

    // The type selects which adapter's view holder the click came from;
    // the clicked item is pushed into that adapter's click events.
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val merchantData = (holder as CardInfoAdapter.ViewHolder)
                try {
                    // The data cast inside the try must match the adapter, FoodData here; a
                    // mismatched value raises ClassCastException, which is logged with this
                    // branch's resource id instead of reaching the adapter.
                    merchantData.adapter.clickEvents.value = data as FoodData
                } catch (e: Exception) {
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_375,
                        "getString(...)",
                        e
                    )
                }
            }

            1 -> {
                val merchantData = (holder as MerchantAdapter.ViewHolder)
                try {
                    // Setting value on clickEvents hands the merchant to its observers, such as
                    // the mode 1 ItemClickHandler that ActivationTask attaches to MerchantAdapter.
                    merchantData.adapter.clickEvents.value = (data as FoodMerchantData)
                } catch (e: Exception) {
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_336,
                        "getString(...)",
                        e
                    )
                }
            }

            2 -> {
                val transData = (holder as TransactionAdapter.ViewHolder)
                try {
                    // Transaction rows publish their FoodTransactionData the same way, under their
                    // own log resource id.
                    transData.adapter.clickEvents.value = (data as FoodTransactionData)
                } catch (e: Exception) {
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_394,
                        "getString(...)",
                        e
                    )
                }
            }

            else -> {
                // Every type other than 0, 1 and 2 lands here, so the holder must be a
                // CardAdapter.ViewHolder and the data a String.
                val cardData = (holder as CardAdapter.ViewHolder)
                try {
                    cardData.adapter.clickEvents.value = (data as String)
                } catch (e: Exception) {
                    ErrorLogger.log(
                        G.Companion,
                        R.string.Exception_614,
                        "getString(...)",
                        e
                    )
                }
            }
        }
    }
}
