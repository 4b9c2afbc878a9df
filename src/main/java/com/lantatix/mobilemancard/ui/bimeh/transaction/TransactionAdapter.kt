/*
 * Shows transaction records as rows, filling each row by whether the record came from a QR or NFC
 * source, and publishes the tapped record through liveData. Callers load items through submit.
 * onBindViewHolder casts each entry to FoodTransactionData and passes it to ViewHolder.bind. bind
 * clears the row, fills the name, date, amount and type text, and only then lets the amount area
 * post the record. Cast and parse failures are caught and logged, so a bad record leaves its row
 * blank instead of crashing the list.
 */
package com.lantatix.mobilemancard.ui.bimeh.transaction

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.food.FoodKindData
import com.lantatix.mobilemancard.food.FoodModelData
import com.lantatix.mobilemancard.food.FoodTransactionData
import common.TransactionStatus as FoodTransactionType
import com.lantatix.mobilemancard.food.FoodTypeData
import logging.ErrorLogger
import repository.FoodRepository
import app.util.common.FormatUtils
import util.Utils

class TransactionAdapter(val activity: Activity): RecyclerView.Adapter<TransactionAdapter.ViewHolder>() {

    /**
     * Receives the FoodTransactionData of the row whose amount area was tapped; observers get it
     * typed as Any.
     */
    val liveData = MutableLiveData<Any>()

    /**
     * Backing list read by getItemCount and onBindViewHolder; only FoodTransactionData entries
     * bind.
     */
    val items = ArrayList<Any>()

    /**
     * Replaces the whole contents with list's entries in the same order; an empty list clears the
     * adapter.
     */
    fun submit(list: List<Any>) {
        items.clear()
        items.addAll(list)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = items[position]
            // A non-FoodTransactionData entry fails this cast and is logged, so the recycled row
            // keeps whatever it showed before.
            holder.bind(item as FoodTransactionData)
        } catch (ex: Exception) {
            ErrorLogger.logError(G.instance, R.string.Exception_392, "getString(...)", ex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater  = LayoutInflater.from(parent.context)
        val view: View
        // Every viewType falls through to else, so all rows share one item layout.
        when (viewType) {
            else -> {
                view = layoutInflater.inflate(R.layout.layout_bimeh_transaction_item, parent, false)
                return ViewHolder(view)
            }
        }
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        private val item: CardView = itemView.findViewById(R.id.cvItem)
        private val itemLayout: ConstraintLayout = itemView.findViewById(R.id.clItem)

        private val amountLayout: ConstraintLayout = itemView.findViewById(R.id.clAmount)

        private val typeText: TextView = itemView.findViewById(R.id.tvType)
        private val nameText: TextView = itemView.findViewById(R.id.tvName)
        private val amountText: TextView = itemView.findViewById(R.id.tvAmount)
        private val dateText: TextView = itemView.findViewById(R.id.tvDate)

        fun bind(item: FoodTransactionData) {
            try {
                // Holders are recycled, so clearing first means a bind that throws partway shows
                // blanks rather than another record's values.
                typeText.text = ""
                nameText.text = ""
                amountText.text = ""
                dateText.text = ""
                // Removing the old listener first means a failed bind leaves no tap that posts an
                // earlier record.
                amountLayout.setOnClickListener(null)
                // A status other than QR or NFC leaves the text blank but still gets the click
                // listener below.
                when (item.val5) {

                    FoodTransactionType.QR -> {
                        // A missing kind or type throws here; the catch logs it and the row's text
                        // stays cleared.
                        val foodKindData: FoodKindData = FoodRepository.getFoodKind(item.val2)!!
                        val foodTypeData: FoodTypeData = FoodRepository.getFoodType(item.val1)!!
                        nameText.text = foodTypeData.val3
                        // the code starts with a two-digit year, then month and day
                        val year = "20" + foodKindData.createdAt.substring(0, 2)
                        // For a createdAt starting "240315", year becomes "2024", month 3 and day
                        // 15. A value shorter than six characters or with non-digits throws and is
                        // logged.
                        val month = foodKindData.createdAt.substring(2, 4).toInt()
                        val day = foodKindData.createdAt.substring(4, 6).toInt()
                        dateText.text = FormatUtils.formatDate(year.toInt(), month, day)
                        // val2 must parse as a Long, or the row stops here with name and date
                        // already set.
                        amountText.text = FormatUtils.formatAmount(foodTypeData.val2.toLong())
                        typeText.text = FormatUtils.getString(R.string.sos_transaction_item_tvType_qr_text)
                    }

                    FoodTransactionType.NFC -> {
                        // item.val3 holds the JSON of a FoodModelData.
                        val foodCardData = Utils.fromJson(FoodModelData::class.java, item.val3)
                        nameText.text= ""
                        // Keeps the date part before "T" and splits it on "-". For example,
                        // "2024-03-15T10:20:00" gives "2024", "03" and "15", which are formatted
                        // as 2024, 3 and 15.
                        val foodCardDate = foodCardData.val2.split("T")[0].split("-")
                        dateText.text = FormatUtils.formatDate(foodCardDate[0].toInt(), foodCardDate[1].toInt(), foodCardDate[2].toInt())
                        amountText.text = FormatUtils.formatAmount(foodCardData.val4.toLong())
                        typeText.text = FormatUtils.getString(R.string.sos_transaction_item_tvType_nfc_text)
                    }

                }
                // This is reached only after every field parsed, and it posts this same record to
                // liveData.
                amountLayout.setOnClickListener { liveData.value = item }
            } catch (ex: Exception) {
                ErrorLogger.logError(G.instance, R.string.Exception_393, "getString(...)", ex)
            }
        }
    }

}
