/*
 * Shows a list of food transactions that arrive as a JSON string in the launching intent's bundle,
 * and lets the user narrow that list to a date range picked from Persian calendar dialogs.
 * onCreate reads the JSON, builds the adapter, parses the transactions into the shared
 * transactions list and hands a copy of it to the adapter. Each date field opens a picker whose
 * listener receives a from/to flag and this activity. filterTransactions then reads the full list
 * and the two bound fields, and submits only the matching entries to the same adapter.
 */
package com.lantatix.mobilemancard.ui.bimeh.transaction

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lantatix.mobilemancard.G
import com.lantatix.mobilemancard.R
import com.lantatix.mobilemancard.base.BaseActivity
import com.lantatix.mobilemancard.databinding.ActivityBimehTransactionBinding
import com.lantatix.mobilemancard.food.FoodData
import com.lantatix.mobilemancard.food.FoodModelData
import com.lantatix.mobilemancard.food.FoodTransactionData
import common.TransactionStatus as TransactionType
import helper.FoodHelper
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import java.util.ArrayList
import java.util.Calendar
import java.util.TimeZone
import listener.PersianPickerListener
import util.DateHelper
import util.Utils

/**
 * Each setup step runs in its own try block, so a failure is logged with its own message resource
 * and later steps still run. The only exception is a failure to create the adapter, which stops
 * setup.
 */
class TransactionActivity : BaseActivity() {
    lateinit var binding: ActivityBimehTransactionBinding
    /**
     * Stays empty when the bundle or its "Activity_json" key is missing.
     */
    var json = ""
    /**
     * Zero means no lower bound. filterTransactions checks each bound against 0L separately.
     */
    var fromDateMillis: Long = 0
    var toDateMillis: Long = 0
    lateinit var adapter: TransactionAdapter
    /**
     * Holds the full unfiltered set. Filtering builds new lists from it and never changes it, so a
     * narrowed range can later be widened again.
     */
    val transactions: ArrayList<FoodTransactionData> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBimehTransactionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        try {
            if (intent.getBundleExtra("Activity_BUNDLE_KEY") != null) {
                val bundle = intent.getBundleExtra("Activity_BUNDLE_KEY")
                if (bundle != null && bundle.containsKey("Activity_json")) {
                    // The !! throws if the key maps to null. That is caught below, and json keeps
                    // its empty value.
                    json = bundle.getString("Activity_json")!!
                }
            }
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_397).logError(G.context, e)
        }
        try {
            setupToolbar()
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_398).logError(G.context, e)
        }
        try {
            binding.toolbar.ivBack.setOnClickListener { onBackPressed() }
            binding.clFromDate.setOnClickListener { showDatePicker(true) }
            binding.clToDate.setOnClickListener { showDatePicker(false) }
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_399).logError(G.context, e)
        }
        try {
            adapter = TransactionAdapter(this)
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_396).logError(G.context, e)
            // Returning here skips the loading step, which uses the lateinit adapter and would
            // otherwise throw on its first access.
            return
        }
        try {
            // Clearing first keeps a repeated call from duplicating entries. If parsing throws,
            // the list is left empty and the catch below logs it.
            transactions.clear()
            transactions.addAll(FoodHelper.getTransactions(Utils.parse(FoodData::class.java, json).tags))
            setupRecyclerView()
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_396).logError(G.context, e)
        }
    }

    fun setupRecyclerView() {
        try {
            // The adapter gets its own copy, so the lists submitted later never alias the source
            // list.
            val list: ArrayList<FoodTransactionData> = ArrayList()
            list.clear()
            list.addAll(transactions)
            adapter.submit(list)
            // The observer is bound to this activity's lifecycle, and each emission redraws every
            // row.
            adapter.liveData.observe(this, {
                adapter.notifyDataSetChanged()
            })
            binding.rvTransactions.adapter = adapter
            val layoutManager = LinearLayoutManager(this)
            binding.rvTransactions.layoutManager = layoutManager
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_403).logError(G.context, e)
        }
    }

    fun showDatePicker(from: Boolean) {
        try {
            val dateTime = DateHelper.today()
            val picker = PersianDatePickerDialog(this)
            picker.todayButtonString = "\u0627\u0645\u0631\u0648\u0632"
            picker.todayButtonVisible = true
            picker.t = Color.parseColor("#ebebeb")
            picker.p = Color.parseColor("#ebebeb")
            picker.q = Color.BLUE
            picker.actionTextColor = Color.BLUE
            picker.actionTextSize = 14
            picker.negativeTextSize = 14
            picker.o = 14
            // The picker opens on today's date as DateHelper reports it.
            picker.setDefaultDate(dateTime.year.toInt(), dateTime.month.toInt(), dateTime.day.toInt())
            picker.minYear = 1300
            picker.maxYear = -1
            picker.titleType = 1
            picker.showInBottomSheet = true
            // The flag tells the listener whether the chosen date is the start or the end of the
            // range.
            picker.dateSelectedListener = PersianPickerListener(from, this)
            picker.show()
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_401).logError(G.context, e)
        }
    }


    fun setupToolbar() {
        try {
            Utils.show(binding.toolbar.tvLogo)
            binding.toolbar.tvLogo.text = G.context.resources.getString(R.string.sos_transaction_toolbar_tvLogo_text)
            binding.toolbar.tvLogo.setTextColor(G.context.getColor(R.color.sos_transaction_toolbar_tvLogo_text_color))
            Utils.show(binding.toolbar.ivBack)
            Utils.hide(binding.toolbar.ivNotifications)
            Utils.hide(binding.toolbar.ivSupport)
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_400).logError(G.context, e)
        }
    }


    override fun onBackPressed() {
        try {
            super.onBackPressed()
            // finish follows the default back handling. The toolbar back button also routes here.
            finish()
        } catch (e: Exception) {
            G.context.getString(R.string.Exception_395).logError(G.context, e)
        }
    }

    companion object {
        // Shows only the transactions that fall inside the selected date range
        fun filterTransactions(activity: TransactionActivity) {
            try {
                val filteredList: ArrayList<FoodTransactionData> = ArrayList()
                filteredList.clear()
                loop@ for (transaction in activity.transactions) {
                    // The timestamp comes from a different source for each transaction type. Every
                    // result is compared as epoch milliseconds against the same bounds.
                    val time: Long = when (transaction.val5) {
                        TransactionType.QR -> {
                            // A transaction with no kind is skipped, and the rest are still
                            // filtered.
                            val kind = FoodHelper.getKind(transaction.val2) ?: continue@loop
                            // The kind date is laid out as yyMMddHHmm
                            val date = kind.createdAt
                            if (date.length < 10 || !date.substring(0, 10).all { it.isDigit() }) continue@loop
                            // This assumes a two-digit year in the 2000s, so "2403151430" gives
                            // 2024-03-15 14:30. A date shorter than ten characters, or one with
                            // non-digits, is skipped above, so only that transaction is left out.
                            val year = ("20" + date.substring(0, 2)).toInt()
                            val month = date.substring(2, 4).toInt()
                            val day = date.substring(4, 6).toInt()
                            val fromHour = date.substring(6, 8).toInt()
                            val fromMinute = date.substring(8, 10).toInt()
                            val calendar = Calendar.getInstance(TimeZone.getDefault())
                            calendar[Calendar.YEAR] = year
                            // Calendar months start at zero, so "03" becomes 2, which is March.
                            calendar[Calendar.MONTH] = month - 1
                            calendar[Calendar.DAY_OF_MONTH] = day
                            calendar[Calendar.HOUR_OF_DAY] = fromHour
                            calendar[Calendar.MINUTE] = fromMinute
                            // Seconds and milliseconds are zeroed so the instance keeps none of
                            // the current clock time.
                            calendar[Calendar.SECOND] = 0
                            calendar[Calendar.MILLISECOND] = 0
                            calendar.timeInMillis
                        }
                        TransactionType.NFC -> {
                            // A malformed val3 throws here. Unlike the QR skips above, this aborts
                            // the whole loop, so the catch below logs it and the adapter keeps its
                            // previous list.
                            val model = Utils.fromJson(
                                FoodModelData::class.java,
                                transaction.val3
                            ).val2
                            DateHelper.getModelTime(model)
                        }
                    }
                    val from: Long = activity.fromDateMillis
                    val to = activity.toDateMillis
                    // Both ends are inclusive. With from 1000 and to 2000, a time of 2000 is kept
                    // and 2001 is dropped. When neither bound is set, no branch matches and the
                    // submitted list is empty.
                    if (from != 0L && to != 0L) {
                        if (time <= to && from <= time) filteredList.add(transaction)
                    } else if (from != 0L) {
                        if (time >= from) filteredList.add(transaction)
                    } else if (to != 0L) {
                        if (time <= to) filteredList.add(transaction)
                    }
                }
                // A full redraw follows the submit, so the rows reflect the new range right away.
                activity.adapter.submit(filteredList)
                activity.adapter.notifyDataSetChanged()
            } catch (e: Exception) {
                G.context.getString(R.string.Exception_405).logError(G.context, e)
            }
        }
    }
}
